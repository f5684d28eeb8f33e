/*
 * Base class for a folder's icon on a launcher cell layout. It listens to a FolderInfo2, draws a
 * themed background sprite and a title label, and keeps one preview node per folder item in
 * mNodeList, keyed by the item's hashCode. The constructor lays the icon out for the current
 * surface size and registers for icon-theme and text-colour notifications; onReceive later
 * rebuilds the background and restyles the title when either one fires. When a content change
 * leaves the folder empty, its row is deleted from the launcher database and the icon disposes
 * itself. Subclasses supply layout, title, folder, focus animation and preview placement, and
 * dispose undoes the listeners, registrations and child nodes.
 */
package com.milarix.launcherframework.views.folder;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.resources.textcolor.LFIconTextColorNotification;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The abstract folder icon.
 *
 */
public abstract class AbsFolderIcon extends LauncherItemView implements FolderInfo2.FolderInfoListener, IFolderIcon,
        UINotificationListener {

    private static final String TAG = "AbsFolderIcon";

    /**
     * Z order used when initializeBackground adds the preview background as a child of this icon.
     */
    public static final int Z_ORDER_BACKGROUND = -1;

    protected AbsFolder mFolder;
    protected FolderInfo2 mFolderInfo;
    protected LFFolderCallback mFolderCallback;
    protected String mFolderTitle;
    protected Comparator<ItemInfo> mComparator;
    private long time = 0;

    protected UINode mPreviewBackground;
    protected UITextLabelTTF mFolderName;
    protected AbsFolderFocusAnimation mFolderIconAnimation;

    protected float mTextFontSize;
    protected float mLandscapeTextFontSize;

    protected int mIconTextWidth;
    protected int mIconTextHeight;
    protected LFRectangle mIconRectangle;
    protected LFRectangle mTextRectangle;
    protected LFTextFactory mTextFactory;
    /**
     * Preview nodes keyed by the hashCode of the ItemInfo they show. onRemove looks nodes up by
     * item.hashCode(), so a node stored under any other key is never removed there. Changes to the
     * map are made under mLock.
     */
    protected HashMap<Integer, UINode> mNodeList = new HashMap<Integer, UINode>(0);
    /**
     * Lock held by onRemove and clearNode while they change mNodeList.
     */
    protected Object mLock = new Object();

    /**
     * Order matters here: super(info) stores the item info, then the sign view is created.
     * setupLayout runs only after the rectangles, text factory and font sizes are assigned, so it
     * sees them. The notification registrations come last and are undone in dispose.
     */
    public AbsFolderIcon(LFFolderCallback callback,
            FolderInfo2 info,
            int width,
            int height,
            int textWidth,
            int textHeight,
            LFRectangle iconRect,
            LFRectangle textRect,
            float textFontSize,
            int landTextWidth,
            int landTextHeight,
            LFRectangle landIconRect,
            LFRectangle landTextRect,
            float landTextFontSize,
            LFTextFactory textFactory
            ) {
        super(info);
        time = System.currentTimeMillis();
        // The sign view is anchored at the top right corner of the icon.
        int offsetX = iconRect.x + iconRect.width;
        // Example: with iconRect x 12 and width 96, offsetX is 108; with iconRect y 20 and
        // textHeight 30, offsetY is 50.
        int offsetY = iconRect.y + textHeight;
        onCreateIconSignView(offsetX, offsetY);
        mTextFontSize = 20.0F;
        mLandscapeTextFontSize = 20.0F;

        this.mFolderCallback = callback;
        this.mFolderInfo = info;
        // The comparator is handed to the folder info only when getComparator() returns non-null
        // and an info exists. The info-less constructor passes null, so this step is skipped
        // there.
        if (getComparator() != null && info != null) {
            this.mFolderInfo.setComparator(mComparator);
        }

        this.mIconTextWidth = textWidth;
        this.mIconTextHeight = textHeight;
        this.mIconRectangle = iconRect;
        this.mTextRectangle = textRect;
        this.mTextFactory = textFactory;
        this.mTextFontSize = textFontSize;
        this.mLandscapeTextFontSize = landTextFontSize;
        setSize(width, height);

        // A 480x800 fallback size is used when Gdx.graphics is not available yet, so layout can
        // still run.
        int w = 480;
        int h = 800;
        if (Gdx.graphics != null) {
            w = Gdx.graphics.getWidth();
            h = Gdx.graphics.getHeight();
        }
        setupLayout(w, h);

        // This icon is registered as the listener for both notifications, and onReceive tells them
        // apart by the user object.
        EFThemeNotification.registerIconThemeChange(this, this, null);
        LFIconTextColorNotification.registerIconTextColorChange(this, this, null);
    }

    protected AbsFolderIcon(LFFolderCallback callback,
            int width,
            int height,
            int textWidth,
            int textHeight,
            LFRectangle iconRect,
            LFRectangle textRect,
            float textFontSize,
            int landTextWidth,
            int landTextHeight,
            LFRectangle landIconRect,
            LFRectangle landTextRect,
            float landTextFontSize,
            LFTextFactory textFactory
            ) {
        // Builds an icon with no folder info, which skips the comparator setup in the main
        // constructor.
        this(callback, null, width, height, textWidth, textHeight,
                iconRect, textRect, textFontSize, landTextWidth, landTextHeight, landIconRect,
                landTextRect, landTextFontSize, textFactory
                );
    }

    /**
     * layout to the resolution of the screen,layout on portrait.
     * @param w
     * @param h
     */
    protected void setupLayout(int w, int h) {
        // The base version ignores the current orientation and always applies the portrait layout.
        setupPortraitLayout(w, h);
    }

    protected abstract void setupPortraitLayout(int w, int h);
    protected abstract void setupLandscapeLayout(int w, int h);

    /**
     * @return the comparator
     */
    protected abstract Comparator<ItemInfo> getComparator();

    @Override
    public AbsFolder getFolder() {
        return mFolder;
    }

    public LFFolderCallback getFolderCallback() {
        return mFolderCallback;
    }

    public FolderInfo2 getFolderInfo() {
        // Reads the info held by LauncherItemView and casts it, so the item passed to the
        // constructor must be a FolderInfo2.
        return (FolderInfo2) getItemInfo();
    }

    /**
     * Detaches both this icon and its folder from the folder info, so neither receives callbacks
     * once the icon is torn down.
     */
    protected void removeFolderListener() {
        if (getItemInfo() != null) {
            ((FolderInfo2) getItemInfo()).removeListener(this);

            if (mFolder != null) {
                ((FolderInfo2) getItemInfo()).removeListener(mFolder);
            }
        }
    }

    protected LFTextFactory getTextFactory() {
        return mTextFactory;
    }

    public UINode getFolderPreviewBackground() {
        return mPreviewBackground;
    }

    public void setAppIconTextVisible(boolean bVisible) {
        if (mFolderName != null) {
            mFolderName.setVisible(bVisible);
        }
    }

    /**
     * set appicon text color.
     */
    public void setAppIconColor(Color value) {
        if (mFolderName != null) {
            mFolderName.setFontFillColor(value);
        }
    }

    public UITextLabelTTF getFolderName() {
        return mFolderName;
    }

    /**
     * clone and init font black.
     */
    public UINode cloneAndFontBlackColor() {
        // The title is set to black just long enough to take the clone, then the original colour
        // is restored on this icon. mFolderName must be non-null here.
        Color orginalColor = mFolderName.getColor();
        setAppIconColor(Color.BLACK);
        UINode node = super.clone();
        setAppIconColor(orginalColor);
        return node;
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        //DO nothing.
    }

    @Override
    public void onAdd(ItemInfo item) {
    }

    @Override
    public void onRemove(ItemInfo item) {
        // The lock stops clearNode from iterating mNodeList while this entry is removed.
        synchronized (mLock) {
            // The key is the removed item's hashCode, matching the keys of mNodeList. An item with
            // no stored node is ignored.
            int hashCode = item.hashCode();
            UINode removedNode = mNodeList.remove(hashCode);
            if (removedNode != null) {
                // Actions are stopped before the node is detached and disposed, so none of them
                // runs on a disposed node.
                removedNode.stopAllActions();
                removedNode.removeFromParent();
                removedNode.dispose();
            }
        }
    }

    @Override
    public void onItemsChanged(boolean animate) {
        // Without an Android context from Gdx.cntx nothing happens, not even a relayout.
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            FolderInfo2 folderInfo = (FolderInfo2) getItemInfo();
            if (folderInfo != null) {
                // An emptied folder removes itself: its database row is deleted if a context
                // exists, the icon is disposed, and no relayout is requested.
                if (folderInfo.getContents().size() == 0) {
                    if (context != null) {
                        LauncherModel.deleteItemFromDatabase(context, folderInfo);
                    }
                    onDispose();
                    return;
                }
            }
            requestLayout(animate);
        }
    }

    public void onClose() {
    }

    public void onOpen() {
    }

    protected void requestSort(boolean animate) {
        requestLayout(animate);
    }

    @Override
    public void onDispose() {
        dispose();
    }

    /*
     * (non-Javadoc)
     * @see com.milarix.uiengine.utils.UINotificationListener#onReceive(java.lang.Object)
     */
    @Override
    public void onReceive(Object userObject) {
        // Two notifications arrive here. The text-colour change only recolours the title and
        // refreshes the folder. Any other notification is treated as a theme change: it also
        // rebuilds the background, restyles the font and rebinds the focus animation.
        LFIconManager iconManager = LFIconManager.getInstance();
        // The desktop-setting font colour wins over the theme's, as when the title is built.
        String textColor = iconManager.getLabelTextColor();

        // Only this exact string counts as a colour change; any other user object, including null,
        // takes the theme branch.
        if ("icon_text_color_change".equals(userObject)) {
            if (mFolderName != null) {
                mFolderName.setFontFillColor(Color.valueOf(textColor));
            }

            if (mFolder != null) {
                mFolder.updateFromTheme();
            }
        } else {
            // The new background has to exist before initializeBackground attaches it, and before
            // the focus animation is rebound to mPreviewBackground below.
            onCreateBackground();
            initializeBackground();

            if (mFolderName != null) {
                String style = mFolderName.getFontName();
                String fontStyle = iconManager.getTextStyle();
                // The second argument to setFontFillColor is true only when the font name is
                // unchanged. When the name differs, setFontName is called afterwards.
                boolean isTextStyleChange = !style.equals(fontStyle);
                mFolderName.setFontFillColor(Color.valueOf(textColor), !isTextStyleChange);
                if (isTextStyleChange) {
                    mFolderName.setFontName(fontStyle);
                }
            }

            if (mFolderIconAnimation != null) {
                // updateLayout marks the background as not owned by the animation, so the
                // animation's dispose leaves this node alone.
                mFolderIconAnimation.updateLayout(this, mPreviewBackground);
            }

            if (mFolder != null) {
                mFolder.updateFromTheme();
            }
        }
    }

    @Override
    public void dispose() {

        // Listeners are removed first, so no folder callback reaches the icon while its nodes are
        // torn down.
        removeFolderListener();
        clearNode();
        // An icon that sits in a cell layout is removed through that layout; otherwise it is only
        // detached from its parent.
        UICellLayout cellLayout = getParentCellLayoutForView(this);
        if (cellLayout != null) {
            cellLayout.removeView(this);
        } else {
            removeFromParent();
        }

        if (mFolderName != null) {
            // The title and background are disposed here only when they are not yet disposed and
            // have no parent. If they still have a parent, they are left in place and the field
            // keeps its reference.
            if (!mFolderName.isDisposed() && mFolderName.getParentNode() == null) {
                mFolderName.removeFromParent();
                mFolderName.dispose();
                mFolderName = null;
            }
        }
        if (mPreviewBackground != null) {
            if (!mPreviewBackground.isDisposed() && mPreviewBackground.getParentNode() == null) {
                mPreviewBackground.removeFromParent();
                mPreviewBackground.dispose();
                mPreviewBackground = null;
            }
        }
        if (mFolder != null) {
            mFolder.removeFromParent();
            mFolder.dispose();
            mFolder = null;
        }
        if (mFolderIconAnimation != null) {
            mFolderIconAnimation.dispose();
            mFolderIconAnimation = null;
        }
        mFolderCallback = null;
        mComparator = null;

        // These calls mirror the registrations made at the end of the constructor.
        EFThemeNotification.unRegisterIconThemeChange(this);
        LFIconTextColorNotification.unRegisterIconTextColorChange(this);
        super.dispose();
    }


    protected void onCreateBackground() {
        // The old background is kept in tempRef and disposed only after the new sprite is built.
        // If no texture is available, mPreviewBackground stays null and the old node is still
        // disposed.
        UINode tempRef = mPreviewBackground;
        mPreviewBackground = null;

        Texture backgroundTextureRegion = getDefaultThemeFolderIcon();
        
        if(backgroundTextureRegion != null) {
            
            float x = mIconRectangle.x;
            // The sprite spans upward from y to iconRect.y + mIconTextHeight. Example: y 100, text
            // height 30 and height 96 give y 34, so the top edge is at 130.
            float y = mIconRectangle.y + mIconTextHeight - mIconRectangle.height;
            float width = mIconRectangle.width;
            float height = mIconRectangle.height;

            mPreviewBackground = new UISprite(backgroundTextureRegion);
            ((UISprite) mPreviewBackground).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            mPreviewBackground.setSize(width, height);
            mPreviewBackground.ignoreAnchorPointForPosition(true);
            mPreviewBackground.setPosition(x, y);
        }
        if (tempRef != null) {
            tempRef.removeFromParent();
            tempRef.dispose();
        }
    }
    
    protected abstract void onCreateIconSignView(int offsetX, int offsetY);
    
    /**
     * Returns the texture cached under the theme folder icon key when there is one. Otherwise it
     * builds a texture from the theme bitmap with the icon overlay applied and stores it under
     * that key. Returns null when no bitmap is available.
     */
    public Texture getDefaultThemeFolderIcon() {
        EFResourceManager manager = EFResourceManager.getInstance();
        if (manager.hasTexture("theme_folder_icon")) {
            return manager.getIconTexture("theme_folder_icon");
        }
        LFIconManager iconmanager = LFIconManager.getInstance();
        Bitmap bitmap = manager.getIconBitmap("theme_folder_icon").bitmap;
        if (bitmap != null) {
            bitmap = iconmanager.createOverlayIconBitmap(bitmap);
        }
        if (bitmap != null) {
            return manager.updateIconTexture("theme_folder_icon", bitmap);
        }
        return null;
    }

    protected abstract void initializeFolderIconAnimation();

    protected void initializeBackground() {
        // The background is attached only when it has no parent, so repeated theme changes do not
        // add it twice.
        if (mPreviewBackground != null) {
            if (mPreviewBackground.getParentNode() == null) {
                addChild(mPreviewBackground, Z_ORDER_BACKGROUND);
            }
        }
    }

    protected abstract int getCount();

    protected abstract void initializeFolderTitle();
    protected abstract void onCreateFolderTitle();
    protected abstract void onCreateFolderIconAnimation();
    protected abstract void onCreateFolder();
    protected abstract void initializeFolder();

    protected LFFolderIconPreviewIcon createSprite(ItemInfo item, float x, float y, float itemWidth, float itemHeight) {
        LFFolderIconPreviewIcon icon = null;

        int itemType = item.itemType;
        // item types 0 and 1 can be shown in the folder preview
        switch (itemType) {
            case 0:
            case 1:
                // Items of these types that are neither shortcuts nor applications get no preview,
                // and null is returned.
                if (item instanceof ShortcutItemInfo) {
                    icon = new LFFolderIconPreviewIcon(item);
                } else if (item instanceof ApplicationInfo2) {
                    icon = new LFFolderIconPreviewIcon(item);
                }
                break;

            default:
                break;
        }
        return icon;
    }

    public boolean acceptDrop(Object dragInfo) {
        ItemInfo item = (ItemInfo) dragInfo;
        return willAcceptItem(item);
    }

    /**
     * Accepts only item types 0 and 1, and only while the folder exists and is not full, the item
     * is not this folder itself, and the folder is not opened. getFolderInfo() must be non-null
     * here.
     */
    protected boolean willAcceptItem(ItemInfo itemInfo) {
        final int itemType = itemInfo.itemType;
        FolderInfo2 folderInfo = getFolderInfo();
        return ((itemType == 0 ||
                itemType == 1)
                && mFolder != null && !mFolder.isFull() && (itemInfo != folderInfo) && !folderInfo.isOpened());
    }

    /**
     * Adds the item.
     *
     * @param item the item
     * @param notify whether to notify the listeners
     * @param animate the animate
     *
     */
    public void addItem(ItemInfo item, boolean notify, boolean animate) {
        getFolderInfo().add(item, getComparator(), notify, animate);
    }

    /**
     * Adds the item from clearbox after a short delay, on the GL thread.
     *
     * @param item the item
     * @param notify whether to notify the listeners
     * @param animate the animate
     *
     */
    public void addItemFromClearBox(final ItemInfo item, final boolean notify, final boolean animate) {
        // A one-shot Timer waits 300 ms, posts the add to the GL thread, then cancels itself so
        // its thread ends. The comparator is passed as null, unlike in addItem.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {

                    @Override
                    public void run() {
                        getFolderInfo().add(item, null, notify, animate);
                    }
                });
                timer.cancel();
            }
        };
        timer.schedule(task, 300);
    }

    /**
     * Adds at once on the calling thread, also with a null comparator.
     */
    public void addItemFromClearBoxImmediately(final ItemInfo item, final boolean notify, final boolean animate) {
        getFolderInfo().add(item, null, notify, animate);
        return;
    }

    public void onDragEnter(Object dragInfo) {
    }

    public void onDragOver(Object dragInfo) {

    }

    public void onDragExit(Object dragInfo) {
    }

    public void onDrop(UIDragObject dragObject) {
        // The drop is skipped when the folder reports the item was already added back. Otherwise
        // an application entry is converted to a shortcut before it is added.
        if (!getFolder().isAddedBackToFolder()) {
            ShortcutItemInfo item;
            if (dragObject.mDragInfo instanceof ApplicationInfo2) {
                item = ((ApplicationInfo2) dragObject.mDragInfo).toShortcutInfo();
            } else {
                item = ((ShortcutItemInfo) dragObject.mDragInfo);
            }
            // The cell coordinates are reset to -1 before the item goes into the folder info.
            item.cellX = -1;
            item.cellY = -1;
            addItem(item, true, true);
        }
    }

    protected abstract void updateLayoutFolderTitle(boolean animation);

    protected abstract void requestLayout(boolean animate);

    public abstract void updateLayout(
            boolean animation,
            int textWidth,
            int textHeight,
            int landTextWidth,
            int landTextHeight,
            LFRectangle iconRect,
            LFRectangle textRect,
            LFTextFactory textFactory,
            float textFontSize
            );

    public abstract void mapToFolder(UINode obj, ItemInfo itemInfo, int position);

    /**
     * Hides or shows every preview node currently stored in mNodeList.
     */
    public void hideInnerIcon() {
        Collection<UINode> collection = mNodeList.values();
        for (UINode tem : collection) {
            tem.setVisible(false);
        }
    }

    public void showInnerIcon() {
        Collection<UINode> collection = mNodeList.values();
        for (UINode tem : collection) {
            tem.setVisible(true);
        }
    }

    /**
     * clear the holder.
     */
    public void clearNode() {
        // Detaches and disposes every preview node, then empties the map, all under mLock. dispose
        // calls this before the icon leaves its layout.
        synchronized (mLock) {
            Collection<UINode> collection = mNodeList.values();
            for (UINode n : collection) {
                n.removeFromParent();
                n.dispose();
            }
            mNodeList.clear();
        }
    }

    /**
     * Expects the icon's parent to be a container whose own parent is an LFCellLayout. A missing
     * parent or a different type is caught, its stack trace printed, and null returned.
     */
    protected LFCellLayout getParentCellLayoutForView(UICellView cellView) {
        LFCellLayout layout = null;
        try {
            layout = (LFCellLayout) cellView.getParentNode().getParentNode();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;

    }

}
