/*
 * Routes cache-removal events through the shared UINotificationCenter under the "cache_remove_key"
 * key, and postCacheRemove hands its CacheRemoveParam to the registered observers as the
 * notification payload.
 */
package com.milarix.launcherframework.launcher;

import android.content.ComponentName;

import com.milarix.launcher.TextureLoadListener;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class CacheNotifier {
	public static void addCacheRemoveObserver(Object observer, UINotificationListener notificationListener, Object userData) {
		UINotificationCenter.getInstance().addObserver(observer, notificationListener, "cache_remove_key", userData);
	}

	public static void postCacheRemove(CacheRemoveParam removeParamter) {
		UINotificationCenter.getInstance().postNotification("cache_remove_key", removeParamter);
	}

	/**
	 * Plain holder with public fields and no constructor, so any field the poster does not set
	 * stays null.
	 */
	public static class CacheRemoveParam {
		public TextureLoadListener appInfo;
		public ComponentName componentName;
	}

}
