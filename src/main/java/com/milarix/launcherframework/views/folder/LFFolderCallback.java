/*
 * Defines what folder views need from the hosting launcher: the drag layer, home screen, scene,
 * app menu and text factory, control of the drop target and enter-desktop prompts, removing a
 * folder, placing an item on the workspace or hotseat at a view position, opening the rename
 * dialog, and icon and screen dimensions.
 */
package com.milarix.launcherframework.views.folder;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.homescreen.LFHomeScreen;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

public interface LFFolderCallback {
    UIDragLayer getDragLayer();

    LFHomeScreen getHomeScreen();

    LauncherScene getScene();
    
    AppMenuView getAppMenu();

    void showDropTarget();

    void hideDropTarget();

    void showEnterDesktop(Object userData);

    void dismissEnterDesktop();

    void removeFolder(FolderInfo folder, Object... params);

    void addToWorkspace(ItemInfo itemInfo, float[] viewPos);

    void addToHotseat(ItemInfo itemInfo, float[] viewPos);

    boolean isFolderHolderOpen();

    void refreshHotseat(boolean addItem);

    void showRenameFolderDialog(FolderInfo folderInfo, float x);

    LFTextFactory getTextFactory();

    int getIconWidth();

    int getIconHeight();

    int[] getScreenSize();

}
