/*
 * Keeps textures decoded from Android drawable resources in an LRU cache keyed by the resource id
 * as a string, and disposes a texture when the cache evicts it. loadTexture decodes and converts
 * on the calling thread. loadSpriteTexture must run on a thread whose name contains GLThread: it
 * decodes the bitmap on a cached thread pool, waits for it, builds the texture on the GL thread
 * and assigns it to the sprite. Both fill the same cache, and release empties it and shuts the
 * pool down.
 */
package com.milarix.launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.milarix.engine.framework.resources.EFResourcesUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.uiengine.graphics.UIBitmapTextureData;
import com.milarix.uiengine.nodes.UISprite;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Description: 纹理，图片缓存器
 * 
 */
public class TextureCache {

	/**
	 * 对象（单例模式）
	 */
	private static TextureCache sInstance = null;
	/**
	 * 纹理缓存Map<resId, Texture)
	 */
	private volatile LruCache<String, Texture> mCache	= null;
	/**
	 * 异步加载线程池
	 */
	private ExecutorService mExecutor					= null;
	
	/**
	 * maxSize counts entries, since sizeOf is not overridden, so the no-argument constructor
	 * allows 10 textures.
	 */
	public TextureCache(int maxSize) {
		mCache = new LruCache<String, Texture>(maxSize) {
			
			// Textures are disposed only on eviction, not when put replaces an entry. evictAll in
			// release counts as eviction, so it disposes every cached texture.
			@Override
			protected void entryRemoved(boolean oevicted, String key, Texture oldValue, Texture newValue) {
				onEntryEvicted(oevicted, key, oldValue, newValue);
			}

			protected void onEntryEvicted(boolean evicted, String key,
					Texture oldValue, Texture newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// dispose texture
				if (evicted && oldValue != null) {
					oldValue.dispose();
				}
			}
		};
	}
	
	public TextureCache() {
		this(10);
	}
	
	/**
	 * <p>获取对象</p>
	 * 
	 * @return
	 */
	public static TextureCache getInstance(int maxSize) {
		// Only the first call's maxSize matters; later calls return the existing instance whatever
		// size they pass.
		if(sInstance == null) {
			sInstance = new TextureCache(maxSize);
		}
		return sInstance;
	}
	
	/**
	 * <p>加载纹理</p>
	 * 
	 * @param resId
	 * @return
	 */
	public Texture loadTexture(int resId) {
		// Returns null when Gdx.cntx is null or when conversion yields no texture; a null is not
		// cached, so the next call decodes again.
		Texture texture = null;
		if(Gdx.cntx != null) {
			Context context = (Context)Gdx.cntx.getApplicationContext();
			// 如果缓存中已经存在指定Texture，则从缓存中获取
			if((texture = getCachedTexture(resId)) == null) {
				// 获取到一个Bitmap实例
				LFUtils.printMemory("bitmap--start");
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				LFUtils.printMemory("bitmap--end");
				// 将Bitmap转换成纹理
				texture = EFResourcesUtils.bitmapToTexture(bitmap, true);
				LFUtils.printMemory("texture--end");
				if(texture != null) {
					// 缓存得到的纹理
					mCache.put(resId+"", texture);
				}
			} 
		}
		return texture;
	}
	
	/**
	 * <p>获取缓存的纹理</p>
	 * 
	 * @param resId Resource ID of texture
	 * @return
	 */
	public Texture getCachedTexture(int resId) {
		Texture texture = null;
		if(Gdx.cntx != null) {
			if(mCache != null) {
				texture = mCache.get(resId+"");
			}
		}
		return texture;
	}
	
	public void release() {
		mCache.evictAll();
		if(mExecutor != null) {
			mExecutor.shutdown();
		}
	}
	
	/**
	 * <p>加载Sprite纹理(在线程池中解码资源Bitmap数据，等待完成后在GL线程创建纹理)</p>
	 * 
	 * @param resId
	 * @param sprite
	 */
	public void loadSpriteTexture(final int resId, final UISprite sprite) {
		// 判断当前线程是否是GLThread，因为OpenGL API必须在GLThread调用
		if(!Thread.currentThread().getName().contains("GLThread")) {
			throw new RuntimeException("you must invoke this method in GL thread");
		}
		// A cached texture is assigned at once, with no pool work.
		Texture texture = getCachedTexture(resId);
		if(texture != null) {
			sprite.setTexture(texture);
		} else {
			if(mExecutor == null) {
				// The pool is created on the first cache miss.
				mExecutor = Executors.newCachedThreadPool();
			}
			Callable<TextureData> imageWorker = new Callable<TextureData>() {
				
				@Override
				public TextureData call() throws Exception {
					return loadBitmapData();
				}
				
				public TextureData loadBitmapData() throws Exception {
					Context context = (Context)Gdx.cntx.getApplicationContext();
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
					return new UIBitmapTextureData(bitmap, false, false);
				}
			};
			Future<TextureData> result = mExecutor.submit(imageWorker);
			try {
				// get() blocks the GL thread until decoding finishes. A decode failure arrives as
				// ExecutionException and is only printed, which leaves the sprite unchanged.
				TextureData data = result.get();
				// Subclassed so that dispose recycles the backing Bitmap when the texture data
				// reports managed, then frees the GL texture; with a handle of 0, dispose does
				// nothing.
				Texture loadedTexture = new Texture(data) {

					@Override
					public void dispose() {
						if (glHandle != 0) {
							
							if(getTextureData().isManaged()){ // release bitmap ram
								Bitmap data = ((UIBitmapTextureData)getTextureData()).getBitmap();
								if( ! data.isRecycled() ) data.recycle();
							}
							
							super.dispose();
						}
					}
				};
				
				// The cached instance is the same object that receives the filter and is given to
				// the sprite.
				mCache.put(resId+"", loadedTexture);
				loadedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				sprite.setTexture(loadedTexture);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
}
