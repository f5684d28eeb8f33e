/*
 * Wraps the UI notification center under the fixed name "font_changed". Observers register per
 * target and are removed by that same target, and postFontChanged passes that string as both
 * arguments.
 */
package com.milarix.launcherframework.changefont;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class FontChangeNotifier {
	public static void addFontObserver(Object target, UINotificationListener listener, Object params) {
		
		UINotificationCenter.getInstance().addObserver(target, listener, "font_changed", params);
	}
	
	public static void removeFontObserver(Object target) {
		
		UINotificationCenter.getInstance().removeObserver(target, "font_changed");
	}
	
	public static void postFontChanged() {
		
		UINotificationCenter.getInstance().postNotification("font_changed", "font_changed");
	}
}
