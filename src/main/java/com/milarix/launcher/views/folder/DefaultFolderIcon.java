/*
 * Folder icon in the default style that hands every portrait and landscape size, rectangle, font
 * size and the text factory unchanged to KKFolderIcon. Its own work is onCreateFolder, which
 * supplies the open folder as a DefaultFolder tied back to this icon, so opening this icon always
 * shows the default folder view.
 */
package com.milarix.launcher.views.folder;

import com.android.launcher.sdk10.FolderInfo2;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.folder.KKFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;

/**
 * 默认样式的文件夹图标
 */
public class DefaultFolderIcon extends KKFolderIcon {

    public DefaultFolderIcon(LFFolderCallback folderCallback, FolderInfo2 folderInfo, int cellWidth, int cellHeight, int iconTextWidth,
                             int iconTextHeight, LFRectangle iconRectangle, LFRectangle textRectangle, float textFontSize,
                             int landscapeIconTextWidth, int landscapeIconTextHeight, LFRectangle landscapeIconRectangle,
                             LFRectangle landscapeTextRectangle, float landscapeTextFontSize, LFTextFactory textFactory) {
        super(folderCallback, folderInfo, cellWidth, cellHeight, iconTextWidth, iconTextHeight, iconRectangle, textRectangle,
                textFontSize, landscapeIconTextWidth, landscapeIconTextHeight, landscapeIconRectangle, landscapeTextRectangle,
                landscapeTextFontSize, textFactory);
    }

    /**
     * 创建打开的文件夹
     */
    @Override
    protected void onCreateFolder() {
        // Builds the folder only on the first call; later calls keep the existing mFolder, so each
        // icon owns exactly one open folder for its lifetime.
        if (mFolder == null) {
            mFolder = new DefaultFolder(this);
        }
    }
}
