/*
 * Notified when the app menu becomes shown or hidden.
 */
package com.milarix.launcher.appmenu;

public interface AppMenuStatusListener {
	void onMenuShown();

	void onMenuHidden();
}
