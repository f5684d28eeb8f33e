/*
 * Lays out and runs an open launcher folder as a grid of item views on a UI engine stage, giving
 * the first item the highest cell row by inverting cell y. setupPortraitLayout reads theme
 * settings once through parseFolderXML, then sizes cells and the icon and text rectangles in
 * parseFolderLayout. requestLayout then sizes the cell layout for the current item count, rebuilds
 * the scroll area when the row count changes, places each item and repositions the edit background
 * and title. Column and row limits are static fields copied from the theme and shared by every
 * instance and by FolderComparator. Taps launch an item through a click effect and close the
 * folder, drag callbacks show or hide the editing background, and closing clears the opened flag
 * and notifies the folder icon.
 */
package com.milarix.launcherframework.views.folder;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.iconsign.AppIconSignView;
import com.milarix.launcherframework.views.iconsign.LFIconSignManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class KKFolder extends AbsFolder {
    private static final String TAG = "KKFolder";

    /**
     * Static and overwritten by setupPortraitLayout with the theme's cell_x, so every KKFolder
     * instance and FolderComparator read the value from the most recent layout.
     */
    protected static int sMAX_COLUMN_COUNT = 4;

    /**
     * Static row limit taken from the theme's cell_y; checkScrollArea caps the visible scroll
     * height at this many rows and lets more rows scroll.
     */
    protected static int sMAX_ROW_COUNT = 4;

    /**
     * Z-order used when initializeBackground re-adds the background to the drag layer.
     */
    protected static final int VIEW_TYPE_BACKGROUND = 1198;

    protected static final int VIEW_TYPE_BLUR = 1197;

    protected static final int VIEW_TYPE_NODES_ANIMATION = 1199;

    protected static final float FOLDER_ANIMATION_DURATION = 0.2f;

    protected static final float FOLDER_ANIMATION_OPACITY = 0.65f;

    /**
     * Parsed theme element; parseFolderXML reads the theme only while this is null, so settings
     * load once per instance.
     */
    protected XmlReader.Element mElement;

    protected UIView mAnimationTempView;

    protected UINineSprite mEditingBackground;

    protected String mEditBackgroundFile;

    protected int mCellCountX;

    protected int mCellCountY;

    /**
     * Guards against launching a second item while a click effect is still running; the launch
     * callback resets it.
     */
    protected boolean isStartActivity = false;

    /**
     * Row count that the scroll area was last built for; checkScrollArea rebuilds only when the
     * count differs, and -1 forces a rebuild.
     */
    protected int mLastRowCount = 0;

    /**
     * Replaces the top and bottom padding computed by parseCellLayoutAttrs; parseFolderLayout
     * adjusts the layout height by the difference.
     */
    protected int mContentPaddingV = 0;

    protected float mMarginPaddingRatio = 0.5f;

    // set when the items change; the next layout writes the new cell
    // positions of the items to the database.
    protected boolean hasDirtyData = true;

    /**
     * Item chosen by the last tap; the launch callback reads it after the click effect finishes,
     * so it must outlive the tap handler.
     */
    protected ShortcutItemInfo mClickedInfo = null;

    protected boolean isPlayAnimation = false;

    public KKFolder(AbsFolderIcon folderIcon) {
        super(folderIcon);
    }

    /**
     * Vertical space read from the theme's bottom_margin and subtracted from the usable portrait
     * height.
     */
    private float mBottomMargin;

    private long time = 0L;

    @Override
    protected void initOtherView() {
     
    }

    @Override
    public void onReceive(Object message) {

    }

    /**
     * Handles taps on the open folder: a tap on an item launches it, a tap outside any item closes
     * the folder, and taps on the title are ignored.
     */
    private final UIGestureAdapter mTapListener = new UIGestureAdapter() {

        // Largest distance in stage pixels, on each axis, between the event position and the
        // reported tap position for the gesture to count as a tap.
        float tapSquareSize = 20;

        private boolean isWithinTapSquare(float x, float y, float lastX, float lastY) {
            if (Math.abs(x - lastX) < tapSquareSize && Math.abs(y - lastY) < tapSquareSize) {
                return true;
            }
            return false;
        }

        @Override
        public void onTap(UIInputEvent event, float x, float y, int count, int button) {
            // Drops gestures that moved 20 or more pixels on either axis, so small drags do not
            // launch an item.
            if (!isWithinTapSquare(event.getStageX(), event.getStageY(), x, y))
                return;
            if (hitTitle(event.getLocalX(), event.getLocalY())) {
                return;
            }
            // find the data under the event
            final LauncherItemView hsItemView = hitContentItemsBounds(event);
            // open app
            if (hsItemView != null) {
                final ItemInfo info = hsItemView.getItemInfo();
                if (info == null) {
                    Log.d("AbsFolder", "onTap->info is null", new Throwable());
                    return;
                }
                // Ignores views that are not in the current node map, that is, items not placed by
                // the last requestLayoutDataArea.
                if (!mNodeList.containsKey(info.hashCode())) {
                    return;
                }
                if (info instanceof ShortcutItemInfo) {
                    mClickedInfo = (ShortcutItemInfo) info;
                } else if (info instanceof ApplicationInfo2) {
                    // Application entries are converted to a shortcut so the launch callback can
                    // use a single intent-bearing type.
                    mClickedInfo = ((ApplicationInfo2) info).toShortcutInfo();
                }
                final Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        // Gives the intent empty source bounds when it has none, so the launch
                        // never receives null bounds.
                        if (mClickedInfo.intent.getSourceBounds() == null) {
                            final Rect r = new Rect(0, 0, 0, 0);
                            mClickedInfo.intent.setSourceBounds(r);
                        }
                        startActivitySafely(mClickedInfo, hsItemView);
                        performCloseFolder(false);
                        isStartActivity = false;
                    }

                };
                // The tap is ignored while a launch is pending, and also when no Android context
                // can be reached, because the effect type is read from settings.
                if (!isStartActivity && hsItemView instanceof LauncherItemView) {
                    Context context = null;
                    if (Gdx.cntx != null) {
                        context = (Context) Gdx.cntx.getApplicationContext();
                    }
                    if (context != null) {
                        isStartActivity = true;
                        int clickEffect = LauncherConfig.getFolderIconClickEffectType(context);
                        // effect type 5 plays on the drag layer and runs the
                        // callback when it ends
                        if (clickEffect == 5) {
                            UIDragLayer mDragLayer = null;
                            if (mFolderIcon.getFolderCallback() != null) {
                                mDragLayer = mFolderIcon.getFolderCallback().getDragLayer();
                            }
                            if (mDragLayer != null) {
                                FadeOutClickEffect itemClickEffect = new FadeOutClickEffect();
                                // The effect runs in a new node on the drag layer, sized like the
                                // item and placed at the item's world position, so it is drawn
                                // above the folder content.
                                UINode clickEffectNodeContainer = new UINode();
                                clickEffectNodeContainer.setSize(hsItemView.getSize());
                                float[] point = new float[] {
                                        hsItemView.getX(), hsItemView.getY()
                                };
                                // Converts the item's position from its parent's space into world
                                // space, which the drag-layer container then uses as its own
                                // position.
                                hsItemView.getParentNode().convertToWorldSpace(point);
                                clickEffectNodeContainer.setPosition(point[0], point[1]);
                                mDragLayer.addChild(clickEffectNodeContainer);
                                itemClickEffect.playEffect(clickEffectNodeContainer, hsItemView,
                                        callback);
                            } else {
                                callback.run();
                            }
                        } else {
                            // For the other effect types the item view plays the effect itself and
                            // runs the callback.
                            hsItemView.setClickEffectType(LauncherConfig
                                    .getFolderIconClickEffectType(context), callback);
                        }
                    }
                }
            } else {
                // A tap that hits no item closes the folder.
                performCloseFolder(true);
            }
        }
    };

    protected UIGestureAdapter onCreateTapListener() {
        return mTapListener;
    }

    @Override
    protected void setupLandscapeLayout(int screenWidth, int screenHeight, boolean needResize) {
        // landscape layout is not supported
    }

    @Override
    protected void setupPortraitLayout(int screenWidth, int screenHeight, boolean needResize) {
         // Records the layout start time and resets mLastRowCount to -1 so the next requestLayout
         // always rebuilds the scroll area.
         time = System.currentTimeMillis();
        mLastRowCount = -1;
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        // Falls back to an 80 by 80 icon when the folder icon has no callback to supply the
        // workspace icon size.
        int iconWidth = 80;
        if (getFolderIcon().getFolderCallback() != null) {
            iconWidth = getFolderIcon().getFolderCallback().getIconWidth();
        }
        int iconHeight = 80;
        if (getFolderIcon().getFolderCallback() != null) {
            iconHeight = getFolderIcon().getFolderCallback().getIconHeight();
        }

        setSize(screenWidth, screenHeight);
        parseFolderXML(context, iconWidth, iconHeight);
        // When the screen size is unchanged only the title is rebuilt and the background resized;
        // a new size reparses backgrounds, cell sizes and rectangles.
        if (mScreenWidth == screenWidth && mScreenHeight == screenHeight) {
            onCreateFolderTitle();
            updateFolderLayout();
        } else {
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            onCreateFolderTitle();
            // Passes the portrait size as both portrait and landscape size, since only portrait is
            // laid out.
            parseFolderLayout(mScreenWidth, mScreenHeight, mScreenWidth,
                    mScreenHeight, iconWidth, iconHeight);
        }
        // Publishes the theme's cell counts to the static limits, which requestLayout, the
        // comparator and checkScrollArea then use.
        sMAX_COLUMN_COUNT = mCellCountX;
        sMAX_ROW_COUNT = mCellCountY;

    }

    @Override
    public void requestLayout(boolean anim, boolean layoutNode) {
        FolderInfo2 folderInfo = mFolderIcon.getFolderInfo();
        if (folderInfo == null) {
            return;
        }

        ArrayList<ItemInfo> items = folderInfo.getContents();
        final int itemsSize = items.size();
        if (itemsSize == 0) {
            return;
        }

        // Rows needed, rounded up: with 10 items and 4 columns this is 9 / 4 + 1 = 3; this local
        // value, not the field, is passed to checkScrollArea.
        int mLastRowCount = (itemsSize - 1) / sMAX_COLUMN_COUNT + 1;

        // Height covers every row plus the gaps between them and the vertical padding, for example
        // 3 rows give 3 cell heights, 2 gaps, top and bottom padding.
        mCellLayoutAttrs.height = mCellHeight * mLastRowCount + (mLastRowCount - 1)
                * mCellLayoutAttrs.gapY
                + mCellLayoutAttrs.paddingTop + mCellLayoutAttrs.paddingBottom;
        // Width always spans the full column limit, even when the last row is only partly filled.
        mCellLayoutAttrs.width = mCellWidth * sMAX_COLUMN_COUNT + (sMAX_COLUMN_COUNT - 1)
                * mCellLayoutAttrs.gapX
                + mCellLayoutAttrs.paddingLeft + mCellLayoutAttrs.paddingRight;

        // Must run before requestLayoutDataArea, because it may rebuild the content cell layout
        // that the items are added to.
        checkScrollArea(mLastRowCount, layoutNode);

        requestLayoutDataArea(folderInfo, anim, layoutNode);
        requestLayoutScrollArea();
    }

    @Override
    public void onItemsChanged(boolean anim) {
        // Marks positions dirty so the next requestLayoutDataArea writes every item's new cell to
        // the database.
        hasDirtyData = true;
        super.onItemsChanged(anim);
    }

    @Override
    public void onClose() {
        super.onClose();

        // The temporary animation view is detached and emptied but kept, so
        // createAnimationTempView can reuse it.
        if (mAnimationTempView != null) {
            mAnimationTempView.removeFromParent();
            mAnimationTempView.removeAllChildren();
        }

        if (Gdx.cntx != null) {
            // The background is removed from its parent on the GL thread, where the drag layer it
            // was added to is drawn.
            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                @Override
                public void run() {
                    if (mBackground != null) {
                        mBackground.removeFromParent();
                    }
                }

            });
        }
    }

    @Override
    public void performCloseFolder(Object... parms) {
        FolderInfo2 itemInfo = getItemInfo();
        // Closing runs only for a folder still marked opened, so repeated close requests do
        // nothing.
        if (itemInfo.isOpened()) {
            if (parms != null && parms.length == 1 && (parms[0] instanceof Boolean)) {
                boolean playAnimation = (Boolean) parms[0];
            }
            doCloseFolder();
        }
    }

    @Override
    public void performOpenFolder(Object... parms) {
    }

    @Override
    public boolean isFolderOpenAnimationStart() {
        return true;
    }

    @Override
    public void onDrop(UIDragObject dragObject) {
        super.onDrop(dragObject);
        // A drop inside the folder ends editing, so the editing background is hidden.
        if (mEditingBackground != null && mEditingBackground.isVisible()) {
            mEditingBackground.setVisible(false);
        }
    }

    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject dragObject,
            boolean isFlingToDelete, boolean success) {
        super.onDropCompleted(target, dragObject, isFlingToDelete, success);
        if (mEditingBackground != null && mEditingBackground.isVisible()) {
            mEditingBackground.setVisible(false);
        }
    }

    @Override
    public void onDragEnter(UIDragObject dragObject) {
        super.onDragEnter(dragObject);
        // The editing background is shown while a drag is over the folder and hidden again on
        // exit, drop or completion.
        if (mEditingBackground != null && !mEditingBackground.isVisible()) {
            mEditingBackground.setVisible(true);
        }
    }

    @Override
    public void onDragExit(UIDragObject dragObject) {
        super.onDragExit(dragObject);
        if (mEditingBackground != null && mEditingBackground.isVisible()) {
            mEditingBackground.setVisible(false);
        }
    }

    @Override
    public void startDrag(UICellInfo cellInfo) {
        final UICellView child = cellInfo.mCellView;
        if (child == null || !child.isVisible()) {
            return;
        }
        child.setOpacity(1f);

        if (child instanceof AppIconSignView) {
            ((AppIconSignView) child).hideUnreadSign();
        }
        if (child instanceof AppIconView) {
            ((AppIconView) child).hideDecorationIcon();
        }

        // The cell view is expected to sit two levels below its cell layout, so the grandparent is
        // cast to UICellLayout.
        UICellLayout layout = (UICellLayout) child.getParentNode().getParentNode();
        layout.prepareChildForDrag(child);
        // Old outline and drag view are stopped, detached and disposed before new ones are made,
        // so a repeated drag never leaves stale nodes on screen.
        if (mDragOutline != null) {
            if (!mDragOutline.isDisposed()) {
                mDragOutline.stopAllActions();
                mDragOutline.removeFromParent();
                mDragOutline.dispose();

            }

        }
        mDragOutline = null;

        if (mDragView != null) {
            if (!mDragView.isDisposed()) {
                mDragView.stopAllActions();
                mDragView.removeFromParent();
                mDragView.dispose();

            }

        }
        mDragView = null;

        // Two separate outlines are made: one stays as the outline node and the other is passed to
        // the drag layer as the dragged view, both centred on the item's visual centre.
        mDragOutline = createDragOutline(child);
        float[] to = getOutlineVisualCenter(child);

        mDragOutline.ignoreAnchorPointForPosition(false);
        mDragOutline.setAnchorPoint(0.5f, 0.5f);
        mDragOutline.setPosition(to[0], to[1]);
        mDragView = createDragOutline(child);
        mDragView.ignoreAnchorPointForPosition(false);
        mDragView.setAnchorPoint(0.5f, 0.5f);
        mDragView.setPosition(to[0], to[1]);
        // Scales the item by 1.1 over 0.15 seconds before the drag begins, as a pick-up cue.
        UIScaleByAction scaleByAction = UIScaleByAction.obtain_2(
                0.15f, 1.1f);
        final float startScale = child.getScale();
        if (child instanceof LauncherItemView) {
            child.runAction(UISequenceAction.obtain(scaleByAction,
                    UIRunnableAction
                            .obtain(new Runnable() {

                                @Override
                                public void run() {
                                    if (child instanceof LauncherItemView) {
                                        // Clears the flag before the drag starts, so later drop
                                        // handling can see whether the item came back into this
                                        // folder.
                                        mItemAddedBackToFolder = false;
                                        if (mFolderIcon != null) {
                                            UIDragLayer mDragLayer = mFolderIcon.getFolderCallback().getDragLayer();
                                            if (mDragLayer != null) {
                                                mDragLayer.startDrag(child, mDragView, KKFolder.this,
                                                        ((LauncherItemView) child).getItemInfo(),
                                                        UIDragLayer.DRAG_ACTION_MOVE);
                                            }
                                        }
                                    }
                                    // reset the scale
                                    child.setScale(startScale);
                                }
                            })));
        }

    }

    @Override
    public void dispose() {
        if (mAnimationTempView != null) {
            mAnimationTempView.removeFromParent();
            mAnimationTempView.removeAllChildren();
            mAnimationTempView.dispose();
            mAnimationTempView = null;
        }
        if (mEditingBackground != null) {
            mEditingBackground.removeFromParent();
            mEditingBackground.dispose();
            mEditingBackground = null;
        }

        super.dispose();
    }

    @Override
    protected int getColumnCount() {
        return sMAX_COLUMN_COUNT;
    }

    @Override
    protected Comparator<ItemInfo> getComparator() {
        // the last cell y depends on the current item count, so it is reset
        // on every call
        if (mComparator == null) {
            mComparator = new FolderComparator(getLastCellY());
        } else {
            ((FolderComparator) mComparator).setLastY(getLastCellY());
        }
        return mComparator;
    }

    /**
     * Orders folder items: unplaced items go after placed ones, and placed items follow the
     * inverted reading order that requestLayoutDataArea assigns.
     */
    public static class FolderComparator implements Comparator<ItemInfo> {
        /**
         * Highest cell row in use, taken from getLastCellY; it turns an inverted cell y back into
         * a row index counted from the first row.
         */
        private int mLastCellY;

        public FolderComparator(int lastY) {
            mLastCellY = lastY;
        }

        public void setLastY(int lastY) {
            mLastCellY = lastY;
        }

        @Override
        public int compare(ItemInfo left, ItemInfo right) {
            boolean leftItemIsVisible;
            boolean rightItemIsVisible;
            ShortcutItemInfo leftInfo;
            ShortcutItemInfo rightInfo;
            if (left instanceof ShortcutItemInfo) {
                leftInfo = (ShortcutItemInfo) left;
                if (leftInfo.getComponentName() != null
                        && leftInfo.getComponentName().getPackageName().equals("aa.bb")) {
                    return -1;
                }
            }
            if (right instanceof ShortcutItemInfo) {
                rightInfo = (ShortcutItemInfo) right;
                if (rightInfo.getComponentName() != null
                        && rightInfo.getComponentName().getPackageName().equals("aa.bb")) {
                    return -1;
                }
            }
            // An item counts as unplaced here when either cell coordinate is -1; the variable
            // names say visible but the test is for a missing position.
            leftItemIsVisible = left.cellX == -1 || left.cellY == -1;
            rightItemIsVisible = right.cellX == -1 || right.cellY == -1;

            if (leftItemIsVisible && rightItemIsVisible) {
                // Among two unplaced items, a hidden application entry on the left sorts first,
                // otherwise a hidden one on the right sorts after.
                if (left instanceof ApplicationInfo2 && ((ApplicationInfo2) left).hidden) {
                    return -1;
                } else if (right instanceof ApplicationInfo2 && ((ApplicationInfo2) right).hidden) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (leftItemIsVisible) {
                return 1;
            } else if (rightItemIsVisible) {
                return -1;
            } else {
                // Converts a cell to a linear index; with last y 2 and 4 columns, cell (1, 2)
                // gives 1 + 0 * 4 = 1 and cell (0, 0) gives 0 + 2 * 4 = 8, so the highest row
                // sorts first.
                int leftIndex = left.cellX + (mLastCellY - left.cellY) * sMAX_COLUMN_COUNT;
                int rightIndex = right.cellX + (mLastCellY - right.cellY) * sMAX_COLUMN_COUNT;
                return leftIndex - rightIndex;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the highest row index for the current item count: 8 items in 4 columns give 8 / 4 -
     * 1 = 1, 9 items give 9 / 4 = 2, and an empty folder gives -1.
     */
    protected int getLastCellY() {
        FolderInfo2 mInfo;
        mInfo = getItemInfo();
        int itemSize = mInfo.getContents().size();
        int mLastY = itemSize % sMAX_COLUMN_COUNT == 0 ? itemSize / sMAX_COLUMN_COUNT - 1
                : itemSize / sMAX_COLUMN_COUNT;
        return mLastY;
    }

    @Override
    protected void initializeBackground() {
        // Moves the background from wherever it was onto the drag layer at the background z-order,
        // so it is drawn behind the folder on the drag layer.
        if (mBackground != null && mFolderIcon != null) {
            UIDragLayer dragLayer = mFolderIcon.getFolderCallback().getDragLayer();
            if (dragLayer != null) {
                mBackground.removeFromParent();
                dragLayer.addChild(mBackground, VIEW_TYPE_BACKGROUND);
            }
        }
    }

    /**
     * Builds backgrounds, then derives cell sizes, the icon and text rectangles and the cell
     * layout attributes from the usable area left after margins, title, status bar and bottom
     * margin.
     */
    private void parseFolderLayout(int widthPortrait, int heightPortrait,
            int widthLandscape, int heightLandscape, int defaultIconWidth, int defaultIconHeight) {
        onCreateBackground();
        onCreateEditBackground();

        initializeEditBackground();

        final float mPortraitWidth = widthPortrait - mMarginH * 2;
        final float mPortraitHeight = heightPortrait - mFolderTitleHeight - mMarginV * 2
                - mStatusBarheight - mBottomMargin;

        // With fixed cell counts from the theme the cell size is computed from the area and the
        // resulting size is stored back; otherwise the configured cell size is kept.
        if (mCellCountX != -1 && mCellCountY != -1) {
            mCellLayoutAttrs = parseCellLayoutAttrs(mMarginPaddingRatio, mPortraitWidth,
                    mPortraitHeight, mCellCountX, mCellCountY,
                    mCellWidth, mCellHeight);
            mCellWidth = mCellLayoutAttrs.cellWidth;
            mCellHeight = mCellLayoutAttrs.cellHeight;
        } else {
            mCellLayoutAttrs = parseCellLayoutAttrs(mMarginPaddingRatio, mPortraitWidth,
                    mPortraitHeight, mCellWidth, mCellHeight);
        }

        // Centres the icon horizontally and the icon-text block vertically: a 160 cell, 80 icon
        // and 150 block give x = 40 and y = 5.
        int iconX = (mCellWidth - defaultIconWidth) / 2;
        int iconY = (mCellHeight - mIconTextHeight) / 2;
        int iconWidth = defaultIconWidth;
        int iconHeight = defaultIconHeight;

        if (mIconRectangle == null) {
            mIconRectangle = new LFRectangle(iconX, iconY, iconWidth, iconHeight);
        } else {
            mIconRectangle.set(iconX, iconY, iconWidth, iconHeight);
        }

        int textX = (mCellWidth - mIconTextWidth) / 2;
        // Places the text at the bottom of the centred icon-text block: 160 - (160 - 150) / 2 - 30
        // = 125 for the default sizes.
        int textY = mCellHeight - (mCellHeight - mIconTextHeight) / 2 - mIconTextTextHeight;
        int textWidth = mIconTextWidth;
        int textHeight = mIconTextTextHeight;

        if (mTextRectangle == null) {
            mTextRectangle = new LFRectangle(textX, textY, textWidth, textHeight);
        } else {
            mTextRectangle.set(textX, textY, textWidth, textHeight);
        }

        // Swaps the computed vertical padding for mContentPaddingV and changes the height by the
        // same amount, so the height stays consistent with the padding.
        int paddingTop = mCellLayoutAttrs.paddingTop;
        mCellLayoutAttrs.paddingTop = mContentPaddingV;

        int paddingBottom = mCellLayoutAttrs.paddingBottom;
        mCellLayoutAttrs.paddingBottom = mContentPaddingV;

        mCellLayoutAttrs.height += (mCellLayoutAttrs.paddingTop - paddingTop)
                + (mCellLayoutAttrs.paddingBottom - paddingBottom);
    }

    private void updateFolderLayout() {
        // Only the background size is updated here; cell sizes and rectangles from the earlier
        // parse stay as they were.
        if (mBackground != null && !mBackground.isDisposed()) {
            mBackground.ignoreAnchorPointForPosition(true);
            mBackground.setSize(getWidth(), getHeight());
        }
    }

    /**
     * Reads kk_folder.xml once and fills background files, cell counts, bottom margin and margins;
     * cell, text and icon sizes start from fixed defaults and are replaced by workspace settings
     * when a context is available.
     */
    protected void parseFolderXML(Context context, int defaultIconWidth, int defaultIconHeight) {
        if (mElement == null) {
            mElement = EFThemeFileUtils.getElement("kk_folder.xml");

            mBackgroundFile = mElement.getAttribute("background", null);
            mScrollBarFile = mElement.getAttribute("scrollbar", null);
            mEditBackgroundFile = mElement.getAttribute("edit_background", null);

            // Defaults are 3 columns and 4 rows when the theme omits cell_x or cell_y.
            mCellCountX = mElement.getInt("cell_x", 3);
            mCellCountY = mElement.getInt("cell_y", 4);
            mBottomMargin = mElement.getFloat("bottom_margin");

            mCellWidth = 160;
            mCellHeight = 160;
            if (context != null) {
                mCellWidth = LFWorkspaceConfigManager.getCellWidth(context, mCellWidth);
                mCellHeight = LFWorkspaceConfigManager.getCellHeight(context, mCellHeight);
            }

            // text
            mTextFontSize = 20;
            if (context != null) {
                mTextFontSize = LFWorkspaceConfigManager.getTextSize(context, mTextFontSize);
            }

            // icon-text container width
            mIconTextWidth = 100;
            if (context != null) {
                mIconTextWidth = LFWorkspaceConfigManager.getIconTextWidth(context, mIconTextWidth);
            }

            // icon-text container height
            mIconTextHeight = 150;
            if (context != null) {
                mIconTextHeight = LFWorkspaceConfigManager.getIconTextHeight(context,
                        mIconTextHeight);
            }

            // text height
            mIconTextTextHeight = 30;
            if (context != null) {
                mIconTextTextHeight = LFWorkspaceConfigManager.getIconTextTextHeight(context,
                        mIconTextTextHeight);
            }

            mMarginH = mElement.getIntAttribute("margin_horizontal", 0);
            mMarginV = mElement.getIntAttribute("margin_vertical", 20);
        }
    }

    /**
     * Rebuilds the scroll area only when the row count changed: the visible height is capped at
     * sMAX_ROW_COUNT rows, so 6 rows with a limit of 4 show 4 rows and scroll the rest.
     */
    protected void checkScrollArea(int rowCount, boolean resetNode) {
        int cols = sMAX_COLUMN_COUNT;
        if (rowCount != mLastRowCount) {
            mLastRowCount = rowCount;
            float thumbHeight = 0;
            if (rowCount > sMAX_ROW_COUNT) {
                int padding = (sMAX_ROW_COUNT - 1) * mCellLayoutAttrs.gapY;
                thumbHeight = mCellHeight * sMAX_ROW_COUNT + padding + mCellLayoutAttrs.paddingTop
                        + mCellLayoutAttrs.paddingBottom;
            } else {
                int padding = (rowCount - 1) * mCellLayoutAttrs.gapY;
                thumbHeight = mCellHeight * rowCount + padding + mCellLayoutAttrs.paddingTop
                        + mCellLayoutAttrs.paddingBottom;
            }

            int col_count = (sMAX_COLUMN_COUNT - 1) * mCellLayoutAttrs.gapX;
            float thumbWidth = mCellWidth * sMAX_COLUMN_COUNT + col_count
                    + mCellLayoutAttrs.paddingLeft + mCellLayoutAttrs.paddingRight;

            // Creates a new cell layout sized for every row and wraps it in a scrollbar whose
            // visible area is the capped height.
            onCreateScrollbar(obtainCellLayout(cols, rowCount), thumbWidth, thumbHeight);
            initializeScrollbar();
        }
    }

    protected void checkLandscapeScrollArea(int rowCount) {
    }

    /**
     * Under mLock, empties the cell layout and re-adds every item at a cell derived from its list
     * index, reusing existing views by item hash code and creating views for new items.
     */
    protected void requestLayoutDataArea(FolderInfo2 folderInfo, boolean anim, boolean resetDataNode) {
        synchronized (mLock) {
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }
            int cellWidth = mCellWidth;
            int cellHeight = mCellHeight;
            int iconTextWidth = mIconTextWidth;
            int iconTextHeight = mIconTextHeight;
            LFRectangle iconRectangle = mIconRectangle;
            LFRectangle textRectangle = mTextRectangle;
            float mTextFontSize = this.mTextFontSize;
            ArrayList<ItemInfo> items = folderInfo.getContents();
            final int itemsSize = items.size();
            mContent.removeAllViews();
            int cols = mContent.getCountX();
            // Highest row index, used to invert y: with 10 items in 4 columns it is 9 / 4 = 2, so
            // item 0 lands at (0, 2) and item 5 at (1, 1).
            int inverseY = (itemsSize - 1) / cols;
            // Reads and clears the dirty flag up front, so positions are written to the database
            // once per item change and not on every layout.
            boolean updateDB = hasDirtyData;
            hasDirtyData = false;
            HashMap<Integer, LauncherItemView> mNodeListTemp = new HashMap<Integer, LauncherItemView>();
            LauncherItemView view = null;
            for (int i = 0; i < itemsSize; i++) {
                final ItemInfo shortcut = items.get(i);

                // Removing from mNodeList as views are reused leaves only views of items no longer
                // in the folder, which clearNode then releases.
                view = mNodeList.remove(shortcut.hashCode());
                if (view == null) {
                    view = createAppIconView(shortcut);
                } else {

                    // Reused icon views are resized only when the caller asks for a node reset,
                    // for example after a cell size change.
                    if (view instanceof AppIconView && resetDataNode) {
                        ((AppIconView) view).updateLayout(true, cellWidth, cellHeight,
                                iconTextWidth, iconTextHeight,
                                iconRectangle, textRectangle, getTextFactory(),
                                mTextFontSize);
                    }
                    // check whether node have view in cellLayout, remove it
                    mContent.removeView(view);
                    view.mUseTmpCoords = false;
                }
                mNodeListTemp.put(shortcut.hashCode(), view);
                int x = i % cols;
                int y = i / cols;
                // need to modify the y while the layout is revert.
                y = (inverseY - y);

                shortcut.cellX = x;
                shortcut.cellY = y;
                if (updateDB && context != null) {
                    LauncherModel.moveItemInDatabase(context, shortcut,
                            folderInfo.id, 0, x, y);
                }
                view.setLayoutParams(x, y, 1, 1);
                mContent.addViewToCellLayout(view, view.getZOrder(), view.getName(), true);
            }

            // The scroll thumb is refreshed after all items are placed, once the content size is
            // final.
            mScrollView.updateThumb();

            // remove the unused references
            clearNode();
            // The new map holds exactly the views placed in this pass and becomes the lookup used
            // by the tap handler.
            mNodeList.putAll(mNodeListTemp);
        }
    }

    protected void requestLayoutScrollArea() {
        if (mEditingBackground != null) {
            // The editing background covers the scroll view and is positioned at its centre point.
            mEditingBackground.setSize(mScrollView.getWidth(), mScrollView.getHeight());
            mEditingBackground.setPosition(mScrollView.getX() + mScrollView.getWidth() / 2,
                    mScrollView.getY() + mScrollView.getHeight() / 2);
        }
        if (mFolderTitle != null) {
            // Places the title one title height above the top of the scroll view and centred on
            // the folder width.
            float y = mScrollView.getY() + mScrollView.getHeight() + mFolderTitleHeight;
            mFolderTitleY = y;
            mFolderTitleX = (getWidth() / 2);
            mFolderTitle.setPosition(mFolderTitleX, mFolderTitleY);
        }
    }

    protected void doCloseFolder() {
        // Resets the home screen scale to 1 after stopping its actions, so an interrupted open
        // animation does not leave it scaled.
        setVisible(false);
        if (mFolderIcon.getFolderCallback() != null) {
            UINode homeScreen = mFolderIcon.getFolderCallback().getHomeScreen();
            if (homeScreen != null) {
                homeScreen.stopAllActions();
                homeScreen.setScale(1.0f);
            }
        }
        closeFolder();
    }

    private void closeFolder() {
        // Skipped after dispose; otherwise it clears the opened flag, hides both views and runs
        // the close callbacks of this folder and of its icon.
        if (!isDisposed()) {
            FolderInfo2 itemInfo = getItemInfo();
            itemInfo.setOpened(false);
            setVisible(false);
            if(mAnimationTempView != null){
                mAnimationTempView.setVisible(false); 
            }
            onClose();
            mFolderIcon.onClose();
            isPlayAnimation = false;
        }
    }

    /**
     * Converts the node's position to world space and back into this folder's space, then tests
     * whether that point lies over the content area.
     */
    protected boolean checkNodeVisible(UINode view) {
        float[] point = new float[2];
        if (view.isIgnoreAnchorPointForPosition()) {
            point[0] = view.getX();
            point[1] = view.getY();
        } else {
            point[0] = view.getX();
            point[1] = view.getY();
        }
        view.getParentNode().convertToWorldSpace(point);
        convertToNodeSpace(point);
        return isOverContent(point);
    }

    @Override
    protected AppIconView createIconsignIcon(ItemInfo info, String uri) {
       // Creates a badge-capable icon for a shortcut, passing the same cell, text and rectangle
       // settings as its two sets of layout values; info must be a ShortcutItemInfo or the cast
       // fails.
       int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        return LFIconSignManager.getInstance().createAppSignIcon(uri, true, (ShortcutItemInfo) info,
                cellWidth,
                cellHeight, mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle,
                mTextFontSize,
                mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize,
                getTextFactory());
    }

    protected void onCreateEditBackground() {
        // Builds the new editing background before disposing the old one, so the field never
        // points at a disposed node.
        UINode tempEditingBackground = mEditingBackground;
        mEditingBackground = null;
        EFResourceManager rm = EFResourceManager.getInstance();
        Texture texture = rm.getTexture(mEditBackgroundFile);
        if (texture != null) {
            // Nine-patch insets are half the texture size minus one, so a 64 by 64 texture gets 31
            // pixel edges and a stretchable middle.
            int w = texture.getWidth() / 2 - 1;
            int h = texture.getHeight() / 2 - 1;
            mEditingBackground = new UINineSprite(texture, w, w, h, h);
        }
        if (tempEditingBackground != null) {
            tempEditingBackground.removeFromParent();
            tempEditingBackground.dispose();
        }
    }

    protected void initializeEditBackground() {
        if (mEditingBackground != null) {
            // Starts hidden and becomes visible only while a drag is over the folder.
            mEditingBackground.setVisible(false);
            addChild(mEditingBackground);
        }
    }

    /**
     * Reuses the given view after detaching and emptying it, or makes a new one, and returns it
     * visible at the origin.
     */
    protected UIView createAnimationTempView(UIView tempView) {
        if (tempView == null) {
            tempView = new UIView();
            tempView.ignoreAnchorPointForPosition(true);
        } else {
            tempView.removeFromParent();
            tempView.removeAllChildren();
        }
        tempView.setPosition(0, 0);
        tempView.setVisible(true);
        return tempView;
    }

}
