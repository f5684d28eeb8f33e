/*
 * Callbacks for folder open and close animations: start, per-step progress factor and stop, with
 * the open stop also reporting a leave flag.
 */
package com.milarix.launcherframework.views.folder;

public interface FolderAnimationListener {

	void onOpenFolderAnimatonStart();

	void onOpenFolderAnimatonStop(boolean isLeave);

	void onOpenFolderAnimatonUpdate(float factor);

	void onCloseAnimatonUpdate(float factor);

	void onCloseAnimatonStop();

	void onCloseFolderAnimatonStart();
}
