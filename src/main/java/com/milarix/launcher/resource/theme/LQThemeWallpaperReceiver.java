/*
 * Sets a theme's wallpaper on a background thread whenever the wallpaper-change broadcast arrives,
 * and provides the static helper that sends that broadcast. The resource manager's change flag
 * gates the work. A stream is tried first, then a bitmap, and the flag is cleared once either one
 * is given to the wallpaper controller.
 */
package com.milarix.launcher.resource.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.wallpaper.WallpaperController;

import java.io.IOException;
import java.io.InputStream;

public class LQThemeWallpaperReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Loading and setting the wallpaper runs on a new thread, so onReceive returns at once.
		new Thread()
		{
			@Override
			public void run()
			{
				WallpaperController wallpaerManager = WallpaperController.getInstance();
				EFResourceManager res = EFResourceManager.getInstance();
				if(res.isWallpaperChange())
				{
					//变换壁纸
					InputStream is = null;
					try
					{
						is = res.getWallpaperInputStream();
						if(is != null)
						{
							wallpaerManager.setWallpaperStream(is);
							res.clearWallpaperChange();
							// Returning here skips the bitmap fallback, and the finally block
							// still closes the stream.
							return;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(is != null)
						{
							try
							{
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Reached when the stream was null or threw, so the bitmap path is the
					// fallback.
					try
					{
						Bitmap wallpaper = res.getWallpaper();
						if(wallpaper != null)
						{
							wallpaerManager.setWallpaperBitmap(wallpaper);
							res.clearWallpaperChange();
						}
						else
						{
							// The flag is also cleared when no bitmap exists. Only an IOException
							// leaves it set.
							res.clearWallpaperChange();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public static void sendWallpaperChangeBroadcast(Context context)
	{
		context.sendBroadcast(new Intent("lq_theme_wallpaper_change"));
	}
}
