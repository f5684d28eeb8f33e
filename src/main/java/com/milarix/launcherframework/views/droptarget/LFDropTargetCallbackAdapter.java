/*
 * No-op base implementation of LFDropTargetCallback, so a host can override only the calls it
 * needs. Every void method does nothing, and the queries return false or null, except
 * canShowDropTarget, which returns true.
 */
package com.milarix.launcherframework.views.droptarget;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.views.folder.IFolderIcon;

public class LFDropTargetCallbackAdapter implements LFDropTargetCallback {

	@Override
	public void onDragStart(Object... args) {

	}

	@Override
	public void acceptDrop(Object... args) {

	}

	@Override
	public void onDrop(Object... args) {

	}

	@Override
	public void onDragEnter(Object... args) {

	}

	@Override
	public void onDragOver(Object... args) {

	}

	@Override
	public void onDragExit(Object... args) {

	}

	@Override
	public void onDragEnd(Object... args) {

	}

	@Override
	public void onDropCompleted(Object... args) {
		
	}
	
	@Override
	public boolean addToWorkspaceFolder(ItemInfo item, Object... args) {
		// Returns false, so this adapter never adds an item to a folder.
		return false;
	}

	@Override
	public boolean isFolderOpen(Object... args) {
		return false;
	}

	@Override
	public void openFolder(IFolderIcon folderIcon, Object... args) {
		
	}

	@Override
	public void closeFolder(Object... args) {
		
	}

	@Override
	public IFolderIcon addFolder(long screen, int i, int j, int k, String title,Object... args) {
		// Both addFolder forms return null, so callers get no folder icon unless a subclass
		// overrides them.
		return null;
	}

	@Override
	public IFolderIcon addFolder(long screen, int i, int j, int k, Object... args) {
		return null;
	}

	@Override
	public void removeFolder(FolderInfo folderInfo) {
		
	}

	@Override
	public FolderInfo getFolderInfoByContainer(long container) {
		return null;
	}

	@Override
	public void removeAppWidget(LauncherWidgetNode view, AppWidgetItemInfo info) {
		
	}

	@Override
	public boolean canShowDropTarget() {
		// The only query that defaults to true, so drop targets are shown unless a subclass
		// decides otherwise.
		return true;
	}

	@Override
	public int[] getScreenSize() {
		// Returns null; callers that need the size must override this or handle null.
		return null;
	}

	@Override
	public boolean isFolderHoldTopShow() {
		return false;
	}
}
