/*
 * Contract for a folder that is also a drop target. Open and close take variable parameters, and
 * callers can ask whether the open animation has started and get the folder's info and parent
 * node.
 */
package com.milarix.launcherframework.views.folder;

import com.android.launcher.sdk10.FolderInfo;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

/**
 * Folder interface.
 *
 */
public interface IFolder extends UIDropTarget {

    void performOpenFolder(Object... params);

    void performCloseFolder(Object... params);

    boolean isFolderOpenAnimationStart();

    FolderInfo getItemInfo();

    Object getParentNode();
}
