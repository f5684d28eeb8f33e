/*
 * Contract between drop targets and the launcher host. Drag lifecycle events pass their data as
 * untyped varargs, while the other methods let a target add items to workspace folders, open,
 * close, create and remove folders, remove app widgets, and query the screen size and display
 * state.
 */
package com.milarix.launcherframework.views.droptarget;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.views.folder.IFolderIcon;

public interface LFDropTargetCallback {
	void onDragStart(Object...args);

	void acceptDrop(Object...args);

	void onDrop(Object...args);

	void onDragEnter(Object...args);

	void onDragOver(Object...args);

	void onDragExit(Object...args);

	void onDragEnd(Object...args);

	void onDropCompleted(Object...args);
	
	boolean addToWorkspaceFolder(ItemInfo item, Object...args);
	
	boolean isFolderOpen(Object...args); //whether a folder is open
	
	void openFolder(IFolderIcon folderIcon, Object...args);
	
	void closeFolder(Object...args);
	
	//edit the folder;
	IFolderIcon addFolder(long screen, int i, int j, int k, String title, Object...args);
	
	IFolderIcon addFolder(long screen, int i, int j, int k, Object...args);
	
	void removeFolder(FolderInfo folderInfo);
	
	FolderInfo getFolderInfoByContainer(long container);
	
	void removeAppWidget(LauncherWidgetNode view, AppWidgetItemInfo info);
	
	boolean canShowDropTarget();

	/**
	 * The contents and length of the array depend on the implementation; the adapter returns null.
	 */
	int[] getScreenSize(); //get an array with the screen size
	
	boolean isFolderHoldTopShow();
}
