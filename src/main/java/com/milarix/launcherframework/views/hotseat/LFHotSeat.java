/*
 * Shows the hotseat row: it binds saved items into cells, keeps them ordered by their saved screen
 * index, and acts as both drag source and drop target. During a drag, a placeholder node
 * (mOccupiedTempNode) sits in the cell list to open a gap. onDragEnter and onDragOver move the
 * placeholder, and onDragExit records its index in mOccupiedExitIndex and takes it out. onDrop or
 * onDropCompleted then put a real view at that index. requestPortraitLayout spreads the cells
 * evenly and writes each moved item's new screen index through LauncherModel. Package removal and
 * unavailable-app handling delete icons or folder entries from both the database and the row, and
 * onBindAppAdd restores entries saved by LFUnavailableAppUtils.
 */
package com.milarix.launcherframework.views.hotseat;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFUnavailableAppUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.KKFolderIcon;
import com.milarix.launcherframework.views.hotseat.utils.LFHotSeatUtils;
import com.milarix.launcherframework.views.iconsign.AppIconSignView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public abstract class LFHotSeat extends AbsHotSeat {
    public static final  String TAG = "LFHotSeat";


    /**
     * Name set on the placeholder node built by initOccupiedTempNode.
     */
    protected static final String TEMP_NODE_NAME = "tempNode";


    /**
     * Render-texture snapshot of the long-pressed node, handed to the drag layer as the drag
     * visual; it is disposed on the next long press and in onDragEnd.
     */
    protected UINode mDragView;

    private long time = 0;

    /**
     * Constructor
     * 
     * @param hotseatCallback the hotseat callback implementation
     */
    public LFHotSeat(LFHotseatCallback hotseatCallback) {
        super(hotseatCallback);
    }

    public int getHotseatAppIconX() {
        return 0;
    }

    public int getHotseatAppIconY() {
        return 0;
    }

    /**
     * Reads the icon width from the callback and throws RuntimeException when there is none. As a
     * side effect it resizes the placeholder, so the gap opened during a drag stays exactly one
     * icon wide.
     */
    public int getHotseatAppIconWidth() {
        if (mHotseatCallback == null) {
            throw new RuntimeException("mHotseatCallback must be not null");
        }
        int width =  mHotseatCallback.getIconWidth();

        if (mOccupiedTempNode != null && mOccupiedTempNode.getWidth() != width) {
            mOccupiedTempNode.setWidth(width);
        }
        return width;
    }

    /**
     * Same as the width getter: the callback is required, and the placeholder height is kept in
     * step with the icon height.
     */
    public int getHotseatAppIconHeight() {
        if (mHotseatCallback == null) {
            throw new RuntimeException("mHotseatCallback must be not null");
        }
        int height =  mHotseatCallback.getIconHeight();

        if (mOccupiedTempNode != null && mOccupiedTempNode.getHeight() != height) {
            mOccupiedTempNode.setHeight(height);
        }
        return height;
    }

    @Override
    protected boolean clickHotseatPrepare() {
        // The callback decides when present; onLongPress treats a true result from the long-click
        // variant as "consumed" and starts no drag.
        return (mHotseatCallback != null) ? mHotseatCallback.clickHotseatPrepare() :
            super.clickHotseatPrepare();
    }

    @Override
    protected boolean longClickHotseatPrepare() {
        return (mHotseatCallback != null) ? mHotseatCallback.longClickHotseatPrepare() :
            super.longClickHotseatPrepare();
    }

    @Override
    public void setupLayout(int gridColumns, int gridRows) {
        // The placeholder must exist and be sized before the base layout runs. The width getter
        // called here also throws if no callback is set.
        initOccupiedTempNode(getHotseatAppIconWidth(), getHotseatAppIconHeight());

        super.setupLayout(gridColumns, gridRows);
    }

    @Override
    public void onBindItem(List<ItemInfo> hotSeatAppInfos) {

        time = System.currentTimeMillis();

        LauncherItemView icon;
        // Only the first mMaxCount entries are bound: with mMaxCount 5 and seven infos, entries 5
        // and 6 are skipped. Entries that are neither ShortcutItemInfo nor FolderInfo2 produce no
        // cell. Because addCell uses the screen comparator, the final order follows each item's
        // saved screen, not list order. An empty list binds a single item built by
        // LFHotSeatUtils.makeAppButtonItemInfo instead.
        if(hotSeatAppInfos.size()>0){
            for (int i = 0; i < hotSeatAppInfos.size(); i++) {
                icon = null;
                if(i<mMaxCount)
                {
                    ItemInfo info = hotSeatAppInfos.get(i);
                    if (info instanceof ShortcutItemInfo) {
                        icon = createAppIconView((ShortcutItemInfo) info);
                    } else if(info instanceof FolderInfo2){
                        FolderInfo2 folderInfo = (FolderInfo2)info;
                        icon = createFolderIconView(folderInfo);
                    }
                    if (icon != null) {
                        addCell(icon);
                    }
                }
            }
        }else{
            ShortcutItemInfo info = LFHotSeatUtils.makeAppButtonItemInfo();
            icon = createAppIconView(info);
            if (icon != null) {
                addCell(icon);
            }

        }


        // A non-animated layout snaps the new cells into their slots and persists any index that
        // differs from the saved screen.
        requestLayout(false);

    }

    @Override
    public boolean onBindAppAdd(ApplicationInfo2 itemInfo) {
        // Returns true when the app may be shown. That is the case when its intent is already in
        // the database, or when a saved record restores it into this row or into a folder in this
        // row. Without an application context from Gdx.cntx, nothing is looked up and the result
        // is false.
        boolean canBind = false;

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }

        ItemInfo result;
        if (context != null) {
            // The shortcut form of the app is what gets matched, stored and shown.
            ShortcutItemInfo shortcutInfo = itemInfo.toShortcutInfo();
            if (isExistInDb(context, shortcutInfo)) {
                canBind = true;
            } else {
                // Looks up the record kept by LFUnavailableAppUtils.save when the app was last
                // made unavailable; its container and cell fields decide where the app comes back.
                result = LFUnavailableAppUtils.queryItemInfo(context, itemInfo);
                if (result != null && result.container == -101L) {
                    // Restores only while there is room and the saved screen is below mMaxCount.
                    // The saved screen, capped at the list size, is also used as the insertion index.
                    if (mCellArray.size() < mMaxCount && result.screen < mMaxCount) {
                        // Example: two cells, saved screen 4, mMaxCount 5 gives index 2. The info
                        // still holds screen 4 until the next layout sees it at slot 2 and moves
                        // it to screen 2 in the database.
                        int index = Math.min(result.screen, mCellArray.size());
                        shortcutInfo.screen = result.screen;
                        shortcutInfo.cellX = result.cellX;
                        shortcutInfo.cellY = result.cellY;
                        shortcutInfo.container = result.container;

                        // The database row is written with the capped index as its screen and -101
                        // as its container, the same container value the layout code writes for
                        // cells of this row.
                        LauncherModel.addItemToDatabase(context, shortcutInfo,
                            -101L, index, shortcutInfo.cellX, shortcutInfo.cellY, false);
                        AppIconView appIconView = createAppIconView(shortcutInfo);
                        // insertCell uses the explicit index and bypasses the screen comparator
                        // that addCell would use.
                        insertCell(appIconView, index);

                        requestLayout(false);
                        canBind = true;
                    }
                } else if (result != null && result.container > 0 && mHotseatCallback != null) {
                    FolderInfo folderInfo =
                        mHotseatCallback.getFolderInfoByContainer(result.container);
                    // The folder must itself sit in this row and its screen must be a valid cell
                    // index before getItemAt is called with it.
                    if (folderInfo != null
                        && folderInfo.container == -101L
                        && folderInfo.screen < mCellArray.size()) {

                        UINode child = getItemAt(folderInfo.screen);
                        if (child instanceof AbsFolderIcon) {
                            shortcutInfo.screen = result.screen;
                            shortcutInfo.cellX = result.cellX;
                            shortcutInfo.cellY = result.cellY;
                            ((AbsFolderIcon)child).addItem(shortcutInfo, true, false);
                            canBind = true;
                        }
                    }

                }
            }
        }

        return canBind;
    }

    /**
     * Permanent removals match by package and drop the entries outright. Otherwise matching is by
     * component name, and each entry is saved through LFUnavailableAppUtils first, so onBindAppAdd
     * can restore it later.
     */
    @Override
    public void onRemoveItems(ArrayList<String> packageNames, ArrayList<ItemInfo> appInfos,
        boolean permanent) {
        if (permanent) {
            removeItemsByPackageName(packageNames);

        } else {
            this.removeUnavailableItemsByApplicationInfo(appInfos);
        }
    }

    @Override
    protected void onCreateContainer() {
        super.onCreateContainer();
    }

    @Override
    protected void initializeContainer() {
        // Installs the long-press listener on the container before base initialization;
        // mTouchListener is only non-null once onCreateTouchListener has run.
        if(mContainer!=null){
            mContainer.setOnGestureCaptureListener(mTouchListener);
        }
        super.initializeContainer();
    }
    /**
     * Built once by onCreateTouchListener; its only override is onLongPress.
     */
    private UIGestureListener mTouchListener;

    @Override
    protected void onCreateTouchListener() {
        // Guarded so repeated calls keep the same listener instance.
        if(mTouchListener==null){
            mTouchListener = new UIGestureAdapter() {

                @Override
                public boolean onLongPress(UIInputEvent event, final float x, final float y) {

                    // Long press drags the pressed icon. The flow is: callback veto, then ignore
                    // while any icon animates, then refuse the app-button entry, then snapshot,
                    // then a scale bounce, and only then startDrag. True means the press was
                    // consumed or ignored; false is returned once a drag has been scheduled or
                    // nothing draggable was hit.
                    if(longClickHotseatPrepare())
                    {
                        cancelOtherTouchFocus(null);
                        return true;
                    }

                    // Without a container there are no cells to hit-test, so the press is
                    // swallowed.
                    if(mContainer==null){
                        return true;
                    }


                    // Ignore the long press while any icon is still animating
                    for (UINode node : mContainer.getChildren()) {
                        if(node.getNumberOfRunningActions()>0){
                            return true;
                        }
                    }

                    // Hit-tests the press point; only LauncherItemView nodes can be dragged.
                    final UINode node = getOnClickUINode(x, y);
                    if(node!=null&&node instanceof LauncherItemView)
                    {
                        LauncherItemView appIconView = (LauncherItemView) node;
                        ItemInfo itemInfo = appIconView.getItemInfo();

                        if(itemInfo instanceof ShortcutItemInfo)
                        {
                            ShortcutItemInfo info = (ShortcutItemInfo) itemInfo;
                            // Entries that LFHotSeatUtils.isAppButtonRank reports are never
                            // dragged.
                            if(LFHotSeatUtils.isAppButtonRank(info)) {
                                return false;
                            }
                        }
                        // Disposes a leftover outline from an earlier drag before a new one is
                        // created, so at most one snapshot is alive.
                        if (mDragView != null && !mDragView.isDisposed()) {
                            mDragView.stopAllActions();
                            mDragView.removeFromParent();
                            mDragView.dispose();
                        }
                        mDragView = null;

                        // The unread sign and decoration icon are hidden before the outline is
                        // created; onDropCompleted shows them again for non-folder drags.
                        if(node instanceof AppIconSignView){
                            AppIconSignView appIconSignView =(AppIconSignView) node;
                            appIconSignView.hideUnreadSign();
                        }

                        if(node instanceof AppIconView) {
                            AppIconView appIcon = (AppIconView) node;
                            appIcon.hideDecorationIcon();
                        }

                        // The outline is made before prepareForDrag and before the bounce, so it
                        // reflects the node at its current scale.
                        mDragView = createDragOutline(node);
                        mDragLayer.prepareForDrag();
                        UIScaleByAction scaleAction = UIScaleByAction.obtain_2(0.15f, 1.1f);

                        // The scale is captured before the bounce so the node returns to it once
                        // the drag begins; the drag starts only when the sequence reaches the
                        // runnable.
                        final float startScale = node.getScale();

                        // Clears running actions so a leftover move or scale does not fight the
                        // bounce.
                        node.stopAllActions();
                        node.runAction(UISequenceAction.obtain(scaleAction,
                                UIRunnableAction.obtain(new Runnable() {

                                    @Override
                                    public void run() {

                                        // This hotseat is the drag source, so its onDragStart,
                                        // onDragEnd and onDropCompleted receive this drag.
                                        mDragLayer.startDrag(node, mDragView, LFHotSeat.this, ((LauncherItemView) node).getItemInfo(),
                                                UIDragLayer.DRAG_ACTION_MOVE);

                                        node.setScale(startScale);

                                    }
                                })));
                        return false;
                    }
                    return false;
                }

            };
        }
    }

    // ---------------------------------------------------------------------------------------
    // DropTarget

    @Override
    public boolean supportsFlingToDelete() {
        // Fling-to-delete is off, so the two fling callbacks below are left empty.
        return false;
    }

    @Override
    public void onFlingToDelete(UIDragObject dragObject, Vector2 vel) {
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public boolean isDropEnabled() {
        // Always enabled; whether a particular drop is taken is decided in acceptDrop.
        return true;
    }

    @Override
    public UIDropTarget getDropTargetDelegate(UIDragObject dragObject) {
        // No delegate: drops are handled by this hotseat itself.
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // UIDragSource

    @Override
    public void onDragStart(UIDragSource source, UINode node, Object info, int dragAction) {

        // Touch on the row stays disabled until onDragEnd. The exit index is cleared so a value
        // from an earlier drag is never used as an insertion index.
        if (mHotseatCallback != null) {
            mHotseatCallback.onDragStart();
        }

        disableTouch();

        mOccupiedExitIndex = -1;
    }

    @Override
    public void onDragEnd() {

        // Mirrors onDragStart. Setting DRAG_MODE_NONE also runs the folder cleanups in
        // setDragMode, and the drag outline is disposed here.
        if (mHotseatCallback != null) {
            mHotseatCallback.onDragEnd();
        }

        enableTouch();

        mOccupiedExitIndex = -1;
        this.setDragMode(DRAG_MODE_NONE);

        if (mDragView != null && !mDragView.isDisposed()) {
            mDragView.stopAllActions();
            mDragView.removeFromParent();
            mDragView.dispose();
        }
        mDragView = null;

    }

    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject dragObject,
        boolean isFlingToDelete, boolean success) {
        // Folder drags return immediately, so none of the restore logic below runs for them.
        if(dragObject.mDragInfo instanceof FolderInfo2){
            return;
        }
       if(dragObject.mDragNode instanceof AppIconSignView){
           AppIconSignView appIconSignView =(AppIconSignView) dragObject.mDragNode;
           appIconSignView.showUreadSign();
       }

       if(dragObject.mDragNode instanceof AppIconView) {
           AppIconView appIcon = (AppIconView) dragObject.mDragNode;
           appIcon.showDecorationIcon();
       }

        // A LFAbsDropTarget can ask to keep the cell; a false value here routes the drag into the
        // restore branch below.
        boolean needRemoveDragCell = true;
        if ((target instanceof LFAbsDropTarget)) {
            needRemoveDragCell = ((LFAbsDropTarget)target).needRemoveDragCell();
        }

        if (mHotseatCallback != null) {
            mHotseatCallback.onDropCompleted();
            mHotseatCallback.playDropTargetOutAnimation(true);

        }

        // Dropped elsewhere successfully: the original cell is disposed. Dropped on this hotseat:
        // onDrop has already inserted the node, so it only needs to become visible again.
        if (target != null && success && needRemoveDragCell && !dragObject.mCancelled) {
            if (target != this) {
                disposeHotseatCell((LauncherItemView)dragObject.mDragNode);
            } else {
                dragObject.mDragNode.setVisible(true);
            }
        } else {
            // Failed, cancelled or kept drops put the node back. For example, with
            // mOccupiedExitIndex 2, it takes the placeholder's position and is inserted at index
            // 2, then the layout animates it.
            if (dragObject.mDragNode instanceof LauncherItemView) {
                LauncherItemView dragNode = (LauncherItemView)dragObject.mDragNode;
                // A value above -1 means onDragExit removed the placeholder from that index.
                if (mOccupiedExitIndex > -1) {
                    dragNode.setPosition(mOccupiedTempNode.getPosition());
                    removeCell(mOccupiedTempNode);
                    insertCell(dragNode, mOccupiedExitIndex);
                } else {
                    removeCell(mOccupiedTempNode);
                    // With no recorded exit index, addCell places the node by its saved screen via
                    // the comparator.
                    addCell(dragNode);
                }

                dragObject.mDragNode.setVisible(true);
                requestLayout(true);
            }

        }

    }

    @Override
    public void onDragEnter(UIDragObject dragObject) {

        // Only app and shortcut drags react on entry; other drag types leave the row untouched.
        if (dragObject.mDragInfo instanceof ApplicationInfo2 ||
            dragObject.mDragInfo instanceof ShortcutItemInfo) {
            if (mHotseatCallback != null) {
                mHotseatCallback.onDragEnter();
            }

            final int count = mContainer.getChildrenCount();
            float[] dragPosition = getDragViewVisualCenter(dragObject.mDragView, null);
            // Cell index under the drag view's visual center in world space.
            int index = pointToCell(dragPosition);

            if (dragObject.mDragSource instanceof LFHotSeat) {
                boolean repos = false;
                UINode dragNode = dragObject.mDragNode;

                int dIndex = mCellArray.indexOf(dragNode);
                int oIndex = mCellArray.indexOf(mOccupiedTempNode);

                // Replace the dragged node by the placeholder node
                if (oIndex == -1  && dIndex != -1) {
                    // The placeholder inherits the dragged node's index and position, so the gap
                    // opens exactly where the icon was lifted.
                    oIndex = dIndex;
                    Vector3 dragNodePosition = dragNode.getPosition();
                    mOccupiedTempNode.setPosition(dragNodePosition);
                    removeCell((LauncherItemView)dragNode);
                    insertCell(mOccupiedTempNode, oIndex);
                }

                if (oIndex == index) {
                    mDragState = DRAG_STATE_ENTER;

                } else {
                    // The placeholder moves to the pointer's cell; starting it at the pointer
                    // position makes the animated layout slide it from there.
                    repos = true;
                    mOccupiedTempNode.setPosition(dragPosition[0],dragPosition[1]);
                    removeCell(mOccupiedTempNode);
                    insertCell(mOccupiedTempNode, index);
                }

                if (repos) {
                    requestLayout(true);
                }

            } else {
                // A full row opens no gap; only a folder under the pointer gets enter feedback.
                if (count >= mMaxCount) {
                    int cell = pointToCell(dragPosition);
                    UINode cellView = mCellArray.get(cell);
                    if (cellView != null && cellView instanceof AbsFolderIcon) {
                        if (!(dragObject.mDragInfo instanceof FolderInfo2)) {
                            AbsFolderIcon folderIcon = (AbsFolderIcon)cellView;
                            folderIcon.onDragEnter(dragObject.mDragInfo);
                        }
                    }
                    return;
                }

                // For drags from elsewhere, a gap is opened at the pointer index and neighbours
                // animate aside.
                mOccupiedTempNode.setPosition(dragPosition[0],dragPosition[1]);
                insertCell(mOccupiedTempNode, index);
                requestLayout(true);
            }

            mDragState = DRAG_STATE_ENTER;
        }

    }

    @Override
    public void onDragExit(UIDragObject dragObject) {

        // Unlike onDragEnter, folder drags are also handled here.
        if (dragObject.mDragInfo instanceof ShortcutItemInfo ||
            dragObject.mDragInfo instanceof ApplicationInfo2 ||
            dragObject.mDragInfo instanceof FolderInfo2) {
            if (mHotseatCallback != null) {
                mHotseatCallback.onDragExit();
            }

            // The placeholder's index is kept before it is removed; onDrop and onDropCompleted
            // insert the real view at this index. It is -1 when no placeholder was in the list.
            mOccupiedExitIndex = mCellArray.indexOf(mOccupiedTempNode);
            if (mOccupiedExitIndex > -1) {
                removeCell(mOccupiedTempNode);
                requestLayout(true);
            }

            mDragState = DRAG_STATE_EXIT;
            // Resetting the mode also runs the folder cleanups, so no folder stays highlighted
            // after the pointer leaves.
            this.setDragMode(DRAG_MODE_NONE);
            mDragOverIcon = null;
        }
    }

    @Override
    public void onDragOver(UIDragObject dragObject) {

        if (dragObject.mDragInfo instanceof ShortcutItemInfo ||
            dragObject.mDragInfo instanceof ApplicationInfo2) {
            if (mHotseatCallback != null) {
                mHotseatCallback.onDragOver();
            }

            float[] dragPosition = getDragViewVisualCenter(dragObject.mDragView, null);
            int index = pointToCell(dragPosition);

            int oIndex = mCellArray.indexOf(mOccupiedTempNode);
            // Presence is checked against the container's children rather than mCellArray.
            boolean hasTempOccupiedNode =
                mContainer.indexOfChild(mOccupiedTempNode) > -1 ? true : false;

            // pointToCell must yield an index inside mCellArray here; the cell under the pointer
            // is recorded, and a change resets the drag mode.
            LauncherItemView overCellView = mCellArray.get(index);
            setCurrentDropOverCell(overCellView);

            if (hasTempOccupiedNode) {
                // The placeholder is only moved and a layout only requested when the pointer has
                // moved to another cell, so repeated over events on one cell do no work.
                if (index != oIndex) {
                    removeCell(mOccupiedTempNode);
                    insertCell(mOccupiedTempNode, index);
                    requestLayout(true);
                }
            } else {
                insertCell(mOccupiedTempNode, index);
                requestLayout(true);
            }

            mDragState = DRAG_STATE_OVER;
        }
    }

    @Override
    public boolean acceptDrop(UIDragObject dragObject) {
        // Taken together, the type checks admit only ApplicationInfo2 and ShortcutItemInfo that
        // are not DashInfo; a FolderInfo2 never passes.
        if ((dragObject.mDragInfo instanceof ApplicationInfo2
            || dragObject.mDragInfo instanceof ShortcutItemInfo
                || dragObject.mDragInfo instanceof FolderInfo2)
                    && !(dragObject.mDragInfo instanceof DashInfo)
                        && !(dragObject.mDragInfo instanceof FolderInfo2)) {

            // The callback is notified for every admitted type, before the capacity check.
            if (mHotseatCallback != null) {
                mHotseatCallback.acceptDrop();
            }

            final int count = mContainer.getChildrenCount();
            // The count includes every container child. For example, with mMaxCount 5, four
            // children accept and five reject.
            final boolean didFull = count >= mMaxCount ? true : false;
            if (!didFull) {
                return !(dragObject.mDragInfo instanceof FolderInfo2);
            } else if (!(dragObject.mDragInfo instanceof FolderInfo2)) {
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onDrop(UIDragObject dragObject) {

        if (mHotseatCallback != null) {
            mHotseatCallback.onDrop();
        }

        // Nothing is inserted when the container already holds mMaxCount or more children.
        final int count = mContainer.getChildrenCount();
        float[] dragPosition = getDragViewVisualCenter(dragObject.mDragView, null);
        pointToCell(dragPosition);

        if (dragObject.mDragNode instanceof LauncherItemView) {
            LauncherItemView cellView = (LauncherItemView)dragObject.mDragNode;
            ItemInfo info = (ItemInfo)dragObject.mDragInfo;

            if (count < mMaxCount) {
                // Drops from another source get a new view built from the drag info; a drag from
                // this hotseat reuses its own dragged node.
                if (dragObject.mDragSource != this) {
                    if (info instanceof ShortcutItemInfo) {

                        ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info;

                        final AppIconView appIconView = createAppIconView(shortcutInfo);
                        cellView = appIconView;
                        // Positions of such nodes refer to their corner, matching the half-size
                        // offset in getDragViewVisualCenter.
                        cellView.ignoreAnchorPointForPosition(true);

                    } else if (info instanceof FolderInfo2) {
                        FolderInfo2 userFolderInfo = (FolderInfo2)info;
                        if (info.container == -200L) {

                            // A new FolderInfo2 built from the dragged one is handed to the
                            // callback with container -101 and the recorded exit index.
                            FolderInfo2 folderCopy = new FolderInfo2(userFolderInfo);
                            if (mHotseatCallback != null) {
                                IFolderIcon folderIcon =
                                    mHotseatCallback.addFolder(folderCopy,
                                        -101L,
                                        mOccupiedExitIndex, -1, -1);

                                cellView = (AbsFolderIcon)folderIcon;
                            }

                        } else {

                            final AbsFolderIcon folderIcon = createFolderIconView(userFolderInfo);
                            cellView = folderIcon;

                        }
                        cellView.ignoreAnchorPointForPosition(true);

                    } else if (info instanceof ApplicationInfo2) {
                        ShortcutItemInfo temInfo = ((ApplicationInfo2)info).toShortcutInfo();
                        final AppIconView appIconView = createAppIconView(temInfo);
                        cellView = appIconView;
                        cellView.ignoreAnchorPointForPosition(true);
                    }
                }

                // The view starts at the placeholder's position, so the layout animates it from
                // the gap into its slot at mOccupiedExitIndex.
                cellView.setPosition(mOccupiedTempNode.getPosition());
                insertCell(cellView, mOccupiedExitIndex);
                requestLayout(true);
                setDragMode(DRAG_MODE_NONE);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Layout

    @Override
    protected void requestLayout(boolean animation) {
        // Layout always uses the portrait arrangement.
        requestPortraitLayout(animation);
    }

    protected void requestPortraitLayout(final boolean animation) {
        int childCount = mContainer.getChildrenCount();
        // An empty container is skipped, which also avoids dividing by a zero child count.
        if (childCount == 0) {
            return;
        }

        float width = this.getWidth() - mLeftMargin - mRightMargin;
        // Example: width 500 with margins 10 and 10 and four children gives itemWidth 120. Child 2
        // with icon width 80 gets x = 10 + 240 + 20 = 270.
        final float itemWidth = width / childCount;

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }

        for (int i = 0; i < childCount; i++) {
            // Slots follow mCellArray order, which must hold at least as many entries as the
            // container has children. Children with no ItemInfo are skipped, which is why the
            // placeholder is given a blank one.
            final LauncherItemView child = mCellArray.get(i);
            ItemInfo info = child.getItemInfo();
            if (info == null) {
                continue;
            }

            float iconWidth = child.getWidth();
            final float x = mLeftMargin + i * itemWidth + (itemWidth - iconWidth) / 2;
            final float y = getCellPositionY(child);

            // Persist the new hotseat position of real items
            if ((i != info.screen || info.container != -101L)
                && child != mOccupiedTempNode) {
                // The placeholder is excluded so it never reaches the database. The container test
                // also catches items that arrived from another container, which are moved into
                // this row's container.
                info.screen = i;

                if (context != null) {
                    LauncherModel.moveItemInDatabase(context, info,
                        -101L, info.screen, info.cellX,
                        info.cellY);
                }
            }

            float childX = child.getX();
            float childY = child.getY();

            // Stopping first prevents a previous move from stacking with the new one; the
            // animation restarts from the child's current spot.
            child.stopAllActions();
            if (animation) {
                child.setPosition(childX, childY);
                UIMoveToAction move = UIMoveToAction.obtain_2(0.15F, x, y);
                child.runAction(move);
                // When the move stops, the child is set exactly on its target.
                move.addListener(new UIAction.UIActionAdapter() {

                    @Override
                    public void onActionStop(UIAction action) {
                        child.setPosition(x, y);
                    }
                });
            } else {
                child.setPosition(x, y);
            }
        }

    }

    protected void requestLandscapeLayout(boolean animation) {
        // Vertical counterpart of the portrait layout, stacking slots upward from the bottom
        // margin. Example: height 600 with margins 50 and 50 and five children gives itemHeight
        // 100. Child 1 with icon height 80 gets y = 50 + 100 + 10 = 160.
        float childCount = mContainer.getChildrenCount();

        float height = this.getHeight() - mLandscapeTopMargin - mLandscapeBottomMargin;
        final float itemHeight = height / childCount;

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }

        for (int i = 0; i < childCount; i++) {
            final LauncherItemView child = mCellArray.get(i);
            ItemInfo info = child.getItemInfo();
            if (info == null) {
                continue;
            }

            float iconHeight = child.getHeight();
            float x = getLandscapeCellPositionX(child);
            float y = mLandscapeBottomMargin + i * itemHeight + (itemHeight - iconHeight) / 2;

            // Same persistence rule as the portrait layout: real items whose slot or container
            // changed are moved in the database.
            if ((i != info.screen || info.container != -101L)
                && child != mOccupiedTempNode) {
                info.screen = i;

                if (context != null) {
                    LauncherModel.moveItemInDatabase(context, info,
                        -101L, info.screen, info.cellX,
                        info.cellY);
                }
            }

            float childX = child.getX();
            float childY = child.getY();

            child.stopAllActions();
            if (animation) {
                child.setPosition(childX, childY);
                UIMoveToAction move = UIMoveToAction.obtain_2(0.15F, x, y);
                child.runAction(move);
                move.addListener(new UIAction.UIActionAdapter() {

                    @Override
                    public void onActionStop(UIAction action) {
                        child.setPosition(x, y);
                    }
                });
            } else {
                child.setPosition(x, y);
            }
        }
    }

    @Override
    public AbsFolderIcon addFolder(FolderInfo2 info, int screen, int cellX, int cellY) {

        // The screen is set before addCell, because the comparator places the folder by this
        // value.
        info.screen = screen;
        info.cellX = cellX;
        info.cellY = cellY;

        AbsFolderIcon folderIcon = createFolderIconView(info);

        addCell(folderIcon);

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }
        if (context != null) {

            // Persisted with container -101 only when an application context is available; the
            // icon is added either way.
            LauncherModel.addItemToDatabase(context, info,
                -101L, screen, cellX, cellY, false);
        }

        return folderIcon;

    }

    public void addCell(LauncherItemView cell, Comparator<LauncherItemView> c) {
        // Without a comparator, insertLastCell gives the cell screen Integer.MAX_VALUE and
        // re-enters through the default comparator.
        if (c == null) {
            this.insertLastCell(cell);
        } else {
            // The comparator never returns 0, so the search result is always negative and the cell
            // is always added. Example: screens [0,2,2] and a new cell with screen 2 give -4, so
            // it goes to index 3, after the existing equal screens.
            int index = Collections.binarySearch(mCellArray, cell, c);
            if (index < 0) {
                mCellArray.add(-(index + 1), cell);

                mContainer.addChild(cell);
            }
        }
    }

    public void addCell(LauncherItemView cell) {
        this.addCell(cell, mHotseatComparator);
    }

    protected void insertFirstCell(LauncherItemView cell) {
        // Screen -1 sorts the cell before every cell whose screen is zero or more.
        cell.getItemInfo().screen = -1;

        this.addCell(cell);
    }

    protected void insertLastCell(LauncherItemView cell) {
        cell.getItemInfo().screen = Integer.MAX_VALUE;

        this.addCell(cell);
    }

    protected void insertCell(LauncherItemView cell, int index) {

        if (cell != null) {
            // The index must lie between 0 and the list size, or List.add throws. A null cell is
            // only logged with a stack trace.
            mContainer.addChild(cell);
            mCellArray.add(index, cell);

        } else {
            Log.d(TAG, "insertCell", new Throwable());
        }

    }

    protected void removeCell(LauncherItemView cell) {
        if (cell != null) {
            // Only detaches the node from its parent; the node is not disposed.
            cell.removeFromParent();
        } else {
            Log.d(TAG, "removeCell", new Throwable());
        }
    }

    protected void disposeCell(LauncherItemView cell) {
        if (cell != null) {
            Log.d(TAG, "disposeCell->" + cell.toString(), new Throwable());
            // Cells hosted in a UICellLayout two levels up are removed through that layout; any
            // other cell is simply detached. The node is disposed in both cases.
            UICellLayout parent = getParentCellLayoutForView(cell);
            if (parent != null) {
                parent.removeView(cell);
            } else {
                removeCell(cell);
            }
            cell.dispose();
        } else {
            Log.d(TAG, "disposeCell", new Throwable());
        }
    }

    protected void disposeHotseatCell(LauncherItemView cell) {
        if (cell != null) {
            Log.d(TAG, "disposeHotseatCell->" + cell.toString(), new Throwable());

            // Detaches and disposes without looking for a cell layout.
            removeCell(cell);
            cell.dispose();
        } else {
            Log.d(TAG, "disposeHotseatCell", new Throwable());
        }
    }

    protected void clearCells() {
        mContainer.removeAllChildren();

    }

    // ---------------------------------------------------------------------------------------
    // protected function

    protected void initOccupiedTempNode(float width, float height) {

        // Created once with a blank ItemInfo, so the layout loop lays it out instead of skipping
        // it. Later calls only resize it.
        if (mOccupiedTempNode == null) {

            mOccupiedTempNode = new LauncherItemView();
            ItemInfo itemInfo = new ItemInfo();

            mOccupiedTempNode.setItemInfo(itemInfo);
            mOccupiedTempNode.setName(TEMP_NODE_NAME);
            mOccupiedTempNode.setSize(width, height);
            mOccupiedTempNode.ignoreAnchorPointForPosition(true);
        } else {
            mOccupiedTempNode.setSize(width, height);
        }

    }

    /**
     * Get the visual center point of drag view
     * 
     * @param dragView the drag view
     * @param res return value
     * @return value x=float[0], y=float[1]
     * 
     */
    protected float[] getDragViewVisualCenter(UINode dragView, float[] res) {

        // A caller-supplied array is filled and returned, so repeated calls can avoid allocation.
        if (res == null) {
            res = new float[2];
        }

        // Example: corner-positioned node at (100, 40), size 80 by 80, gives the local center
        // (140, 80). A node positioned by its anchor uses its position directly. The parent node
        // must be non-null for the world-space conversion.
        if (dragView.isIgnoreAnchorPointForPosition()) {
            res[0] = dragView.getX() + dragView.getWidth() * .5f;
            res[1] = dragView.getY() + dragView.getHeight() * .5f;
        } else {
            res[0] = dragView.getX();
            res[1] = dragView.getY();
        }

        dragView.getParentNode().convertToWorldSpace(res);

        return res;

    }

    /**
     * Sorts ascending by saved screen. Equal screens compare as -1, which makes addCell's binary
     * search place a newcomer after existing cells with the same screen.
     */
    private Comparator<LauncherItemView> mHotseatComparator = new Comparator<LauncherItemView>() {

        @Override
        public int compare(LauncherItemView lhs, LauncherItemView rhs) {

            int lscreen =lhs.getItemInfo().screen;
            int rscreen =rhs.getItemInfo().screen;

            if (lscreen != rscreen) {
                return lhs.getItemInfo().screen - rhs.getItemInfo().screen;
            }

            return  -1;
        }

    };

    private void removeItemsByPackageName(ArrayList<String> packages) {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }

        // Matches are collected first and removed after the loop, so the container is not modified
        // while its children are being iterated.
        ArrayList<LauncherItemView> removes = new ArrayList<LauncherItemView>();

        int childCount = mContainer.getChildrenCount();
        for (int i = 0; i < childCount; i++) {
            UINode child = mContainer.getChildAt(i);

            if (child instanceof LauncherItemView) {
                LauncherItemView view = (LauncherItemView)child;
                ItemInfo tag = view.getItemInfo();
                if (tag instanceof ShortcutItemInfo) {
                    ShortcutItemInfo info = (ShortcutItemInfo)tag;
                    if (removeHotseatItemByPackageName(context, packages, info)) {
                        removes.add(view);
                    }

                } else if (tag instanceof FolderInfo2) {
                    FolderInfo2 info = (FolderInfo2)tag;
                    if (removeFolderItemByPackageName(context, packages, info)) {
                        removes.add(view);
                    }
                }
            }
        }

        // Disposes every matched view and animates the remaining cells closed.
        removeCellItems(removes);
    }

    private boolean removeHotseatItemByPackageName(Context context, ArrayList<String> packageNames,
        ShortcutItemInfo info) {
        boolean needRemoveHotseatItem = false;

        ComponentName cn = info.getComponentName();
        // The database row is deleted only when a context exists, but a match is reported
        // regardless, so the view is still removed.
        if (cn != null && packageNames.contains(cn.getPackageName())) {
            if (context != null) {
                LauncherModel.deleteItemFromDatabase(context, info);
            }

            needRemoveHotseatItem = true;
        }
        return needRemoveHotseatItem;
    }

    private boolean removeFolderItemByPackageName(Context context, ArrayList<String> packageNames,
        FolderInfo2 folderInfo) {
        boolean needRemoveFolderIcon = false;

        // Matching entries are gathered first so the folder contents are not changed while
        // iterating.
        ArrayList<ShortcutItemInfo> folderRemoves = new ArrayList<ShortcutItemInfo>();

        for (ItemInfo s : folderInfo.getContents()) {
            if (s instanceof ShortcutItemInfo) {
                ComponentName cn = ((ShortcutItemInfo)s).getComponentName();
                if (cn != null && packageNames.contains(cn.getPackageName())) {
                    folderRemoves.add((ShortcutItemInfo)s);
                }
            }
        }

        if (folderRemoves.size() > 0) {
            for (ShortcutItemInfo remove : folderRemoves) {
                if (context != null) {
                    LauncherModel.deleteItemFromDatabase(context, remove);
                }
                folderInfo.removeItem(remove, false, false);
            }

            UICellView child = null;
            UICellInfo cellInfo = null;
            // A folder left with a single item is replaced by that item's icon
            if (folderInfo.getContents().size() == 1) {
                ItemInfo finalItem = folderInfo.getContents().get(0);
                if (finalItem instanceof ShortcutItemInfo) {
                    child = createAppIconView((ShortcutItemInfo)finalItem);
                    cellInfo = new UICellInfo();
                    cellInfo.mCellX = folderInfo.cellX;
                    cellInfo.mCellY = folderInfo.cellY;
                    cellInfo.mSpanX = folderInfo.spanX;
                    cellInfo.mSpanY = folderInfo.spanY;
                    cellInfo.mScreen = folderInfo.screen;
                    child.setPosition(child.getPosition());
                }
            }

            if (folderInfo.getContents().size() <= 1) {
                // An open folder is closed and removed through the callback; otherwise only its
                // database row is deleted. Either way true is returned, so the folder icon leaves
                // the row.
                if (mHotseatCallback != null && mHotseatCallback.isFolderOpen()) {
                    mHotseatCallback.closeFolder(false);
                    mHotseatCallback.removeFolder(folderInfo);
                } else if (context != null) {
                    LauncherModel.deleteItemFromDatabase(context, folderInfo);
                }

                needRemoveFolderIcon = true;
            }

            // The replacement icon is only added when the folder lives in this row's container.
            if (child != null && folderInfo.container == -101L) {
                addInHotseat(child, cellInfo.mScreen, cellInfo.mCellX, cellInfo.mCellY,
                    cellInfo.mSpanX, cellInfo.mSpanY);
            }

            folderInfo.notifyItemsChanged(false);
        }
        return needRemoveFolderIcon;
    }

    private void removeUnavailableItemsByApplicationInfo(ArrayList<ItemInfo> appInfos) {

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }

        // Only ApplicationInfo2 entries contribute component names; other item types in the list
        // are ignored.
        HashSet<ComponentName> cns = new HashSet<ComponentName>();
        for (ItemInfo item : appInfos) {
            if (item instanceof ApplicationInfo2) {
                cns.add(((ApplicationInfo2)item).getComponentName());
            }
        }

        ArrayList<LauncherItemView> removes = new ArrayList<LauncherItemView>();

        int childCount = mContainer.getChildrenCount();
        for (int i = 0; i < childCount; i++) {
            UINode child = mContainer.getChildAt(i);

            if (child instanceof LauncherItemView) {
                LauncherItemView view = (LauncherItemView)child;
                ItemInfo tag = view.getItemInfo();
                if (tag instanceof ShortcutItemInfo) {
                    ShortcutItemInfo info = (ShortcutItemInfo)tag;
                    // Matching uses the intent's component, so a hotseat shortcut must carry a
                    // non-null intent here.
                    ComponentName cn = info.intent.getComponent();
                    if (cn != null && cns.contains(cn)) {
                        if (removeUnavailableHotseatItem(context, cns, info)) {
                            removes.add(view);
                        }
                    }

                } else if (tag instanceof FolderInfo2) {
                    FolderInfo2 info = (FolderInfo2)tag;
                    // Folder entries are pulled out and saved, but the folder icon itself stays in
                    // the row, since this check returns false.
                    if (removeUnavailableFolderItem(context, cns, info)) {
                        removes.add(view);
                    }
                }
            }
        }

        removeCellItems(removes);
    }

    private boolean removeUnavailableHotseatItem(Context context, HashSet<ComponentName> cns,
        ShortcutItemInfo info) {
        boolean needRemoveHotseatItem = false;

        ComponentName cn = info.getComponentName();
        if (cn != null && cns.contains(cn)) {
            if (context != null) {
                // The entry is saved before it is deleted, so onBindAppAdd can later find its
                // container and position and put it back.
                LFUnavailableAppUtils.save(context, info);
                LauncherModel.deleteItemFromDatabase(context, info);
            }

            needRemoveHotseatItem = true;
        }
        return needRemoveHotseatItem;
    }

    private boolean removeUnavailableFolderItem(Context context, HashSet<ComponentName> cns,
        FolderInfo2 folderInfo) {
        boolean needRemoveFolderIcon = false;

        ArrayList<ItemInfo> folderRemoves = new ArrayList<ItemInfo>();

        for (ItemInfo s : folderInfo.getContents()) {
            if (s instanceof ShortcutItemInfo) {
                ComponentName cn = ((ShortcutItemInfo)s).intent.getComponent();
                if (cn != null && cns.contains(cn)) {
                    folderRemoves.add(s);
                }
            }
        }

        if (folderRemoves.size() > 0) {
            for (ItemInfo remove : folderRemoves) {
                if (context != null) {
                    LFUnavailableAppUtils.save(context, remove);
                    LauncherModel.deleteItemFromDatabase(context, remove);
                }
                folderInfo.removeItem(remove, false, false);
            }

            folderInfo.notifyItemsChanged(false);
        }
        return needRemoveFolderIcon;
    }

    protected void removeCellItems(ArrayList<LauncherItemView> removes) {
        for (LauncherItemView remove : removes) {
            // Cells that are drop targets are unregistered from the drag layer before disposal, so
            // drops are not routed to disposed nodes.
            if (remove instanceof UIDropTarget) {
                mDragLayer.removeDropTarget((UIDropTarget)remove);
            }

            disposeHotseatCell(remove);
        }

        // One animated layout at the end closes all gaps at once.
        requestLayout(true);
    }

    // -----------------------------------------------------------------------------------------------
    // Add to folder handling.

    protected static final int DRAG_MODE_NONE = 0;

    protected static final int DRAG_MODE_CREATE_FOLDER = 1;

    protected static final int DRAG_MODE_ADD_TO_FOLDER = 2;

    /**
     * Delay passed to scheduleOnce when a folder creation is pending in manageFolderFeedback.
     */
    protected static final float FOLDER_CREATION_TIMEOUT = 0f;

    protected static final float ICON_OFFSET = 10f;

    /**
     * Folder icon currently showing add-to-folder feedback; cleanupAddToFolder ends that feedback
     * and clears it.
     */
    protected AbsFolderIcon mDragOverFolderIcon = null;

    /**
     * Last cell reported under the pointer by onDragOver; a different cell resets the drag mode.
     */
    protected UINode mDragOverIcon = null;

    protected int mDragMode = DRAG_MODE_NONE;

    /**
     * Only consulted by willCreateUserFolder when considerTimeout is true.
     */
    protected boolean mCreateUserFolderOnDrop = false;
    protected boolean mAddToExistingFolderOnDrop = false;

    protected void setDragMode(int dragMode) {
        // Changing mode runs cleanup for the modes being left. NONE and unknown values clear both
        // kinds of feedback, ADD_TO_FOLDER clears folder creation, and CREATE_FOLDER clears
        // nothing. Setting the current mode again is a no-op.
        if (dragMode != mDragMode) {
            if (dragMode == DRAG_MODE_NONE) {
                cleanupAddToFolder();
                cleanupFolderCreation();
            } else if (dragMode == DRAG_MODE_ADD_TO_FOLDER) {
                cleanupFolderCreation();
            } else if (dragMode == DRAG_MODE_CREATE_FOLDER) {
                // nothing yet
            } else {
                cleanupAddToFolder();
                cleanupFolderCreation();
            }

            mDragMode = dragMode;
        }
    }

    /**
     * Set the current cell(dragOver cell)
     * 
     * @param dragOverNode the LauncherItemView the current cell
     */

    protected void setCurrentDropOverCell(LauncherItemView dragOverNode) {
        // Only a change of cell resets the mode, so hovering over one cell keeps any folder
        // feedback.
        if (mDragOverIcon != dragOverNode) {
            this.setDragMode(DRAG_MODE_NONE);
            mDragOverIcon = dragOverNode;
        }
    }

    /**
     * If we drop an item on to an exising folder it can be added to the folder
     */
    protected boolean addToExistingFolderIfNecessary(AbsFolderIcon folderIcon, UIDragObject dragObject) {
        boolean addFlag = false;
        // When the dragged item already belongs to this folder (container equals the folder id),
        // the folder is told it is a drop back onto itself. A refused drop ends the folder's enter
        // feedback instead.
        if (folderIcon.acceptDrop(dragObject.mDragInfo)) {
            ItemInfo item = (ItemInfo)dragObject.mDragInfo;
            if (item.container == folderIcon.getFolderInfo().id) {
                folderIcon.getFolder().notifyBackToSelfDrop();
            }

            folderIcon.onDrop(dragObject);
            addFlag = true;
        } else {
            folderIcon.onDragExit(null);
            addFlag = false;
        }
        return addFlag;
    }

    protected void manageFolderFeedback(final LauncherItemView dragOverNode, UIDragObject dragObject) {
        ItemInfo info = (ItemInfo)dragObject.mDragInfo;
        // Folder creation is checked first: in NONE mode a pending creation schedules
        // confirmCreateFolder on the hovered node. Otherwise an accepting folder switches to
        // ADD_TO_FOLDER and gets enter feedback. Modes whose condition no longer holds fall back
        // to NONE.
        boolean userFolderPending = willCreateUserFolder(dragOverNode, dragObject, false);
        if (mDragMode == DRAG_MODE_NONE && userFolderPending) {
            dragOverNode.scheduleOnce(new UITimerTask() {

                @Override
                public void run(Object userData, float delta) {
                    confirmCreateFolder(dragOverNode);
                }
            }, FOLDER_CREATION_TIMEOUT);

        } else {
            boolean willAddToFolder = willAddToExistingUserFolder(info, dragOverNode);

            if (willAddToFolder && mDragMode == DRAG_MODE_NONE) {
                this.setDragMode(DRAG_MODE_ADD_TO_FOLDER);
                if (dragOverNode instanceof KKFolderIcon) {
                    mDragOverFolderIcon = (KKFolderIcon)dragOverNode;
                }
                mDragOverFolderIcon.onDragEnter(info);
            } else {
                if (mDragMode == DRAG_MODE_ADD_TO_FOLDER && !willAddToFolder) {
                    this.setDragMode(DRAG_MODE_NONE);
                }

                if (mDragMode == DRAG_MODE_CREATE_FOLDER && !userFolderPending) {
                    this.setDragMode(DRAG_MODE_NONE);
                }
            }
        }
    }

    /**
     * Decides whether dropping onto the given view should create a user folder.
     * 
     * @param dropOverView
     * @param dragObject
     * @param considerTimeout
     * @return
     */
    protected boolean willCreateUserFolder(LauncherItemView dropOverView, UIDragObject dragObject,
        boolean considerTimeout) {

        // Returns false for no target, for the node's own cell, when timeout is considered but the
        // flag is unset, for folders, and for app-button shortcuts. Only then is the item type
        // checked, and only types 0 and 1 qualify.
        boolean hasntMoved = false;
        if (dropOverView == dragObject.mDragNode) {
            hasntMoved = true;

        }

        if (dropOverView == null || hasntMoved || (considerTimeout && !mCreateUserFolderOnDrop)) {
            return false;
        }

        if (dropOverView instanceof AbsFolderIcon) {
            return false;
        }

        ItemInfo info = (ItemInfo)dragObject.mDragInfo;
        ItemInfo dragOverItemInfo = dropOverView.getItemInfo();

        if (dragOverItemInfo instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo)dragOverItemInfo;
            String packageName =
                shortcutInfo.intent.getComponent() != null ? shortcutInfo.intent.getComponent()
                    .getPackageName() : null;
            if (packageName != null && LFHotSeatUtils.isAppButtonRank(packageName)) {
                return false;
            }
        }

        return (info.itemType == 0)
            || (info.itemType == 1);
    }

    protected boolean willAddToExistingUserFolder(Object dragInfo, LauncherItemView dropOverView) {
        // True only for a folder icon whose acceptDrop accepts the dragged info.
        if (dropOverView instanceof AbsFolderIcon) {
            AbsFolderIcon fi = (AbsFolderIcon)dropOverView;
            if (fi.acceptDrop(dragInfo)) {
                return true;
            }
        }
        return false;
    }

    private void confirmCreateFolder(UINode baseNode) {
        // Runs only when no focus animation exists yet and a callback is set; the callback check
        // also keeps the icon-size getters from throwing.
        if (mFolderFocusAnimation == null && mHotseatCallback != null) {
            this.setDragMode(DRAG_MODE_CREATE_FOLDER);
            this.onCreateFolderFocusAnimation(baseNode, 0f, 0f, this.getHotseatAppIconWidth(),
                this.getHotseatAppIconHeight());

            this.playFolderFocusAnimation();

        }
    }

    private void cleanupAddToFolder() {
        if (mDragOverFolderIcon != null) {
            mDragOverFolderIcon.onDragExit(null);
            mDragOverFolderIcon = null;
        }
    }

    private void cleanupFolderCreation() {
        // Ends any folder-creation highlight by playing the lost-focus animation.
        playFolderLostFocusAnimation();
    }

    protected boolean addInHotseat(UICellView child, int screen, int cellX, int cellY, int spanX,
        int spanY) {
        // Only shortcut items are re-added: a new icon is built at the child's position and placed
        // by screen through the comparator. The cell and span arguments are not applied, and the
        // result is true in every case.
        boolean addInHotseat = true;

        LauncherItemView itemView = (LauncherItemView)child;
        ItemInfo itemInfo = itemView.getItemInfo();

        if (itemInfo instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo)itemInfo;

            AppIconView appIconView = createAppIconView(shortcutInfo);
            appIconView.setPosition(child.getPosition());
            shortcutInfo.screen = screen;
            appIconView.ignoreAnchorPointForPosition(true);
            addCell(appIconView);
        }

        return addInHotseat;
    }

    @Override
    public boolean addInHotseat(ItemInfo info, float[] pos) {
        // Builds a view the same way onDrop does, places it at pos, and adds it by its saved
        // screen through the comparator. The result is true in every case.
        boolean addInHotseat = true;
        LauncherItemView itemView = null;
        if (info instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo)info;

            AppIconView appIconView = createAppIconView(shortcutInfo);
            appIconView.ignoreAnchorPointForPosition(true);
            itemView = appIconView;
        } else if (info instanceof FolderInfo2) {
            FolderInfo2 userFolderInfo = (FolderInfo2)info;
            // For this container value a new FolderInfo2 built from the given one is added through
            // the callback at mOccupiedExitIndex; without a callback no view is built.
            if (info.container == -200L) {

                FolderInfo2 folderCopy = new FolderInfo2(userFolderInfo);
                if (mHotseatCallback != null) {
                    IFolderIcon folderIcon =
                        mHotseatCallback.addFolder(folderCopy,
                            -101L, mOccupiedExitIndex, -1,
                            -1);

                    itemView = (AbsFolderIcon)folderIcon;
                }

            } else {

                final AbsFolderIcon folderIcon = createFolderIconView(userFolderInfo);
                itemView = folderIcon;

            }
            itemView.ignoreAnchorPointForPosition(true);

        } else if (info instanceof ApplicationInfo2) {
            ShortcutItemInfo temInfo = ((ApplicationInfo2)info).toShortcutInfo();

            AppIconView appIconView = createAppIconView(temInfo);
            appIconView.ignoreAnchorPointForPosition(true);
            itemView = appIconView;
        }

        if (itemView != null) {
            itemView.setX(pos[0]);
            itemView.setY(pos[1]);
            addCell(itemView);
        }
        return addInHotseat;
    }

    protected UICellLayout getParentCellLayoutForView(UICellView node) {
        UICellLayout layout = null;

        // The grandparent node is cast to UICellLayout; a missing parent or a node of another type
        // yields null.
        try {
            layout = (UICellLayout)node.getParentNode().getParentNode();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        return layout;
    }

    private boolean isExistInDb(Context context, ShortcutItemInfo shortcutInfo) {
        // Without a context or an intent the item counts as absent.
        return context != null && shortcutInfo.intent != null
            ? LauncherModel.intentExists(context, shortcutInfo.intent) : false;
    }

    protected UINode createDragOutline(UINode v) {
        // The render texture of the node serves as the drag visual and is owned through mDragView.
        UIRenderTexture renderTexture = new UIRenderTexture(v);
        return renderTexture;
    }

}
