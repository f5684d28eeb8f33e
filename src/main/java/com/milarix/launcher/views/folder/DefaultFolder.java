/*
 * Open folder view in the default style; it adds nothing to KKFolder and only passes its folder
 * icon to the parent constructor.
 */
package com.milarix.launcher.views.folder;

import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.KKFolder;

/**
 * 默认的文件夹
 */
public class DefaultFolder extends KKFolder {

    public DefaultFolder(AbsFolderIcon folderIcon) {
        super(folderIcon);
    }
}
