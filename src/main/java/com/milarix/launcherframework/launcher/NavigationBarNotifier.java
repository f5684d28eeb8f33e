/*
 * Broadcasts a navigation-bar change on the shared notification center, using the key as payload.
 */
package com.milarix.launcherframework.launcher;

import com.milarix.uiengine.utils.UINotificationCenter;

public class NavigationBarNotifier {

	public static void postNavigationBarChange() {
		UINotificationCenter.getInstance().postNotification(
				"navigation_bar_change", "navigation_bar_change");
	}
}
