/*
 * Provides the shared behaviour of an open folder view. The folder's items sit in one cell layout
 * inside a vertically scrolling view, with a title label and a background, and the view acts as
 * both drag source and drop target for those items. The constructor reads the status bar height
 * and the screen size, then calls initOtherView and setupLayout, which subclasses implement to
 * build the layout. During a drag, onDragEnter, onDragOver, onDragExit, onDrop and onDropCompleted
 * share mTargetCell, mDragTargetLayout, mDropToLayout and the reorder alarm. Cell changes are
 * written back to the item infos and the database, followed by a re-sort through the folder icon.
 */
package com.milarix.launcherframework.views.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.Alarm;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayoutAttrData;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.layer.LFViewLayerManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleByAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.celllayout.UICellItemLocationChangedListener;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 文件夹的抽象类
 *
 */
public abstract class AbsFolder extends UICellView implements FolderInfo2.FolderInfoListener, IFolder, UINotificationListener, UICellItemLocationChangedListener, UIDragSource,
		UIDropTarget {

	/**
	 * Static flag shared by every folder. It is cleared on resume, on drag enter and when a moved
	 * item is written to the database; no code in this class sets it back to true.
	 */
	public static boolean isNeedLoadRedSign = true;

	private static final String TAG = "AbsFolder";

	// 数据部分:
	protected Comparator<ItemInfo> mComparator;// 排序策略
	/**
	 * Many methods (isOpened, onClose, requestSort, getItemInfo) dereference this without a null
	 * check, so the folder needs a non-null icon for its whole life.
	 */
	protected AbsFolderIcon mFolderIcon;// 对应真机的FolderIcon,一个FolderIcon会对应一个Folder
	protected String mTitle = ""; // 文件夹标题

	// 对应UI层的出现型号，系数及文件夹内部成员

	protected UINode mBackground;// 背景
	/**
	 * Resource path that onCreateBackground loads through EFResourceManager; if no texture is
	 * found for it, the folder ends up with no background.
	 */
	protected String mBackgroundFile;
	/**
	 * Render-texture snapshot of the dragged child, built in startDrag and passed to
	 * visualizeDropLocation; it is disposed before each new drag and in dispose.
	 */
	protected UINode mDragOutline;
	/**
	 * Created lazily by onCreateScrollbar. isOverContent and hitContentItemsBounds read it without
	 * a null check, so it must exist before any drag over the folder or content hit test.
	 */
	protected PullRefershScrollView mScrollView;
	/**
	 * The single cell layout holding the items; obtainCellLayout reuses it instead of building a
	 * new one while it is not disposed.
	 */
	protected UICellLayout mContent;
	protected String mScrollBarFile;

	// 状态栏高度
	protected int mStatusBarheight;

	// 布局相关的变量
	protected int mScreenWidth, mScreenHeight;
	protected UITextLabelTTF mFolderTitle;
	/**
	 * The title is positioned by its centre: X is half the screen width (set in
	 * onCreateFolderTitle) and Y sits one title height above the scroll view's top edge.
	 */
	protected float mFolderTitleX, mFolderTitleY, mFolderTitleHeight;

	protected boolean isInLayoutMode;

	// 约定屏幕边距：上下左右边距相等
	protected int mMarginV, mMarginH;

	/**
	 * Must be set before obtainCellLayout is called, because both of its branches read every size,
	 * padding and gap from it.
	 */
	protected LFCellLayoutAttrData mCellLayoutAttrs;

	/**
	 * Icon and text geometry handed to the plain AppIconView built as a fallback in
	 * createAppIconView.
	 */
	protected LFRectangle mIconRectangle;
	protected int mCellWidth;
	protected int mCellHeight;

	protected LFRectangle mTextRectangle;
	protected int mIconTextWidth;
	protected int mIconTextHeight;
	protected int mIconTextTextHeight;
	protected float mTextFontSize;

	/**
	 * Reused buffer for the dragged view's centre. It holds world coordinates after
	 * getDragViewVisualCenter, then mapPointFromSelfToChild converts it in place into layout
	 * coordinates.
	 */
	protected float[] mDragViewVisualCenter = new float[2];

	/**
	 * Target cell as {column, row}; a negative entry means createArea found no room.
	 */
	protected int[] mTargetCell = new int[2];
	protected int mSpanX = 1;
	protected int mSpanY = 1;

	protected int mDragMode = DRAG_MODE_NONE;
	/**
	 * Holds at most one pending reorder; onDragOver only arms it when no alarm is pending.
	 */
	protected final Alarm mReorderAlarm = new Alarm();
	/**
	 * Cell at which the last reorder ran, or -1 when none. onDragOver will not re-arm the alarm
	 * for the same cell, and cleanupReorder resets both values.
	 */
	protected int mLastReorderX = -1;
	protected int mLastReorderY = -1;
	/**
	 * Cell currently hovered. When it changes, setCurrentDropOverCell drops the drag mode back to
	 * DRAG_MODE_NONE.
	 */
	protected int mDragOverX = -1;
	protected int mDragOverY = -1;

	/**
	 * Second snapshot of the dragged child. It is handed to the drag layer as the visual that
	 * follows the finger, and it is what animateViewIntoPosition moves at the end of a drop.
	 */
	protected UINode mDragView;

	/**
	 * Item views keyed by their ItemInfo's hashCode(). onRemove looks entries up with that key
	 * while holding mLock.
	 */
	protected HashMap<Integer, LauncherItemView> mNodeList;// 保存当前内容Node
	protected Object mLock = new Object();

	/**
	 * Layout currently in drag-enter state. setCurrentDropLayout reverts its temporary reorder
	 * state before switching layouts.
	 */
	protected UICellLayout mDragTargetLayout = null;
	/**
	 * Layout saved by onDragExit for onDrop. onDragEnter clears it, and onDrop only computes a new
	 * cell when it is non-null.
	 */
	protected UICellLayout mDropToLayout = null;

	/**
	 * Set by notifyBackToSelfDrop and cleared when a drag starts and at the end of
	 * onDropCompleted. While it is true, a successful drop elsewhere does not remove the item from
	 * the folder info.
	 */
	protected boolean mItemAddedBackToFolder = false;

	/**
	 * Ease-out curve applied to the drop animation in animateViewIntoPosition.
	 */
	private UIQuintOutInterpolator mEaseOutInterpolator;

	// stat time
	private long time = 0L;
	/**
	 * Drag modes; setDragMode and the reorder checks in onDragOver compare only these two values.
	 */
	protected static final int DRAG_MODE_NONE = 0;
	protected static final int DRAG_MODE_REORDER = 3;

	/**
	 * Delay passed to mReorderAlarm.setAlarm: the drag must rest over an occupied cell this long
	 * before items shuffle.
	 */
	protected static final int REORDER_TIMEOUT = 250;

	/**
	 * Duration shared by the fade, scale and move actions of the drop animation.
	 */
	private static final float ADJACENT_SCREEN_DROP_DURATION = 0.3f;
	
	/**
	 * Name set on the child that onCreateScrollbar places in the scroll view.
	 */
	protected static final String FOLDER_SCROLLABLE_CHILD_NAME = "folder_scrollable_child";

	/**
	 * Subclass overrides of initOtherView and setupPortraitLayout run from this constructor,
	 * before the subclass's own field initializers have run. They therefore see only the fields
	 * set above them.
	 */
	public AbsFolder(AbsFolderIcon folderIcon) {
		// stat start time
		time = System.currentTimeMillis();
		mEaseOutInterpolator = new UIQuintOutInterpolator();
		mNodeList = new HashMap<Integer, LauncherItemView>(0);
		enableTouch();

		isInLayoutMode = false;

		mMarginV = 10;
		mMarginH = 10;

		// -1 marks the screen size as unset; the local screenWidth and screenHeight below are what
		// feed setupLayout.
		mScreenHeight = -1;
		mScreenWidth = -1;
		mFolderIcon = folderIcon;
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			if (context != null) {
				mStatusBarheight = SystemBarPrefs.getStatusBarHeight(context, 19);
			}
		}

		// Fallback size used when Gdx.graphics is not available.
		int screenWidth = 480;
		int screenHeight = 800;
		if (Gdx.graphics != null) {
			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();
		}
		initOtherView();
		setupLayout(screenWidth, screenHeight);

	}

	public AbsFolderIcon getFolderIcon() {
		return mFolderIcon;
	}

	/**
	 * Casts the icon's item info to FolderInfo2, so the icon must carry a folder info.
	 */
	public boolean isOpened() {
		return ((FolderInfo2) mFolderIcon.getItemInfo()).isOpened();
	}

	@Override
	public FolderInfo2 getItemInfo() {
		return mFolderIcon.getFolderInfo();
	}

	/**
	 * Always false: the folder has no capacity limit.
	 */
	public boolean isFull() {
		// 注：文件夹暂不设限
		return false;
	}

	public boolean isAddedBackToFolder() {
		return mItemAddedBackToFolder;
	}

	/**
	 * Returns null when the folder has no icon or the icon has no callback.
	 */
	public LFTextFactory getTextFactory() {
		return (mFolderIcon != null && mFolderIcon.getFolderCallback() != null) ? mFolderIcon.getFolderCallback().getTextFactory() : null;
	}

	/**
	 * Reuse path: touch is disabled while the old layout is detached, emptied and re-dimensioned.
	 * Otherwise a FolderExchangeCellLayout is built, with long presses routed to performLongClick
	 * and item moves reported to onItemLocationChanged. Both paths re-enable touch and return a
	 * detached layout that the caller must add to a parent.
	 */
	protected UICellLayout obtainCellLayout(int col, int row) {

		if (mContent != null && !mContent.isDisposed()) {
			mContent.disableTouch();
			mContent.removeFromParent();
			mContent.removeAllViews();
			mContent.updateCellLayout(mCellLayoutAttrs.width, mCellLayoutAttrs.height, mCellLayoutAttrs.paddingLeft, mCellLayoutAttrs.paddingTop,
					mCellLayoutAttrs.paddingRight, mCellLayoutAttrs.paddingBottom, col, row, mCellWidth, mCellHeight, mCellLayoutAttrs.gapX,
					mCellLayoutAttrs.gapY, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
		} else {
			mContent = new FolderExchangeCellLayout(mCellLayoutAttrs.width, mCellLayoutAttrs.height, mCellLayoutAttrs.paddingLeft,
					mCellLayoutAttrs.paddingTop, mCellLayoutAttrs.paddingRight, mCellLayoutAttrs.paddingBottom, col, row, mCellWidth, mCellHeight,
					mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
			mContent.setOnGestureListener(new UIGestureAdapter() {
				@Override
				public boolean onLongPress(UIInputEvent event, float x, float y) {
					return performLongClick(event, x, y);
				}
			});
			mContent.setItemLocationChangedListener(this);
		}
		mContent.enableTouch();
		return mContent;

	}

	/**
	 * Updates the model only when a LauncherItemView really changed cell and its info still holds
	 * the old cell. The database write needs an application context, but the re-sort runs either
	 * way.
	 */
	@Override
	public void onItemLocationChanged(UICellView child, int previousColumn, int previousRow, int column, int row) {

		Context context = null;
		if (Gdx.cntx != null) {
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		if (child instanceof LauncherItemView && (previousColumn != column || previousRow != row)) {
			ItemInfo info = ((LauncherItemView) child).getItemInfo();
			if (info.cellX != column || info.cellY != row) {
				info.cellX = column;
				info.cellY = row;
				if (context != null) {
					AbsFolder.isNeedLoadRedSign = false;
					LauncherModel.moveItemInDatabase(context, info, info.container, info.screen, info.cellX, info.cellY);
				}
				// Re-sorts the folder contents with the subclass comparator and asks the icon to
				// relayout.
				requestSort(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isNeedLoadRedSign = false;

		if (mFolderTitle != null) {
			mFolderTitle.setFontFillColor(Color.valueOf(LFIconManager.getInstance().getIconTextColor()));
		}
	}

	public void onOpen() {

	}

	/**
	 * Unregisters the folder as a drop target and detaches it from the drag layer. Nothing happens
	 * when there is no callback or no drag layer.
	 */
	public void onClose() {
		UIDragLayer dragLayer = null;
		if (mFolderIcon.getFolderCallback() != null) {
			dragLayer = mFolderIcon.getFolderCallback().getDragLayer();
		}
		if (dragLayer != null) {
			dragLayer.removeDropTarget(this);
			dragLayer.removeChild(this, false);
		}
	}

	/**
	 * Contents are sorted in the folder info before the icon is asked to re-sort, so the icon sees
	 * the new order.
	 */
	public void requestSort(boolean shouldRelayout) {
		FolderInfo2 mInfo = mFolderIcon.getFolderInfo();
		// 获取排序器
		mInfo.sortContents(getComparator());
		mFolderIcon.requestSort(shouldRelayout);
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public UIDropTarget getDropTargetDelegate(UIDragObject d) {
		return null;
	}

	/**
	 * setCurrentDropLayout reverts any previous layout, cancels a pending reorder and resets the
	 * hovered cell before mContent becomes the target.
	 */
	@Override
	public void onDragEnter(UIDragObject d) {
		isNeedLoadRedSign = false;
		mDropToLayout = null;
		setCurrentDropLayout(mContent);
		mDragTargetLayout = mContent;
	}

	@Override
	public boolean acceptDrop(UIDragObject d) {
		return true;
	}

	/**
	 * Tests the drag centre against the scroll view in folder space; outside it, the callback
	 * shows the drop target. Inside, the centre is mapped into the layout and the nearest cell is
	 * found. A free cell just shows the outline. An occupied cell arms the reorder alarm once per
	 * cell: hovering occupied (2,1) with last reorder (-1,-1) arms it, and after it fires the last
	 * reorder becomes (2,1), so hovering there again does not re-arm.
	 */
	@Override
	public void onDragOver(UIDragObject d) {
		mDragViewVisualCenter = getDragViewVisualCenter(d.mDragView, mDragViewVisualCenter);
		// Works on a copy so the conversion into folder space does not change
		// mDragViewVisualCenter, which is mapped into layout space below.
		float[] r = new float[] { mDragViewVisualCenter[0], mDragViewVisualCenter[1] };
		convertToNodeSpace(r);
		if (!isOverContent(r)) {
			if (mFolderIcon.getFolderCallback() != null) {
				mFolderIcon.getFolderCallback().showDropTarget();
			}
		} else {
			ItemInfo info = (ItemInfo) d.mDragInfo;
			// Negative spans are rejected because the cell search and drop outline below take them
			// as sizes.
			if (info.spanX < 0 || info.spanY < 0) {
				throw new RuntimeException("Improper spans found");
			}
			mDragViewVisualCenter = getDragViewVisualCenter(d.mDragView, mDragViewVisualCenter);
			UICellView child = (UICellView) d.mDragNode;

			if (mContent != mDragTargetLayout) {
				setCurrentDropLayout(mContent);
			}
			mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter);
			// 根据当前Centerpoint计算落在的cell区域
			mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], info.spanX, info.spanY, mDragTargetLayout,
					mTargetCell);

			// Hovering a different cell resets the drag mode to none and clears the last reorder
			// cell.
			setCurrentDropOverCell(mTargetCell[0], mTargetCell[1]);

			int minSpanX = info.spanX;
			int minSpanY = info.spanY;

			boolean nearestDropOccupied = mDragTargetLayout.isNearestDropLocationOccupied((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1],
					info.spanX, info.spanY, child, mTargetCell);

			if (!nearestDropOccupied) {
				mDragTargetLayout.visualizeDropLocation(child, mDragOutline, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY);
			} else if ((mDragMode == DRAG_MODE_NONE || mDragMode == DRAG_MODE_REORDER) && !mReorderAlarm.alarmPending()
					&& (mLastReorderX != mTargetCell[0] || mLastReorderY != mTargetCell[1])) {

				// The listener receives the same array as mDragViewVisualCenter, so it sees the
				// latest drag position when it fires.
				ReorderAlarmListener listener = new ReorderAlarmListener(mDragViewVisualCenter, minSpanX, minSpanY, info.spanX, info.spanY, d.mDragView,
						child);
				mReorderAlarm.setOnAlarmListener(listener);
				mReorderAlarm.setAlarm(REORDER_TIMEOUT);
			}
		}
	}

	@Override
	public void onDragExit(UIDragObject d) {
		// Saves the target layout before clearing it, because onDrop reads mDropToLayout after the
		// exit.
		mDropToLayout = mDragTargetLayout;
		setCurrentDropLayout(null);
	}

	/**
	 * Nothing is placed or animated when the dragged node is null, detached or not a
	 * LauncherItemView. Otherwise, when a layout was saved by onDragExit, createArea picks a cell
	 * and the result is stored in the info, the view and the database. When no cell is found, the
	 * view keeps its old cell and its cells are marked occupied again. The drag view's cleanup is
	 * deferred until the animation completes.
	 */
	@Override
	public void onDrop(final UIDragObject d) {
		Context context = null;
		if (Gdx.cntx != null) {
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		mDragViewVisualCenter = getDragViewVisualCenter(d.mDragView, mDragViewVisualCenter);
		UICellLayout dropTargetLayout = mDropToLayout;
		final UINode cell = d.mDragNode;
		if (cell == null || cell.getParentNode() == null) {
			return;
		} else if (!(cell instanceof LauncherItemView)) {
			return;
		}

		final LauncherItemView dragItemView = (LauncherItemView) cell;
		if (dropTargetLayout != null) {
			mapPointFromSelfToChild(dropTargetLayout, mDragViewVisualCenter);
			ItemInfo info = (ItemInfo) d.mDragInfo;
			int spanX = info.spanX;
			int spanY = info.spanY;
			final int minSpanX = info.spanX;
			final int minSpanY = info.spanY;

			final int[] resultSpan = new int[2];
			mTargetCell = dropTargetLayout.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], minSpanX, minSpanY, spanX,
					spanY, cell, mTargetCell, resultSpan, 1);

			// createArea reports failure through negative coordinates in mTargetCell.
			final boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0;

			if (foundCell) {
				info.cellX = mTargetCell[0];
				// Both the committed and the temporary cell are set so that no pending temporary
				// position overrides the drop.
				dragItemView.mCellX = dragItemView.mTmpCellX = info.cellX;

				info.cellY = mTargetCell[1];
				dragItemView.mCellY = dragItemView.mTmpCellY = info.cellY;
				dragItemView.mSpanX = info.spanX;
				dragItemView.mSpanY = info.spanY;

				// The tag and the database row both use this folder's id as container and 0 as
				// screen.
				cell.setTag(LauncherModel.packCellKey(this.getItemInfo().id, 0, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY));
				if (context != null) {
					LauncherModel.moveItemInDatabase(context, info, this.getItemInfo().id, 0, dragItemView.mCellX, dragItemView.mCellY);
				}
			} else {
				mTargetCell[0] = dragItemView.mCellX;
				mTargetCell[1] = dragItemView.mCellY;
				UICellLayout layout = getParentCellLayoutForView(dragItemView);
				layout.markCellsAsOccupiedForView(dragItemView);
			}
		}
		dragItemView.stopAllActions();
		UICellLayout layout = getParentCellLayoutForView(dragItemView);
		layout.onDropChild(dragItemView);
		// Keeps the drag layer from freeing the drag view until onCompleteRunnable runs at the end
		// of the animation.
		d.mDeferDragViewCleanup = true;

		Runnable onCompleteRunnable = new Runnable() {
			@Override
			public void run() {

				d.mDeferDragViewCleanup = false;
				dragItemView.setVisible(true);
			}
		};
		animateViewIntoPosition(d.mDragView, dragItemView, onCompleteRunnable);
	}

	@Override
	public void onFlingToDelete(UIDragObject d, Vector2 vel) {
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	/**
	 * The item leaves the folder info only when the drop succeeded, the target wants the drag cell
	 * removed, the target is another non-null target, the drag was not cancelled and the item was
	 * not added back. In every other case it is returned to its cell in mContent. It is made
	 * visible here only when the target is not this folder, since onDrop's animation handles that
	 * case.
	 */
	@Override
	public void onDropCompleted(UIDropTarget target, UIDragObject d, boolean isFlingToDelete, boolean success) {
		boolean needRemoveDragCell = true;
		// Targets other than LFAbsDropTarget always count as wanting the drag cell removed.
		if (target instanceof LFAbsDropTarget) {
			needRemoveDragCell = ((LFAbsDropTarget) target).needRemoveDragCell();
		}

		if (success && needRemoveDragCell) {
			if (target != null && !d.mCancelled && target != this && !mItemAddedBackToFolder) {
				if (d.mDragNode != null && d.mDragNode instanceof LauncherItemView) {
					LauncherItemView dragCellView = (LauncherItemView) d.mDragNode;
					// 从文件夹中删除数据
					getItemInfo().remove(dragCellView.getItemInfo(), false, false);
				}
				// 重排序实际上会再次刷新该cellLayout
				FolderInfo2 mInfo = getItemInfo();
				mInfo.itemsChanged(false);
			} else {
				UICellLayout cellLayout = mContent;
				cellLayout.onDropChild(d.mDragNode);
				if (d.mDragNode != null && d.mDragNode instanceof LauncherItemView) {
					LauncherItemView dragCellView = (LauncherItemView) d.mDragNode;
					cellLayout.markCellsAsOccupiedForView(dragCellView);
					if (target != this) {
						dragCellView.setVisible(true);
					}
				}
			}
		} else {
			// The drag failed, we need to return the item to
			// where it was
			// earlier.
			UICellLayout cellLayout = mContent;
			cellLayout.onDropChild(d.mDragNode);
			if (d.mDragNode != null && d.mDragNode instanceof LauncherItemView) {
				LauncherItemView dragCellView = (LauncherItemView) d.mDragNode;
				cellLayout.markCellsAsOccupiedForView(dragCellView);
				if (target != this) {
					dragCellView.setVisible(true);
				}
			}
		}
		// Cleared on every path so the next drag starts without the added-back state.
		mItemAddedBackToFolder = false;
	}

	@Override
	public void onAdd(ItemInfo item) {

	}

	/**
	 * An info with no view in mNodeList is ignored. A found view has its actions stopped before it
	 * is removed from mContent and disposed.
	 */
	@Override
	public void onRemove(ItemInfo info) {
		synchronized (mLock) {
			int id = info.hashCode();
			LauncherItemView node = mNodeList.remove(id);
			if (node != null) {
				node.stopAllActions();
				mContent.removeView(node);
				node.dispose();
			}
		}
	}

	/**
	 * mTitle holds the displayed text, which can be the edit placeholder in place of the default
	 * name, so it is compared with the incoming title before the label is rebuilt and
	 * repositioned.
	 */
	@Override
	public void onTitleChanged(CharSequence title) {

		if (mTitle == null || !mTitle.equals(title)) {
			this.onCreateFolderTitle();
			this.initializeFolderTitle();
		}

	}

	@Override
	public void onDispose() {
		// 脱离父节点的Folder
		super.removeFromParent();
		dispose();
	}

	/**
	 * Lays the items out again without relaying out the folder's own nodes.
	 */
	@Override
	public void onItemsChanged(boolean animated) {
		requestLayout(animated, false);
	}

	/**
	 * 当整个folder将被销毁的时候发出这个方法
	 */
	@Override
	public void dispose() {
		// clearNode runs first so subclasses can release item views before the background and
		// title go.
		clearNode();// 清除所有图标
		if (mDragOutline != null) {
			if (!mDragOutline.isDisposed()) {
				mDragOutline.stopAllActions();
				mDragOutline.removeFromParent();
				mDragOutline.dispose();
			}
		}
		mDragOutline = null;
		if (mReorderAlarm != null) {
			mReorderAlarm.cancel();
		}
		if (mBackground != null) {
			if (!mBackground.isDisposed()) {
				mBackground.stopAllActions();
				mBackground.removeFromParent();
				mBackground.dispose();
			}
		}
		mBackground = null;
		if (mFolderTitle != null) {
			// The title is disposed here only when it has no parent node.
			if (!mFolderTitle.isDisposed() && mFolderTitle.getParentNode() == null) {
				mFolderTitle.stopAllActions();
				mFolderTitle.dispose();
			}
		}
		mFolderTitle = null;
		super.dispose();
	}

	/**
	 * Only portrait sizes (width <= height) are handled; other sizes leave the layout unchanged.
	 */
	public void updateLayout(int width, int height) {
		if (width <= height) {
			setupPortraitLayout(width, height, true);
		}
	}

	/**
	 * Passes update=false, whereas updateLayout passes true.
	 */
	protected void setupLayout(int width, int height) {
		setupPortraitLayout(width, height, false);
	}

	/**
	 * 初始化部分子组件
	 */
	protected abstract void initOtherView();

	/**
	 * 设置背景
	 */
	protected void initializeBackground() {
		// Adds the background at the background layer; nothing happens when none was created.
		if (mBackground != null) {
			this.addChild(mBackground, LFViewLayerManager.VIEW_TYPE_BACKGROUND);
		}
	}

	/**
	 * 包含排序
	 */
	protected abstract Comparator<ItemInfo> getComparator();

	/**
	 * 根据mBackgroundFile创建背景，替换原有背景
	 */
	protected void onCreateBackground() {
		// The new sprite takes the old background's parent and z-order and is sized to the
		// folder's current size. When no texture is found, mBackground stays null, and the old
		// background is still removed and disposed.
		UINode originBackground = mBackground;
		UINode parentNode = null;
		int zorder = 0;
		if (originBackground != null) {
			parentNode = originBackground.getParentNode();
			zorder = originBackground.getZOrder();
		}
		mBackground = null;
		EFResourceManager resourceManager = EFResourceManager.getInstance();
		Texture backRegion = resourceManager.getTexture(mBackgroundFile);
		if (backRegion != null) {
			mBackground = new UISprite(backRegion);
			mBackground.ignoreAnchorPointForPosition(true);
			mBackground.setSize(getWidth(), getHeight());
			if (parentNode != null) {
				parentNode.addChild(mBackground, zorder);
			}
		}
		if (originBackground != null) {
			originBackground.removeFromParent();
			originBackground.dispose();
		}
	}

	/**
	 * 创建cellLayout,根据整个content的尺寸变化cellLayout
	 */
	protected abstract void setupPortraitLayout(int width, int height, boolean update);

	protected abstract void setupLandscapeLayout(int width, int height, boolean update);

	/**
	 * 创建滚动条:创建或者更新数据
	 */
	protected void onCreateScrollbar(UIView child, float scrollviewWidth, float scrollviewHeight) {
		// The first call builds the scroll view with a nine-patch thumb when the scroll bar
		// texture exists. Later calls only detach it so initializeScrollbar can add it again. The
		// view is centred in the space below the status bar and title: a 480x800 folder with a 40
		// status bar, 30 title and a 400x500 view is placed at x=40, y=115. onCreateFolderTitle
		// must run first for mFolderTitleHeight to count.
		if (mScrollView == null) {
			mScrollView = new PullRefershScrollView();
			mScrollView.setHorizontal(false);
			mScrollView.setVertical(true);
			mScrollView.setThumbFadeOutTime(0.1f);
			EFResourceManager resourceManager = EFResourceManager.getInstance();
			Texture scrollBar = resourceManager.getTexture(mScrollBarFile);
			if (scrollBar != null) {
				UINineSprite nineSprite = new UINineSprite(scrollBar, 1, 1, 4, 4);
				mScrollView.setVerticalThumb(nineSprite);

			}
		} else {
			mScrollView.removeFromParent();
		}

		float scrollx = (getWidth() - scrollviewWidth) / 2;
		float scrolly = (getHeight() - mStatusBarheight - mFolderTitleHeight - scrollviewHeight) / 2;
		mScrollView.setPosition(scrollx, scrolly);
		mScrollView.setSize(scrollviewWidth, scrollviewHeight);

		child.setName(FOLDER_SCROLLABLE_CHILD_NAME);
		mScrollView.addScrollableChild(child);
	}

	/**
	 * 设置滚动条
	 */
	protected void initializeScrollbar() {
		if (mScrollView != null) {
			this.addChild(mScrollView);
		}
	}

	/**
	 * 创建文件夹名字NodeView：创建或者更新数据
	 */
	protected void onCreateFolderTitle() {
		// The default folder name is shown as the edit placeholder text. The font size comes from
		// resources, or 20 without a context. The label is limited to three quarters of
		// mScreenWidth with an ellipsis and is reused while it is not disposed.
		// mFolderTitleHeight, which the scroll view and title placement read, is taken from the
		// label.
		Context context = null;
		if (Gdx.cntx != null) {
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		String folderName = this.getItemInfo().getTitle().toString();
		if (null != context && folderName.equals(context.getString(R.string.folder_default_name))) {
			folderName = context.getString(R.string.folder_edit_name_default_text);
		}
		mTitle = folderName;
		LFIconManager iconManager = LFIconManager.getInstance();
		String fillColor = iconManager.getIconTextColor();
		LFTextFactory factory = new LFTextFactory();
		factory.setEllipsize(true, "...");
		float fontSize = 20f;
		if (null != context) {
			fontSize = context.getResources().getDimension(R.dimen.lf_folder_title);
		}

		String fontName = iconManager.getTextStyle();
		if (mFolderTitle == null || mFolderTitle.isDisposed()) {
			mFolderTitle = new UITextLabelTTF(folderName, fontName, fontSize, mScreenWidth * 3 / 4, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, factory);
		} else {
			mFolderTitle.setString(folderName);
		}
		mFolderTitle.setFontFillColor(Color.valueOf(fillColor));
		mFolderTitleX = mScreenWidth / 2;
		mFolderTitleHeight = mFolderTitle.getHeight();
	}

	/**
	 * 设置文件夹标题位置，必要时加入到文件夹中
	 */
	protected void initializeFolderTitle() {
		// Places the title one title height above the scroll view's top edge: with a view at y=115
		// and height 500 and a 30 tall title, Y is 645. The label is added only when it has no
		// parent, so repeated calls do not add it twice.
		if (mFolderTitle != null) {
			// 根据cellLayout的大小相对于移动，cellLayout是相对于整个content的
			if (mScrollView != null) {
				mFolderTitleY = mScrollView.getY() + mScrollView.getHeight() + mFolderTitleHeight;
			} else {
				mFolderTitleY = mScreenHeight / 2;
			}
			mFolderTitle.setPosition(mFolderTitleX, mFolderTitleY);
			if (mFolderTitle.getParentNode() == null) {
				this.addChild(mFolderTitle);
			}
		}

	}

	/**
	 * Same placement as initializeFolderTitle, but without adding the label, and using the
	 * folder's own height rather than the screen's when there is no scroll view.
	 */
	protected void updateFolderTitle() {
		if (mFolderTitle != null) {
			// 根据cellLayout的大小相对于移动，cellLayout是相对于整个content的
			if (mScrollView != null) {
				mFolderTitleY = mScrollView.getY() + mScrollView.getHeight() + mFolderTitleHeight;
			} else {
				mFolderTitleY = getHeight() / 2;
			}
			mFolderTitle.setPosition(mFolderTitleX, mFolderTitleY);
		}
	}

	/**
	 * 返回创建动态图标在文件夹中的AppIconView
	 */
	public AppIconView createAppIconView(ItemInfo info) {
		// Only item types 0 and 1 that are ShortcutItemInfo or ApplicationInfo2 get a uri, with
		// the component name preferred over the intent string; every other item returns null. The
		// uri goes first to createDynamicIcon, then to createIconsignIcon, and only then is a
		// plain AppIconView built from the folder's cell and text geometry.
		String uri = null;
		final int itemType = info.itemType;
		switch (itemType) {
		case 0:
		case 1:
			if (info instanceof ShortcutItemInfo) {
				uri = LFUtils.toIntentString(((ShortcutItemInfo) info).intent);
				ComponentName componentName = ((ShortcutItemInfo) info).getComponentName();
				if (componentName != null) {
					uri = componentName.toString();
				}
			} else if (info instanceof ApplicationInfo2) {
				uri = LFUtils.toIntentString(((ApplicationInfo2) info).intent);
				ComponentName componentName = ((ApplicationInfo2) info).getComponentName();
				if (componentName != null) {
					uri = componentName.toString();
				}
			}
		}
		if (uri == null) {
			return null;
		}
		AppIconView appIconView = null;
		if (uri != null) {
			appIconView = createDynamicIcon(info, uri);
			if (appIconView != null) {
				return appIconView;
			}
		}

		String name = null;
		if (info instanceof ShortcutItemInfo) {
			ShortcutItemInfo iteminfo = (ShortcutItemInfo) info;
			name = iteminfo.title.toString();
		} else if (info instanceof ApplicationInfo2) {
			ApplicationInfo2 iteminfo = (ApplicationInfo2) info;
			name = iteminfo.title.toString();
		}

		if (name != null) {
			appIconView = createIconsignIcon(info, uri);
			if (appIconView == null) {
				appIconView = new AppIconView(name, true, mCellWidth, mCellHeight, // icon
						mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, // text
						mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, getTextFactory());
			}
			appIconView.setItemInfo(info);
		}
		return appIconView;

	}

	protected abstract AppIconView createIconsignIcon(ItemInfo info, String uri);

	/**
	 * Hook for subclasses; returning null falls through to the other icon builders.
	 */
	protected AppIconView createDynamicIcon(ItemInfo iteminfo, String uri) {
		return null;
	}

	/**
	 * 判定触摸点是否在标题内
	 */
	protected boolean hitTitleBounds(float x, float y) {
		// Treats the title position as its centre and excludes the edges: a 200x30 title at
		// (240,645) is hit for x in (140,340) and y in (630,660).
		boolean isHit = false;
		if (mFolderTitle != null) {
			float finalWidth = mFolderTitle.getWidth() / 2;
			float finalHeigth = mFolderTitle.getHeight() / 2;
			float upX = mFolderTitle.getX() - finalWidth;
			float downX = mFolderTitle.getX() + finalWidth;
			float upY = mFolderTitle.getY() - finalHeigth;
			float downY = mFolderTitle.getY() + finalHeigth;
			if (x > upX && x < downX && y > upY && y < downY) {
				isHit = true;
			}
		}
		return isHit;
	}

	protected boolean hitTitle(float x, float y) {
		return mFolderTitle != null && mFolderTitle.isPointInside(x, y);
	}

	/**
	 * 返回事件点所在的内容图标
	 */
	protected LauncherItemView hitContentItemsBounds(UIInputEvent event) {

		// 如果没有内容，返回
		if (mContent == null) {
			// The touch is first checked against the scroll view, using its local coordinates.
			// Then its stage coordinates are mapped into mContent to find the exact cell, which
			// may hold no child and give null.
			return null;
		}
		// 检验事件点是否在滚动容器内
		float[] sXY = mScrollView.convertParentToNodeSpace(event.getLocalX(), event.getLocalY());
		if (!mScrollView.isHitSelf(sXY[0], sXY[1])) {
			return null;
		}

		float[] xy = mContent.convertToNodeSpace(event.getStageX(), event.getStageY());

		// CellLayout's method
		int[] cellXY = new int[2];
		// exact pointToCell can ensure accurate get
		mContent.pointToCellExact((int) xy[0], (int) xy[1], cellXY);
		LauncherItemView node = (LauncherItemView) mContent.getChildAt(cellXY[0], cellXY[1]);
		return node;
	}

	/**
	 * 文件夹会回到自身
	 */
	public void notifyBackToSelfDrop() {
		mItemAddedBackToFolder = true;
	}

	/**
	 * 长按事件
	 * 
	 * return true 把事件吞噬掉
	 */
	protected boolean performLongClick(UIInputEvent event, float x, float y) {
		// The point is converted to a cell in mContent. A drag starts only when a child occupies
		// that cell, the layout has user cell info and the drag layer is not already dragging. The
		// pooled vector is freed before the child lookup, and the method always returns false.
		Vector2 p = Pools.obtain(Vector2.class);
		p.set(x, y);

		UINode view = null;
		int[] cellXY = new int[2];
		// CellLayout's method
		mContent.pointToCellExact((int) p.x, (int) p.y, cellXY);

		Pools.free(p);
		view = mContent.getChildAt(cellXY[0], cellXY[1]);
		if (view != null) {
			UICellInfo cellInfo = mContent.getUserCellInfo();

			if (mFolderIcon != null && cellInfo != null && cellInfo instanceof UICellInfo) {
				if (!mFolderIcon.getFolderCallback().getDragLayer().isDragging()) {
					startDrag(cellInfo);
				}
			}
		}
		return false;
	}

	/**
	 * Initiates a drag within the folder.
	 */
	public void startDrag(UICellInfo cellInfo) {
		// Hidden children are ignored. The owning cell layout is the child's grandparent. Old
		// snapshots are disposed, the outline is centred on the child, and a second snapshot
		// becomes the drag view. LauncherItemView children are scaled by 1.1 over 0.15 before the
		// drag layer takes over with a move action, and then their scale is restored; other
		// children are prepared but get no drag.
		final UICellView child = cellInfo.mCellView;
		if (child == null || !child.isVisible()) {
			return;
		}

		if (mFolderIcon != null) {
			UIDragLayer dragLayer = mFolderIcon.getFolderCallback().getDragLayer();
			if (dragLayer != null) {
				dragLayer.prepareForDrag();
			}
		}
		child.setOpacity(1.0f);

		// 收纳cellLAyout中的cell
		UICellLayout mCellLayout = (UICellLayout) child.getParentNode().getParentNode();
		mCellLayout.prepareChildForDrag(child);

		// free previous mDragOutline/mDragView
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

		mDragOutline = createDragOutline(child);

		float[] to = getOutlineVisualCenter(child);
		mDragOutline.ignoreAnchorPointForPosition(false);
		mDragOutline.setAnchorPoint(0.5f, 0.5f);
		mDragOutline.setPosition(to[0], to[1]);

		// to draw the drag view
		mDragView = createDragOutline(child);

		float scaleFloat = 1.1f;
		UIScaleByAction scaleAction = UIScaleByAction.obtain_2(0.15f, scaleFloat);
		final float startScale = child.getScale();
		if (child instanceof LauncherItemView) {
			UIRunnableAction run = UIRunnableAction.obtain(new Runnable() {
				@Override
				public void run() {
					if (child instanceof LauncherItemView) {
						mItemAddedBackToFolder = false;
						if (mFolderIcon != null) {
							UIDragLayer launcher = mFolderIcon.getFolderCallback().getDragLayer();
							if (launcher != null) {
								launcher.startDrag(child, mDragView, AbsFolder.this, ((LauncherItemView) child).getItemInfo(), UIDragLayer.DRAG_ACTION_MOVE);
							}
						}
					}
					child.setScale(startScale);
				}
			});
			UISequenceAction action = UISequenceAction.obtain(scaleAction, run);
			child.runAction(action);
		}
	}

	/**
	 * Snapshot used for both the outline and the drag view; subclasses can replace it.
	 */
	protected UINode createDragOutline(UINode child) {
		return new UIRenderTexture(child);
	}

	/**
	 * 重命名文件夹名字
	 */
	protected void renameFolder() {
		// Runs on the UI thread. The dialog's Y is measured from the top of the screen: with a
		// screen height of 800, title Y 645 and title height 30, it gets 125. A missing title
		// throws only when the runnable executes.
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {
				@Override
				public void run() {
					// 展示标题所在的Y坐标相对于整个屏幕的
					if(null==mFolderTitle){
						throw new RuntimeException("rename folder dialog needs mFolderTitle");
					}
					float titleY = Gdx.graphics.getHeight() - mFolderTitleY - mFolderTitleHeight;
					if (getFolderIcon().getFolderCallback() != null) {
						FolderInfo2 mInfo = getItemInfo();
						getFolderIcon().getFolderCallback().showRenameFolderDialog(mInfo,titleY);
					}
				}
			});
		}
	}

	/**
	 * Should only be called when you want to clear the actual views in the Folder. This is useful
	 * in cases where you want to clean up the Folder, but keep the item info around.
	 */
	public void clearNode() {
		/* do nothing */
	}

	// Handling the message

	/**
	 * We also sometimes need to know centre of the mDragView within the mDragLayer
	 */
	protected float[] getDragViewVisualCenter(UINode dragView, float[] recycle) {
		// When the anchor is ignored, the position is the lower-left corner and half the size is
		// added (x 100, width 80 gives 140). Otherwise the position itself is taken as the centre.
		// The result is written into recycle when given and converted to world space through the
		// parent, which must exist.
		float[] res;
		if (recycle == null) {
			res = new float[2];
		} else {
			res = recycle;
		}
		if (dragView.isIgnoreAnchorPointForPosition()) {
			res[0] = dragView.getX() + dragView.getWidth() / 2;
			res[1] = dragView.getY() + dragView.getHeight() / 2;
		} else {
			res[0] = dragView.getX();
			res[1] = dragView.getY();
		}
		dragView.getParentNode().convertToWorldSpace(res);
		return res;
	}

	protected boolean isOverContent(float[] point) {

		// The point must be in folder space; points on the scroll view's edges count as outside.
		float upX = mScrollView.getX();
		float upY = mScrollView.getY();
		float downY = upY + mScrollView.getHeight();
		float downX = upX + mScrollView.getWidth();
		if (point[0] > upX && point[0] < downX && point[1] > upY && point[1] < downY) {
			return true;
		}
		return false;
	}

	/**
	 * Overridable hook around the layout's own nearest-cell search.
	 */
	protected int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, UICellLayout layout, int[] recycle) {
		return layout.findNearestArea(pixelX, pixelY, spanX, spanY, recycle);
	}

	/**
	 * Converts xy in place through the layout's convertToNodeSpace; callers pass world-space
	 * centres.
	 */
	protected void mapPointFromSelfToChild(UICellLayout layout, float[] xy) {
		layout.convertToNodeSpace(xy);
	}

	/**
	 * Switching to DRAG_MODE_NONE clears the last reorder cell but leaves a pending alarm alone.
	 */
	protected void setDragMode(int dragMode) {
		if (dragMode != mDragMode) {
			if (dragMode == DRAG_MODE_NONE) {
				cleanupReorder(false);
			}
			mDragMode = dragMode;
		}
	}

	/**
	 * The previous layout's temporary reorder state is reverted before it is exited. Any pending
	 * reorder is cancelled, and the hovered cell is reset to (-1,-1).
	 */
	protected void setCurrentDropLayout(UICellLayout layout) {
		if (mDragTargetLayout != null) {
			mDragTargetLayout.revertTempState();
			mDragTargetLayout.onDragExit();
		}
		mDragTargetLayout = layout;
		if (mDragTargetLayout != null) {
			mDragTargetLayout.onDragEnter();
		}
		cleanupReorder(true);
		setCurrentDropOverCell(-1, -1);
	}

	protected void setCurrentDropOverCell(int x, int y) {
		if (x != mDragOverX || y != mDragOverY) {
			mDragOverX = x;
			mDragOverY = y;
			setDragMode(DRAG_MODE_NONE);
		}
	}

	private void cleanupReorder(boolean cancelAlarm) {
		if (cancelAlarm) {
			mReorderAlarm.cancelAlarm();
		}
		mLastReorderX = -1;
		mLastReorderY = -1;
	}

	/**
	 * Launches the intent referred by the clicked shortcut.
	 */
	protected void startActivitySafely(ShortcutItemInfo item, UIView view) {
		// Passes the shortcut's intent and item to StatisticsLogger.launchIntent; nothing happens
		// when the item or the context is null.
		if (item != null) {
			Intent intent = item.intent;

			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					StatisticsLogger.launchIntent(context, intent, item, 2);
				}
			}
		}
	}

	/**
	 * The target is the child's world-space centre at full opacity and scale 1. The child stays
	 * hidden until the animation ends and is shown before the caller's runnable runs.
	 */
	public void animateViewIntoPosition(UINode dragView, final UICellView child, final Runnable onFinishAnimationRunnable) {
		float finalAlpha = 1f;
		float finalScaleX = 1f;
		float finalScaleY = 1f;
		float finalDuration = ADJACENT_SCREEN_DROP_DURATION;
		float[] final_xy = new float[2];
		getDragViewVisualCenter(child, final_xy);

		// Just in case
		child.setVisible(false);

		Runnable onCompleteRunnable = new Runnable() {
			@Override
			public void run() {
				child.setVisible(true);
				if (onFinishAnimationRunnable != null) {
					onFinishAnimationRunnable.run();
				}
			}
		};
		animateViewIntoPosition(dragView, final_xy[0], final_xy[1], finalAlpha, finalScaleX, finalScaleY, onCompleteRunnable, finalDuration);
	}

	/**
	 * Fade, scale and move run together under the ease-out curve, and the completion runnable
	 * fires from onActionStop.
	 */
	public void animateViewIntoPosition(UINode dragView, float toX, float toY, float finalAlpha, float finalScaleX, float finalScaleY,
			final Runnable onCompleteRunnable, float finalDuration) {

		UIInterpolator interp = mEaseOutInterpolator;

		// 透明渐变
		UIFadeToAction fade = UIFadeToAction.obtain(finalDuration, finalAlpha);
		// 大小变化
		UIScaleToAction scale = UIScaleToAction.obtain(finalDuration, finalScaleX, finalScaleY);
		// 移动到指定位置
		UIMoveToAction move = UIMoveToAction.obtain_2(finalDuration, toX, toY);
		// 三个方面的动作做并行变化处理
		UIParallelAction doubleAction = UIParallelAction.obtain(fade, scale, move);
		// 集合加速效果
		UIAction aciton = UIEaseInterpolationAction.obtain(doubleAction, interp);
		// 监听回调
		aciton.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction source) {
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
			}
		});
		dragView.runAction(aciton);
	}

	public void scrollToEnd() {
		if (mScrollView != null) {
			mScrollView.scrollToEnd();
		}
	}

	/**
	 * 人为布局参数安排,根据这个安排若没有结果,就做窗口自动布局尺寸调整<br>
	 * padding=plat*gap,plat参数取决于整个cellLayout的宽度/高度,倾向于WIN窗口风格,即粗壮的边框,区别于MAC的纤细风格<br>
	 * 如果有框无图,WIN宽边框风格是不好的
	 */
	protected LFCellLayoutAttrData parseCellLayoutAttrs(float plat, float highWidth, float highHeight, float itemWidth, float itemHeight) {

		// Columns are the whole number of items that fit, and the leftover width is split into
		// 2*plat + columns - 1 equal gaps, plat of them forming each side padding. Width 400, item
		// 90, plat 1 gives 4 columns, a gap of 40/5 = 8 and padding 8 (360+24+16 = 400). Rows work
		// the same way, and cell sizes are not set.
		LFCellLayoutAttrData data = new LFCellLayoutAttrData();
		data.width = (int) highWidth;
		data.height = (int) highHeight;

		data.cellCountX = (int) (highWidth / itemWidth);
		data.cellCountY = (int) (highHeight / itemHeight);

		float gapX = (highWidth - data.cellCountX * itemWidth) / (2.0f * plat + data.cellCountX - 1.0f);
		float gapY = (highHeight - data.cellCountY * itemHeight) / (2.0f * plat + data.cellCountY - 1.0f);

		data.paddingLeft = (int) (plat * gapX);
		data.paddingRight = data.paddingLeft;
		data.paddingTop = (int) (plat * gapY);
		data.paddingBottom = data.paddingTop;

		data.gapX = (int) gapX;
		data.gapY = (int) gapY;
		return data;
	}

	/**
	 * padding=平均间隙*PAD<br>
	 */
	protected LFCellLayoutAttrData parseCellLayoutAttrs(float plat, float highWidth, float highHeight, int colCount, int rowCount, int itemWidth,
			int itemHeight) {
		// Column and row counts are fixed, and items are shrunk when they overflow: 4 columns of
		// 90 in width 300 become 75 each, leaving no gap. Spare space is split as in the other
		// overload: height 400, 3 rows of 100 and plat 1.5 give gap 100/5 = 20 and padding 30.
		LFCellLayoutAttrData data = new LFCellLayoutAttrData();
		data.width = (int) highWidth;
		data.height = (int) highHeight;

		data.cellCountX = colCount;
		data.cellCountY = rowCount;

		// 超界检测
		if (data.cellCountX * itemWidth > highWidth) {
			itemWidth = (int) (highWidth / data.cellCountX);
		}
		if (data.cellCountY * itemHeight > highHeight) {
			itemHeight = (int) (highHeight / data.cellCountY);
		}
		data.cellWidth = itemWidth;
		data.cellHeight = itemHeight;

		// Padding?数据对于系数方案来说是一种隐性因素
		float padh = (highWidth - data.cellCountX * itemWidth) / (2.0f * plat + data.cellCountX - 1.0f);
		float padv = (highHeight - data.cellCountY * itemHeight) / (2.0f * plat + data.cellCountY - 1.0f);

		data.paddingLeft = (int) (plat * padh);
		data.paddingRight = data.paddingLeft;
		data.paddingTop = (int) (plat * padv);
		data.paddingBottom = data.paddingTop;

		data.gapX = (int) padh;
		data.gapY = (int) padv;
		return data;
	}

	/**
	 * The cell layout is the view's grandparent. Null is returned when the parent chain is missing
	 * or the grandparent is not a UICellLayout.
	 */
	protected UICellLayout getParentCellLayoutForView(UICellView child) {

		UICellLayout cellLayout = null;
		try {
			cellLayout = (UICellLayout) child.getParentNode().getParentNode();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cellLayout;
	}

	/**
	 * 更新主题
	 */
	public void updateFromTheme() {
		// The colour is always reapplied. Its second argument is true only when the font is
		// unchanged, and the font name is replaced only when the theme's text style differs.
		if (mFolderTitle != null) {
			LFIconManager iconManager = LFIconManager.getInstance();
			String oldFontName = mFolderTitle.getFontName();
			String newFontName = iconManager.getTextStyle();
			boolean lv = !oldFontName.equals(newFontName);
			// 颜色变化，不需要检测材质
			mFolderTitle.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()), lv ? false : true);
			if (lv) {
				mFolderTitle.setFontName(newFontName);
			}
		}
	}

	/**
	 * Same centre rule as getDragViewVisualCenter, but left in the parent's space without a world
	 * conversion.
	 */
	protected float[] getOutlineVisualCenter(UINode view) {
		float[] finalXY = new float[2];
		if (view.isIgnoreAnchorPointForPosition()) {
			finalXY[0] = view.getX() + view.getWidth() / 2;
			finalXY[1] = view.getY() + view.getHeight() / 2;
		} else {
			finalXY[0] = view.getX();
			finalXY[1] = view.getY();
		}
		return finalXY;
	}

	/**
	 * Runs one deferred reorder armed by onDragOver. onAlarm reads the outer
	 * mDragViewVisualCenter, the spans and the child.
	 */
	public class ReorderAlarmListener implements Alarm.OnAlarmListener {
		float[] dragViewCenter;
		int minSpanX, minSpanY, spanX, spanY;
		UICellView child;
		UINode dragView;

		public ReorderAlarmListener(float[] dragViewCenter, int minSpanX, int minSpanY, int spanX, int spanY, UINode dragView, UICellView child) {
			this.dragViewCenter = dragViewCenter;
			this.minSpanX = minSpanX;
			this.minSpanY = minSpanY;
			this.spanX = spanX;
			this.spanY = spanY;
			this.child = child;
			this.dragView = dragView;
		}

		@Override
		public void onAlarm(Alarm alarm) {
			int[] resultSpan = new int[2];
			mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY, mContent, mTargetCell);
			mLastReorderX = mTargetCell[0];
			mLastReorderY = mTargetCell[1];

			mTargetCell = mContent.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], minSpanX, minSpanY, spanX, spanY, child,
					mTargetCell, resultSpan, 0);

			if (mTargetCell[0] >= 0 && mTargetCell[1] >= 0) {
				setDragMode(DRAG_MODE_REORDER);
			} else {
				mContent.revertTempState();
			}

			mContent.visualizeDropLocation(child, mDragOutline, mTargetCell[0], mTargetCell[1], resultSpan[0], resultSpan[1]);
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void checkHeight(float pixelBottom) {
	}

	/**
	 * 当切换主题的时候，文件夹也需要换一换
	 * 
	 * @param texture
	 */
	public void updateFolderBackground(Texture texture) {
		// The new sprite is sized to the folder and darkened by a black layer at 0.55 opacity. It
		// takes the old background's parent and z-order, or is added to this folder at the
		// background layer when there was none. A null texture leaves the folder with no
		// background.
		UINode originBackground = mBackground;
		UINode parentNode = null;
		int zorder = 0;
		if (originBackground != null) {
			parentNode = originBackground.getParentNode();
			zorder = originBackground.getZOrder();
		}
		mBackground = null;

		if (texture != null) {
			mBackground = new UISprite(texture);

			mBackground.ignoreAnchorPointForPosition(true);
			mBackground.setSize(getWidth(), getHeight());
			UIColorView tempColorView = new UIColorView(Color.BLACK);
			tempColorView.setOpacity(0.55f);

			tempColorView.setSize(mBackground.getSize());
			mBackground.addChild(tempColorView);
			if (parentNode != null) {
				parentNode.addChild(mBackground, zorder);
			} else {
				this.addChild(mBackground, LFViewLayerManager.VIEW_TYPE_BACKGROUND);
			}
		} else if (originBackground != null) {
			originBackground.removeAllChildren();
		}

		if (originBackground != null) {
			originBackground.removeFromParent();
			originBackground.dispose();
		}

	}

	/**
	 * 根据不同的显示区域，去取不同的列数，用于显示
	 * 
	 * @return
	 */
	protected abstract int getColumnCount();

	/**
	 * Lays the folder's items out again, animated or not; layoutNode also lays out the folder's
	 * own nodes.
	 */
	public abstract void requestLayout(boolean anim, boolean layoutNode);

}
