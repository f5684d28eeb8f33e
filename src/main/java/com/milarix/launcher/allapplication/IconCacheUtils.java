/*
 * Shared static maps of icons and titles, keyed by string, with a timed wipe. scheduleClear queues
 * a message that fires after 20000 ms, and cancelScheduledClear removes any queued one. When that
 * message arrives, both maps are emptied.
 */
package com.milarix.launcher.allapplication;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class IconCacheUtils {
	/**图标缓存 */
	public static Map<String , Drawable> iconCache = new HashMap<String, Drawable>();
	
	public static Map<String , String> titleCache = new HashMap<String, String>();
	
	public static Locale locale = null;
	
	public static void cancelScheduledClear(){
    	System.out.println("jdoe , test , AllApplicationUtils , onCreate");
    	clearHandler.removeMessages(20150512);
    }
    
	public static void scheduleClear(){
    	System.out.println("jdoe , test , AllApplicationUtils , onDestroy");
    	clearHandler.sendEmptyMessageDelayed(20150512, 20000);
    }
	
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that first loads
	 * this class, so that thread must have one.
	 */
	private static Handler clearHandler  = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20150512) {
				System.out.println("jdoe , test , AllApplicationUtils , handler , clear , start");
				BitmapDrawable bitmapDrawable = null;
				Iterator<Map.Entry<String, Drawable>> iterator = iconCache.entrySet().iterator();  
				while(iterator.hasNext()){  
				    bitmapDrawable = (BitmapDrawable) iconCache.get(iterator.next());
				    if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
				    	bitmapDrawable.getBitmap().recycle();
				    }
				}
				// Both caches are emptied together, so the icons and titles stay in step.
				iconCache.clear();
				titleCache.clear();
				System.gc();
				System.out.println("jdoe , test , AllApplicationUtils , handler , clear , end");
			}
		}
	};
	
}
