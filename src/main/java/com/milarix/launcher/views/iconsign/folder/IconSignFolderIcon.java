/*
 * Folder icon with sign support whose opened folder is a RecommendFolderView, created lazily the
 * first time a folder is needed. All sizing and text parameters pass unchanged to
 * FolderUnreadSignIcon, and the inherited node map is exposed so callers can refresh unread signs
 * on the nodes it holds.
 */
package com.milarix.launcher.views.iconsign.folder;

import com.android.launcher.sdk10.FolderInfo2;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.iconsign.EventChangeListener;
import com.milarix.uiengine.nodes.UINode;

import java.util.HashMap;

/**
 * 继承自带角标的文件夹。
 */
public class IconSignFolderIcon extends FolderUnreadSignIcon implements EventChangeListener {
    public IconSignFolderIcon(LFFolderCallback folderCallback, FolderInfo2 fi,
            int cellW, int cellH, int textW, int textH, LFRectangle textRectPort, LFRectangle iconRectPort, float textSize, int textWLand, int textHLand, LFRectangle textRectLand, LFRectangle iconRectLand, float textSizeLand, LFTextFactory textFactory) {
        
        super(folderCallback, fi, cellW, cellH, textW, textH, textRectPort, iconRectPort, textSize, textWLand, textHLand, textRectLand, iconRectLand, textSizeLand, textFactory);
    }

    @Override
    protected void onCreateFolder() {
        // The null check makes creation happen once; later calls keep the existing folder view.
        if (mFolder == null)
        {
            mFolder = new RecommendFolderView(this);
        }
    }

    @Override
    public void onExit() {
        super.onExit();

    }

    public HashMap<Integer, UINode> refreshUnreadSign()
    {
    	// Returns the inherited map itself, so changes made through it affect the icon's own node
    	// list.
    	return mNodeList;
    }
}
