/*
 * A do-nothing LFHotseatCallback: every void method is empty, and the others return 0, null or
 * false. Subclasses override only the callbacks they need.
 */
package com.milarix.launcherframework.views.hotseat;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

public class LFHotseatCallbackAdapter implements LFHotseatCallback {

    @Override
    public void onDropCompleted(Object... userObjects) {
    }

    @Override
    public void onDragEnter(Object... userObjects) {
    }

    @Override
    public void onDragExit(Object... userObjects) {
    }

    @Override
    public void onDragOver(Object... userObjects) {
    }

    @Override
    public void acceptDrop(Object... userObjects) {
    }

    @Override
    public void onDrop(Object... userObjects) {
    }

    @Override
    public void onDragStart(Object... userObjects) {
    }

    @Override
    public void onDragEnd(Object... userObjects) {
    }

    @Override
    public int getIconWidth() {
        // Unless overridden, the icon size is 0 by 0, so KKHotseat builds zero-sized icons and
        // bounds.
        return 0;
    }

    @Override
    public int getIconHeight() {
        return 0;
    }

    @Override
    public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, String folderName, Object... userObjects) {
        // None of the three addFolder overloads creates anything; each returns null.
        return null;
    }

    @Override
    public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, Object... userObjects) {
        return null;
    }

    @Override
    public IFolderIcon addFolder(FolderInfo2 info, long container, int screen, int cellX, int cellY, Object... userObjects) {
        return null;
    }

    @Override
    public void openFolder(IFolderIcon folderIcon, Object... userObjects) {
    }

    @Override
    public void closeFolder(Object... userObjects) {
    }

    @Override
    public void removeFolder(FolderInfo folder) {
    }

    @Override
    public FolderInfo getFolderInfoByContainer(long container) {
        // Returns null for every container, so callers must handle a null result.
        return null;
    }

    @Override
    public boolean isFolderOpen(Object... userObjects) {
        // Reports that no folder is open.
        return false;
    }

    @Override
    public UIDragLayer getDragLayer() {
        // No drag layer is provided; callers must handle null.
        return null;
    }

    @Override
    public void playDropTargetOutAnimation(boolean anim, Object... userObjects) {
    }

    @Override
    public void gotoAllAppsScreen(Object... userObjects) {
    }

    @Override
    public void playDropTargetInAnimation(ItemInfo appItemInfo, boolean anim, Object... userObjects) {
    }

    @Override
    public String getTextStyle() {
        return null;
    }
    
    @Override
    public int[] getScreenSize(){
    	// Returns null rather than an array, so callers that index it must check first.
    	return null;
    }

    @Override
    public boolean clickHotseatPrepare(Object... userObjects) {
        // Both prepare methods return false unless overridden.
        return false;
    }

    @Override
    public boolean longClickHotseatPrepare(Object... userObjects) {
        return false;
    }
}
