/*
 * Callbacks the app menu uses to open or close the targeted item, optionally animated or with a
 * completion callback.
 */
package com.milarix.launcher.appmenu;

public interface AppMenuListener {
	void open(AppMenuInfo targetItem);

	void openWithCallback(AppMenuInfo targetItem, Runnable callback);

	void openAnimated(AppMenuInfo targetItem, boolean animated);

	void close(AppMenuInfo targetItem);

	void closeAnimated(AppMenuInfo targetItem, boolean animated);

}
