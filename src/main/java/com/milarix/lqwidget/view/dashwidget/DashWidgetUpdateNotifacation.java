/*
 * Static wrappers around the shared UINotificationCenter singleton. A target registers one
 * observer under a notification name, anyone can post an action name with its user info, and
 * unregistering removes every observer held for that target.
 */
package com.milarix.lqwidget.view.dashwidget;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class DashWidgetUpdateNotifacation {
	public static void registerWidgetUpdated(Object target, UINotificationListener observer, String name) {
		UINotificationCenter.getInstance().addObserver(target, observer, name, null);
	}
	public static void unRegisterWidgetUpdated(Object target) {
		UINotificationCenter.getInstance().removeAllObservers(target);
	}
	public static void notifyWidgetUpdated(String action, Object userInfo) {
		UINotificationCenter.getInstance().postNotification(action, userInfo);
	}
}
