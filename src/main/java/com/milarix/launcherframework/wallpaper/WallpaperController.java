/*
 * Wraps the system WallpaperManager behind a process-wide instance that init must create before
 * getInstance is used; otherwise getInstance throws. It suggests wallpaper dimensions from display
 * metrics and forwards scroll offsets to the system. It also turns those offsets into pixel
 * offsets for registered listeners. Wallpapers can be set from a bitmap or from a stream, which is
 * scaled to the GL surface size when one exists. Brightness and average colour are computed on a
 * background thread, and icon code is then refreshed on the GL thread. Wallpaper change
 * notifications go through UINotificationCenter under "wallpaper_change".
 */
package com.milarix.launcherframework.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.launcherframework.resources.textcolor.LFIconTextColorNotification;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.icon.LFIconConfigManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.graphics.UIBitmapUtils;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WallpaperController {
	/**
	 * Each listener gets the current offsets when it is added and again on every setOffsets call.
	 */
	private ArrayList<WallpaperOffsetListener> offsetListeners = new ArrayList<WallpaperOffsetListener>(0);

	public boolean dirty = false;

	private static WallpaperController instance;
	private Context appContext;
	
	private final WallpaperManager wallpaperManager;

	/**
	 * A value of -1 means not measured yet. updateSuggestedDimensions fills the current
	 * orientation and seeds the other one by swapping width and height.
	 */
	private int portraitWidth;
	private int portraitHeight;
	private int landscapeWidth;
	private int landscapeHeight;

	/**
	 * offsetX and offsetY are the pixel offsets handed to listeners; stepX and stepY hold the last
	 * values passed to setOffsetSteps.
	 */
	private float offsetX;
	private float offsetY;
	private float stepX;
	private float stepY;

	private Thread sizeThread;
	
	private static float wallpaperBrightness;
	private static int wallpaperColor;
		
	private boolean customBitmapSet;
	
	public WallpaperController(Context appContext) {
		this.appContext = appContext;
		// The static brightness is reset to the -1 sentinel, so each new instance computes it
		// again on demand.
		wallpaperBrightness = -1;
		wallpaperColor = 0;
		
		portraitWidth = -1;
		portraitHeight = -1;
		landscapeWidth = -1;
		landscapeHeight = -1;
		
		offsetX = 0;
		offsetY = 0;
		stepX = 0;
		stepY = 0;
		
		customBitmapSet = false;

        wallpaperManager = WallpaperManager.getInstance(appContext);
        
        // This runs last because it needs appContext and wallpaperManager to be assigned already.
        updateSuggestedDimensions();
	}
	
	/**
	 * Replacing the instance rather than reusing it resets all cached sizes, offsets and the
	 * static brightness.
	 */
	public static void init(Context context) {
		if (instance != null) {
			instance.release2();
		}
		
		instance = new WallpaperController(context);
	}
	
	public static void release() {
		if (instance != null) {
			instance.release2();
		}
		
		instance = null;
	}
	
	public static synchronized WallpaperController getInstance() {
		if (instance == null) {
			throw new RuntimeException("LFWallpaperManager must be setup at first");
		}
		return instance;
	}
	
	public void addOffsetListener(WallpaperOffsetListener l) {
		if (l == null) {
			return;
		}
		offsetListeners.add(l);
		
		l.onOffsetChanged(offsetX, offsetY, stepX, stepY);
	}
	
	public void addWallpaperChangeObserver(Object target, UINotificationListener observer,
			Object data) {
		UINotificationCenter.getInstance().addObserver(target, observer, "wallpaper_change", data);
	}
	
	public void removeWallpaperChangeObserver(Object target) {
		UINotificationCenter.getInstance().removeObserver(target, "wallpaper_change");
	}
	
	public WallpaperInfo getWallpaperInfo() {
		return wallpaperManager.getWallpaperInfo();
	}
	
	public Drawable getDrawable() {
	    return wallpaperManager.getDrawable();
	}
	
	public boolean hasLiveWallpaper() {
		return (wallpaperManager.getWallpaperInfo() != null);
	}
	
	public void setOffsets(IBinder windowToken, float xOffset, float yOffset) {
		// Only x is clamped to [0, 1]; y is passed through as given.
		if (xOffset > 1) {
			xOffset = 1;
		} else if (xOffset < 0) {
			xOffset = 0;
		}
		
		wallpaperManager.setWallpaperOffsets(windowToken, xOffset, yOffset);
		
		// Listeners get a non-zero horizontal offset only after setOffsetSteps stored a positive x
		// step. For example, with portraitWidth 1080 and xOffset 0.5, offsetX is -270; the
		// portrait width is used in either orientation.
		if (stepX > 0) {
			offsetX = -xOffset * portraitWidth / 2;
		} else {
			offsetX = 0;
		}
		
		// For example, portraitHeight 1920 and yOffset 0.25 give offsetY 480.
		offsetY = portraitHeight * yOffset;
		
		for (WallpaperOffsetListener l : offsetListeners) {
			l.onOffsetChanged(offsetX, offsetY, stepX, stepY);
		}
	}
	 
	public void setOffsetSteps(float xStep, float yStep) {
		wallpaperManager.setWallpaperOffsetSteps(xStep, yStep);
		
		stepX = xStep;
		stepY = yStep;
	}
	
	public void forgetLoaded() {
		// The WallpaperManager method is called by name through ReflectionHelper rather than
		// directly.
		ReflectionHelper.invokeMethod(wallpaperManager, "forgetLoadedWallpaper");
	}
	
	/**
	 * 发送墙纸tap操作
	 */
	public void sendTapCommand(IBinder token, int x, int y) {
		// Any exception from sending the tap command is printed and swallowed.
		try {
			if (wallpaperManager != null) {
				wallpaperManager.sendWallpaperCommand(token, 
						WallpaperManager.COMMAND_TAP, x, y, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearOffsets(IBinder windowToken) {
		wallpaperManager.clearWallpaperOffsets(windowToken);
	}
	
	public void updateSuggestedDimensions() {
        final int orientation = LFScreenOrientaionUtils.getOrientation();
        final boolean portraitMode = (orientation == Configuration.ORIENTATION_PORTRAIT);
        
        
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        WindowManager wm=(WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int desiredWidth;
        int desiredHeight;
        if (portraitMode) {
        	// Values are rewritten only when the metrics differ from the stored ones. For example,
        	// a first portrait pass at 1080x2340 also sets landscape to 2340x1080 until a
        	// landscape pass measures it.
        	if (displayMetrics.widthPixels != portraitWidth || displayMetrics.heightPixels != portraitHeight) {
	        	portraitWidth = displayMetrics.widthPixels;   
	            // Portrait height comes from the real screen size, while landscape height below
	            // uses heightPixels.
	            portraitHeight = getRealScreenHeight();
	            if (landscapeWidth == -1) {
	            	landscapeWidth = portraitHeight;
	            }
	            if (landscapeHeight == -1) {
	            	landscapeHeight = portraitWidth;
	            }
        	}
        	
            desiredWidth = portraitWidth;
            desiredHeight = portraitHeight;
        } else {
        	if (displayMetrics.widthPixels != landscapeWidth || displayMetrics.heightPixels != landscapeHeight) {
	            landscapeWidth = displayMetrics.widthPixels;
	            landscapeHeight = displayMetrics.heightPixels;
	            if (portraitWidth == -1) {
	            	portraitWidth = landscapeHeight;
	            }
	            if (portraitHeight == -1) {
	            	portraitHeight = landscapeWidth;
	            }
        	}
        	
            desiredWidth = landscapeWidth;
            desiredHeight = landscapeHeight;
        }
        
        // Suggest the dimensions on a separate thread
        sizeThread = new Thread() {
            public void run() {
                wallpaperManager.suggestDesiredDimensions(desiredWidth, desiredHeight);
            }
        };
        sizeThread.start();
    }
	
	/**
	 * 刷新
	 */
	public void refresh() {
		updateSuggestedDimensions();
	}
	
	public void resetOffsets(IBinder token) {
		// A null token does nothing. The calls clear offsets, then zero the steps, then zero the
		// offsets, but the cached offsets and the listeners are left unchanged.
		if (token != null) {
			try {
				wallpaperManager.clearWallpaperOffsets(token);
				wallpaperManager.setWallpaperOffsetSteps(0, 0);
				wallpaperManager.setWallpaperOffsets(token, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setWallpaperBitmap(Bitmap wallpaperBitmap) throws IOException {
		// A missing manager or bitmap returns silently without marking a custom bitmap.
		if (wallpaperManager == null || wallpaperBitmap == null) {
			return;
		}
		
		wallpaperManager.setBitmap(wallpaperBitmap);
		
		customBitmapSet = true;
	}
	
	public void setWallpaperStream(InputStream wallpaperInputStream) throws IOException {
		if (wallpaperManager == null || wallpaperInputStream == null) {
			return;
		}

		// Without a libGDX graphics object, the raw stream goes straight to the system. Otherwise
		// it is decoded and scaled to the GL surface size.
		if (Gdx.graphics == null) {
			wallpaperManager.setStream(wallpaperInputStream);
		} else {
			Bitmap tmpWallpaperBitmap = null;
			Bitmap wallpaperBitmap = null;
			
			try {
				int dstWidth = Gdx.graphics.getWidth();
				int dstHeight = Gdx.graphics.getHeight();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				
				// The whole stream is buffered in memory because it is decoded twice: once for
				// bounds only, then for pixels. The caller still owns the stream and must close
				// it.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[16 * 1024];
				int count;
				while ((count = wallpaperInputStream.read(chunk)) != -1) {
					buffer.write(chunk, 0, count);
				}
				byte[] data = buffer.toByteArray();
				
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int width = options.outWidth;
				int height = options.outHeight;
				
				options.inJustDecodeBounds = false;
				// 如果墙纸太大，则缩小
				if (dstWidth < width || dstHeight < height) {
					// The smaller ratio is used so neither side drops far below the target. For
					// example, 4000x3000 into 1080x1920 gives min(3, 1) = 1; a ratio of 0 is
					// treated by BitmapFactory as 1.
					options.inSampleSize = Math.min(width / dstWidth, height / dstHeight);
				}
				
				tmpWallpaperBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// The result is stretched to exactly the surface size, so the aspect ratio is not
				// kept.
				wallpaperBitmap = Bitmap.createScaledBitmap(tmpWallpaperBitmap, dstWidth, dstHeight, true);
				
				wallpaperManager.setBitmap(wallpaperBitmap);
				
				customBitmapSet = true;
			} catch (IOException ex) {
				// On an I/O failure the scaled bitmap is recycled and the exception is rethrown;
				// the temporary bitmap is recycled in finally on every path.
				if (wallpaperBitmap != null && (! wallpaperBitmap.isRecycled())) {
					wallpaperBitmap.recycle();
				}
				
				throw ex;
			} finally {
				if (tmpWallpaperBitmap != null && (! tmpWallpaperBitmap.isRecycled())) {
					tmpWallpaperBitmap.recycle();
				}
			}
		}
	}
	
	public float getWallpaperBrightness() {
		// Setting 0 before starting the computation stops repeated calls from starting more
		// threads. Because the work is asynchronous, this first call returns 0.
		if (wallpaperBrightness == -1) {
			wallpaperBrightness = 0.0f;
			computeWallpaperBrightness();
		}
		
		return wallpaperBrightness;
	}
	
	/**
	 * This stays 0 until averageBrightness has run at least once.
	 */
	public int getWallpaperColor() {
		return wallpaperColor;
	}
	
	public void onWallpaperChanged(IBinder token) {
		notifyWallpaperChange(token, false);
	}
	
	/**
	 * The token is not used; the live-wallpaper flag is posted as the notification payload.
	 */
	public void notifyWallpaperChange(IBinder token, boolean live_wallpaper) {
		UINotificationCenter.getInstance().postNotification("wallpaper_change", live_wallpaper);
	}
	
	private void release2() {
	}
	
	/**
	 * @brief 重新计算壁纸的亮度值
	 */
	public void computeWallpaperBrightness() {
        boolean isGlobalConfig = LFIconConfigManager.isAutoWallpaperColor(appContext);
        // Nothing is computed unless automatic wallpaper colour is enabled, so the brightness
        // keeps its previous value.
        if(isGlobalConfig) {
	        new Thread(new Runnable() {
				public void run() {
					Bitmap bmp = null;
					WallpaperInfo info = WallpaperController.getInstance().getWallpaperInfo();
					// A live wallpaper has non-null info, which leaves bmp null and the brightness
					// at 0. A static wallpaper's drawable is cast to BitmapDrawable.
					if(info == null){
						BitmapDrawable bmpdDrawable = (BitmapDrawable)WallpaperController.getInstance().getDrawable();
						bmp = bmpdDrawable.getBitmap();
					}
					if (bmp != null) {
						wallpaperBrightness = averageBrightness(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
						if (wallpaperBrightness < 0) {
							wallpaperBrightness = 0.0f;
						}
					} else {
						wallpaperBrightness = 0.0f;
					}
					
					// Icons are refreshed after the new brightness and colour are stored.
					resetIconWallpaperState(false);
				}
			}).start();
        }
	}
	
    // 计算壁纸指定区域的平均亮度和颜色
    private static float averageBrightness(Bitmap bitmap, int x, int y, int width, int height) {
    	Color c = UIBitmapUtils.getBitmapAverageColorInRect(bitmap, x, y, width, height);
    	// Alpha is forced to opaque before the colour is stored as an Android colour int, a side
    	// effect of this brightness call.
    	c.a = 1.0f;

        wallpaperColor = LFIconManager.getAndroidColor(c);
        
        float r = c.r * 255;
        float g = c.g * 255;
        float b = c.b * 255;
        
        // Luma weights on a 0–255 scale. For example, pure white gives 255 and pure red gives
        // about 76.2.
        return 0.299f * r + 0.587f * g + 0.114f * b;
	}
	
	private static void resetIconWallpaperState(final boolean forceBrightWallpaper) {
		// Without a GL context nothing is refreshed. Otherwise the icon reset and the text colour
		// notification run on the GL thread.
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {
				public void run() {
					LFIconManager.getInstance().resetWallpaperChanged();
					LFIconTextColorNotification.notifyIconTextColorChange();
				}
			});
		}
	}
	
	/**
	 * 获得当前真实的屏幕高度
	 */
	public int getRealScreenHeight(){
		WindowManager wm;
		wm=(WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);

		int h;
		 h = displayMetrics.heightPixels;

		// API 14 to 16 uses getRawHeight and 17 or later uses getRealSize, both looked up by
		// reflection. Any exception leaves h at heightPixels, which can exclude system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				h = (Integer) Display.class.getMethod("getRawHeight")
						.invoke(display);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point pt = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(
						display, pt);
				h = pt.y;
			} catch (Exception e) {
			}
		}
			Log.e("realHightPixels-heightPixels", h+"width");
			return h;
	}
}
