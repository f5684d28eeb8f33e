package com.milarix.launcher.views.iconsign.folder;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.folder.KKFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.iconsign.EventChangeListener;
import com.milarix.uiengine.nodes.UIColorView;

/**
 * Folder icon with an unread sign: a dot at the icon's top right corner that shows while the
 * folder holds a newly installed app the user has not looked at yet. Tapping the icon or showing
 * the folder's page in the folder holder clears it.
 */
public class FolderUnreadSignIcon extends KKFolderIcon implements EventChangeListener {
    private static final float SIGN_SIZE = 16f;

    // Created from the super constructor (onCreateIconSignView), so it has no initializer.
    private UIColorView unreadSign;

    public FolderUnreadSignIcon(LFFolderCallback folderCallback, FolderInfo2 fi,
            int cellW, int cellH, int textW, int textH, LFRectangle textRectPort, LFRectangle iconRectPort, float textSize, int textWLand, int textHLand, LFRectangle textRectLand, LFRectangle iconRectLand, float textSizeLand, LFTextFactory textFactory) {
        super(folderCallback, fi, cellW, cellH, textW, textH, textRectPort, iconRectPort, textSize, textWLand, textHLand, textRectLand, iconRectLand, textSizeLand, textFactory);
    }

    @Override
    protected void onCreateIconSignView(int x, int y) {
        unreadSign = new UIColorView(Color.RED, SIGN_SIZE, SIGN_SIZE);
        unreadSign.setPosition(x - SIGN_SIZE, y);
        unreadSign.setVisible(false);
        addChild(unreadSign);
    }

    @Override
    public void onAdd(ItemInfo item) {
        super.onAdd(item);
        if (unreadSign != null && isNewInstall(item)) {
            unreadSign.setVisible(true);
        }
    }

    /**
     * Open to the folder view, which lays the icon's previews out again after its items change.
     */
    @Override
    public void requestLayout(boolean anim) {
        super.requestLayout(anim);
    }

    /**
     * The icon was tapped.
     */
    public void start2() {
        onFolderShown();
    }

    /**
     * The folder's page is on screen, so its new apps have been seen.
     */
    public void onFolderShown() {
        if (unreadSign != null) {
            unreadSign.setVisible(false);
        }
    }

    /**
     * A folder left with no items is taken off the desktop, out of the folder cache and out of
     * the database.
     */
    public void removeEmptyFolder(Context context) {
        if (mFolderInfo == null || !mFolderInfo.getContents().isEmpty()) {
            return;
        }
        FolderCacheManager.getInstance().removeFolder(mFolderInfo);
        LauncherModel.deleteItemFromDatabase(context, mFolderInfo);
        removeFromParent();
    }

    private static boolean isNewInstall(ItemInfo item) {
        if (!(item instanceof ShortcutItemInfo)) {
            return false;
        }
        ShortcutItemInfo info = (ShortcutItemInfo) item;
        if (info.isNewInstallIcon) {
            return true;
        }
        ComponentName component = info.intent != null ? info.intent.getComponent() : null;
        return component != null && Gdx.cntx != null
                && LauncherConfig.isNewInstalled((Context) Gdx.cntx.getApplicationContext(),
                        component.flattenToString());
    }
}
