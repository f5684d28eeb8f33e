/*
 * Turns Android Bitmaps into libGDX textures with linear filtering. The recycle flag decides
 * whether the bitmap is freed right after the texture is built or kept as managed texture data.
 * The overridden dispose recycles a kept bitmap only when recycle was requested. bitmapToUITexture
 * builds its texture data on a shared cached thread pool but blocks until that data is ready.
 */
package com.milarix.engine.framework.resources;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.milarix.uiengine.graphics.UIBitmapTextureData;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.utils.UIConfiguration;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EFResourcesUtils
{
	private static ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static UITexture bitmapToUITexture(Bitmap bitmap, final boolean recycle)
	{
		// manage ends up as !recycle: recycle=false gives manage=true and the bitmap is kept,
		// while recycle=true gives manage=false.
		boolean manage = false;
		if (!manage && !recycle)
		{
			manage = true;
		}
		TextureData textureData = null;
		BitmapTextureDataCallable bitmapTextureDataCallable = new BitmapTextureDataCallable(manage, recycle, bitmap);
		Future<TextureData> future = mExecutor.submit(bitmapTextureDataCallable);

		try
		{
			// Blocks the calling thread until the pool finishes. An interrupt or a failure in the
			// callable leaves textureData null, and the method then returns null.
			textureData = future.get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}

		if (textureData == null)
		{
			return null;
		}
		else
		{
			final UITexture texture = new UITexture(textureData)
			{
				@Override
				public void dispose()
				{
					// libGDX resets the handle to zero once it deletes the texture, so a repeated
					// dispose skips everything.
					if (this.glHandle != 0)
					{
						if (getTextureData().isManaged())
						{
							final Bitmap bitmap = ((UIBitmapTextureData) getTextureData()).getBitmap();
							if (!bitmap.isRecycled() && recycle)
							{
								bitmap.recycle();
							}
						}
						super.dispose();
					}
				}
			};
			if (recycle && !manage && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			return texture;
		}
	}
	
	public static Texture bitmapToTexture(Bitmap bitmap, final boolean recycle)
	{
		// Unlike bitmapToUITexture, manage starts from the configuration. With the config true and
		// recycle true, the bitmap is kept and only recycled in dispose. With the config false and
		// recycle true, it is recycled just below.
		boolean manage = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
		if (!manage && !recycle)
		{
			manage = true;
		}
		
		TextureData textureData = new UIBitmapTextureData(bitmap, manage, false);
		final Texture texture = new Texture(textureData)
		{
			@Override
			public void dispose()
			{
				if (this.glHandle != 0)
				{
					if (getTextureData().isManaged())
					{
						final Bitmap bitmap = ((UIBitmapTextureData) getTextureData()).getBitmap();
						if (!bitmap.isRecycled() && recycle)
						{
							bitmap.recycle();
						}
					}
					super.dispose();
				}
			}
		};

		if (recycle && !manage && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
	
	static class BitmapTextureDataCallable implements Callable
	{
		private Bitmap bitmap;
		private boolean manage;
		private boolean recycle;

		public BitmapTextureDataCallable(boolean manage, boolean recycle, Bitmap bitmap)
		{
			this.manage = manage;
			this.recycle = recycle;
			this.bitmap = bitmap;
		}

		@Override
		public Object call() throws Exception
		{
			return createTextureData();
		}

		public TextureData createTextureData() throws Exception
		{
			// Same rule as in the callers, so a callable built with both flags false still yields
			// managed data.
			if (!manage && !recycle)
			{
				manage = true;
			}
			TextureData textureData = new UIBitmapTextureData(bitmap, manage, false);
			return textureData;
		}
	}
}
