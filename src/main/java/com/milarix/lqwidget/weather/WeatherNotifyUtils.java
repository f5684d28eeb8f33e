/*
 * Wraps the notification center for one key: notification posts whether the full view is showing,
 * and observers subscribe or unsubscribe under that key.
 */
package com.milarix.lqwidget.weather;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class WeatherNotifyUtils {
	public static final String MENU_KEY_UP_LISTENER = "key_up_listener";

	public static void notification(boolean isFullView) {
		// Listeners receive the boxed Boolean as the notification object.
		UINotificationCenter.getInstance().postNotification(MENU_KEY_UP_LISTENER, Boolean.valueOf(isFullView));
	}

	public static void registerListener(Object observer, UINotificationListener listener) {
		UINotificationCenter.getInstance().addObserver(observer, listener, MENU_KEY_UP_LISTENER, null);
	}

	public static void unRegisterListener(Object observer) {
		UINotificationCenter.getInstance().removeObserver(observer, MENU_KEY_UP_LISTENER);
	}
}
