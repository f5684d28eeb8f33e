/*
 * Wraps the shared UINotificationCenter for the "language_changed" key: observers register and
 * unregister under that key, and postLanguageChanged broadcasts it, passing the key string itself
 * as the payload.
 */
package com.milarix.launcherframework.language;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class LanguageNotifier {
	public static void addLanguageObserver(Object observer, UINotificationListener notificationListener, Object userData) {
		UINotificationCenter.getInstance().addObserver(observer, notificationListener, "language_changed", userData);
	}

	public static void removeLanguageObserver(Object observer) {
		UINotificationCenter.getInstance().removeObserver(observer, "language_changed");
	}

	public static void postLanguageChanged() {
		UINotificationCenter.getInstance().postNotification("language_changed", "language_changed");
	}
}
