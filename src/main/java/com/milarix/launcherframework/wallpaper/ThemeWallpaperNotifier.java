/*
 * Registers observers for, and posts, two wallpaper notifications through the shared
 * UINotificationCenter: theme wallpaper changed and theme wallpaper loaded. Each pair uses one
 * fixed notification name, and each post passes that same name as its payload.
 */
package com.milarix.launcherframework.wallpaper;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class ThemeWallpaperNotifier {
	public static void addThemeWallpaperObserver(Object target, UINotificationListener observer,
			Object data) {
		// Observers added here receive only posts from notifyThemeWallpaperChanged, not from the
		// load notification.
		UINotificationCenter.getInstance().addObserver(target, observer, "wallpaper_changed_from_theme", data);
	}
	
	public static void notifyThemeWallpaperChanged() {
		UINotificationCenter.getInstance().postNotification("wallpaper_changed_from_theme", 
				"wallpaper_changed_from_theme");
	}
	
	public static void addThemeWallpaperLoadObserver(Object target, UINotificationListener observer,
			Object data) {
		UINotificationCenter.getInstance().addObserver(target, observer, "wallpaper_load_from_theme", data);
	}
	
	public static void notifyThemeWallpaperLoaded() {
		UINotificationCenter.getInstance().postNotification("wallpaper_load_from_theme", 
				"wallpaper_load_from_theme");
	}
}
