/*
 * Static helpers over the shared notification center: observers subscribe under any key with no
 * extra data, and postUpdateNotification sends the fixed payload "update_app" to that key's
 * observers.
 */
package com.milarix.launcherframework.notification;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

/**
 * 根据key进行Message传递的工具类
 */
public class KeyedNotifier {
  
	public static void addObserver(Object inObserver, UINotificationListener inCallback, String inKey) {
		UINotificationCenter.getInstance().addObserver(inObserver, inCallback, inKey, null);
	}
	
	/**
	 * Pass the same observer and key that were given to addObserver.
	 */
	public static void removeObserver(Object observer, String key) {
		UINotificationCenter.getInstance().removeObserver(observer, key);
	}
	
	public static void postUpdateNotification(String inKey) {
		UINotificationCenter.getInstance().postNotification(inKey, "update_app");
	}
	
}
