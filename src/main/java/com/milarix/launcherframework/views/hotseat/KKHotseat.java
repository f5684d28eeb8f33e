/*
 * Lays out a portrait-only hotseat whose size, margins, offsets and background come from the theme
 * file kk_hotseat.xml. The first portrait layout parses that file, sizes and places the bar, then
 * creates the background and container; later layouts only resize the existing nodes. checkHeight
 * stores the bar's Y in mVisibleY, and the next portrait layout places the bar at that Y. App
 * icons are tried in order: a dynamic icon, then a sign icon, then a plain icon with no title. All
 * icons, including KKFolderIcon folders, take their size from the hotseat callback.
 */
package com.milarix.launcherframework.views.hotseat;

import android.content.Context;
import android.content.res.Configuration;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.dynamicIcon.LFDynamicFactory;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.KKFolderFocusAnimation;
import com.milarix.launcherframework.views.folder.KKFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.hotseat.utils.LFHotSeatUtils;
import com.milarix.launcherframework.views.iconsign.LFIconSignManager;
import com.milarix.uiengine.nodes.UINode;

public class KKHotseat extends LFHotSeat {

    /**
     * Y recorded by checkHeight and used as the bar's top in setupPortraitLayout. It starts at 0,
     * so the bar sits at y 0 until checkHeight has run.
     */
    protected float mVisibleY = 0;

    /**
     * FOLDER回调
     */
    protected LFFolderCallback mFolderCallback;

    /**
     * Parsed theme element. While it is null, setupPortraitLayout treats the call as the first one
     * and runs the full setup.
     */
    protected XmlReader.Element mElement;

    public KKHotseat(LFHotseatCallback hotseatCallback, LFFolderCallback folderCallback) {
        super(hotseatCallback);
        mFolderCallback = folderCallback;
    }

    /**
     * Landscape is left empty, so rotating to landscape keeps the last portrait size and position.
     */
    @Override
    protected void setupLandscapeLayout(int width, int height) {
    }

    @Override
    protected void setupPortraitLayout(int width, int height) {
        try {
            int naviH = 0;
            // parseXml must come before setSize because it fills mHeight. The background and
            // container are each created and then initialized, in that order, before the first
            // layout pass.
            if (mElement == null) {
                parseXml();

                setSize(width,mHeight);
                setPosition(0, mVisibleY + naviH);

                onCreateBackground();
                initializeBackground();

                onCreateContainer();
                initializeContainer();
                requestLayout(false);
            } else {
                setSize(width,mHeight);
                setPosition(0,mVisibleY + naviH);

                if(mBackgroundNode != null){
                    // Undoes any rotation applied earlier and resets the angle to 0, so a later
                    // pass cannot undo it a second time.
                    if(mRotationAngle != 0){
                        mBackgroundNode.rotateBy( -mRotationAngle );
                        mRotationAngle = 0;
                    }
                    mBackgroundNode.setAnchorPoint(0.5f, 0.5f);
                    // The background spans the bar minus the theme offset. For example, height 215
                    // and offset 20 give a background 195 tall placed at y 20.
                    mBackgroundNode.setSize(width,mHeight - mBackgroundOffsetY);
                    mBackgroundNode.setPosition(0, mBackgroundOffsetY);
                }

                if (mContainer != null) {
                    mContainer.setSize(getWidth(), getHeight());
                }
                requestLayout(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateFolderFocusAnimation(UINode parent, float x, float y, float w, float h) {
        // Created only once; later calls keep the first animation and ignore the new bounds.
        if (mFolderFocusAnimation == null) {
            mFolderFocusAnimation = new KKFolderFocusAnimation(parent, x, y, w, h);
        }
    }

    @Override
    protected void onCreateFolderFocusAnimation(UINode parent, UINode view) {
        if (mFolderFocusAnimation == null) {
            mFolderFocusAnimation = new KKFolderFocusAnimation(parent, view);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // After the base resize, each cell is laid out again for the current orientation with the
        // callback's icon size, using one bounds rectangle the size of the icon. Cells that are
        // neither AppIconView nor AbsFolderIcon are left unchanged.
        if (mCellArray != null) {
            int orientation = LFScreenOrientaionUtils.getOrientation();
            boolean isPortrait = (Configuration.ORIENTATION_PORTRAIT == orientation);

            int iconWidth = mHotseatCallback.getIconWidth();
            int iconHeight = mHotseatCallback.getIconHeight();

            LFRectangle bounds = new LFRectangle(0, 0, iconWidth, iconHeight);
            for (LauncherItemView view : mCellArray) {
                if (view instanceof AppIconView) {
                    AppIconView iv = (AppIconView)view;
                    iv.updateLayout(isPortrait,
                            iconWidth, iconHeight,
                            iconWidth, iconHeight, bounds, null, null, 0);
                } else if (view instanceof AbsFolderIcon) {
                    ((AbsFolderIcon)view).updateLayout(isPortrait, iconWidth, iconHeight, iconWidth, iconHeight, bounds, null, null, 0);
                }
            }
        }
    }

    @Override
    protected AbsFolderIcon createFolderIconView(FolderInfo2 folderInfo) {
        int iconWidth = mHotseatCallback.getIconWidth();
        int iconHeight = mHotseatCallback.getIconHeight();

        // icon bounds
        LFRectangle bounds = new LFRectangle(0, 0, iconWidth, iconHeight);
        // The callback's icon width and height fill both size pairs, and the same full-icon bounds
        // is used for both.
        KKFolderIcon folder = new KKFolderIcon(mFolderCallback,
                folderInfo,
                iconWidth, iconHeight,
                iconWidth, iconHeight, bounds, null, 0,
                iconWidth, iconHeight, bounds, null, 0, null);

        folder.ignoreAnchorPointForPosition(true);

        return folder;
    }

    @Override
    protected AppIconView createAppIconView(ShortcutItemInfo info) {
        AppIconView icon = null;

        // Returns null when there is no Gdx context or callback. Each fallback is tried only when
        // the previous one returned null.
        if (Gdx.cntx != null && mHotseatCallback != null) {
            Context cntx = (Context)Gdx.cntx.getApplicationContext();

            // 优先使用动态图标
            icon = createDynamicIcon(cntx, info);

            // 再使用角标图标
            if (icon == null) {
                int iconWidth = mHotseatCallback.getIconWidth();
                int iconHeight = mHotseatCallback.getIconHeight();

                icon = createSignIcon(cntx, info, iconWidth, iconHeight);

                // 最后使用普通图标
                if (icon == null) {
                    icon = LFHotSeatUtils.createAppIconNoTitle(info, iconWidth, iconHeight);
                }
            }
        }
        return icon;
    }

    @Override
    public UINode getAppButton() {
        UINode appButtonView = null;
        // Returns the first child whose item is a ShortcutItemInfo in app-button rank, or null if
        // there is none. Every child must be a LauncherItemView, or the cast throws.
        for (UINode view : mContainer.getChildren()) {
            ItemInfo itemInfo = ((LauncherItemView)view).getItemInfo();
            if (itemInfo instanceof ShortcutItemInfo) {
                if (LFHotSeatUtils.isAppButtonRank((ShortcutItemInfo)itemInfo)) {
                    appButtonView = view;
                    break;
                }
            }
        }

        return appButtonView;
    }

    @Override
    public void refreshHotseat(boolean isAddOneCell) {
        requestLayout(isAddOneCell);
    }

    @Override
    public void checkHeight(float bottom) {
        int naviH = 0;
        Logger.logInfo("wangs", "KKHotSeat,checkHeight(),bottom:" + bottom);
        // For example, a bottom of 120 sets Y to 120, and mVisibleY keeps that value for the next
        // portrait layout.
        setY(bottom + naviH);
        mVisibleY = getY();
    }

    /**
     * 创建动态图标
     */
    protected AppIconView createDynamicIcon(Context context, ShortcutItemInfo info) {
        AppIconView icon = LFDynamicFactory.createDynamicIcon(context, info);

        return icon;
    }

    /**
     * 独立角标图标
     */
    protected AppIconView createSignIcon(Context context, ShortcutItemInfo info, int iconWidth, int iconHeight) {
        return LFIconSignManager.getInstance().createAppSignIconNoTitle(context, info, iconWidth, iconHeight);
    }

    /**
     * Missing attributes fall back to the defaults given here, such as height 215, five items and
     * centered gravity. If getElement returns null, the exception is swallowed and mElement stays
     * null, so the next portrait layout parses the file again.
     */
    protected void parseXml() {
        try {
            mElement = EFThemeFileUtils.getElement("kk_hotseat.xml"); 
            mBackground  = mElement.getAttribute("background", null);
            mBackgroundType = mElement.getIntAttribute("background_type", 0);
            mHeight = mElement.getFloatAttribute("height", 215);
            mLandscapeWidth = mElement.getFloatAttribute("landscape_width", 215);
            mMaxCount = mElement.getIntAttribute("max_counts", 5);
            mLeftMargin = mElement.getIntAttribute("margin_left", 0);
            mLandscapeTopMargin = mElement.getIntAttribute("landscape_margin_top", 0);
            mRightMargin = mElement.getIntAttribute("margin_right", 0);
            mLandscapeBottomMargin = mElement.getIntAttribute("landscape_margin_bottom", 0);
            mHotseatIconOffsetY = mElement.getFloatAttribute("icon_offset_y", 0);
            mLandscapeHotseatIconOffsetX = mElement.getFloatAttribute("landscape_icon_offset_x", 0);
            mBackgroundOffsetY = mElement.getFloatAttribute("background_offset_y", 0);
            mLandscapeBackgroundOffsetX = mElement.getFloatAttribute("landscape_background_offset_x", 0);
            mGravity = mElement.getInt("gravity", LAYOUT_CENTER);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

}
