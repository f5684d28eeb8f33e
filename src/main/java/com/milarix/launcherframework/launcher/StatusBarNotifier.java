/*
 * Broadcasts a status-bar change on the shared notification center, with the key as payload.
 */
package com.milarix.launcherframework.launcher;

import com.milarix.uiengine.utils.UINotificationCenter;

public class StatusBarNotifier {
	public static void postStatusBarChange() {
		UINotificationCenter.getInstance().postNotification(
				"status_bar_change", "status_bar_change");
	}
}
