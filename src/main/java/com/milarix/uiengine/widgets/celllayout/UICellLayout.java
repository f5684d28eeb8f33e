package com.milarix.uiengine.widgets.celllayout;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UIRect;
import com.milarix.uiengine.widgets.celllayout.animator.UICellAnimationCreator;
import com.milarix.uiengine.widgets.celllayout.animator.UICellDefaultAnimationCreator;
import com.milarix.uiengine.widgets.common.UICellProtocol;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表格布局: 一页 mCountX x mCountY 个网格, 孩子 {@link UICellView} 放在内部的
 * {@link UICellContainer} 里. Cell (0, 0) is the bottom-left cell (the Y axis points up, as in
 * the rest of the engine); the top row is mCountY - 1. Pixel coordinates are in this layout's own
 * space: the container sits at (paddingLeft, paddingBottom).
 * <p>
 * mOccupied[x][y] records the committed placement. While a drag reorders items, the tentative
 * placement lives in the children's mTmpCellX/Y and in mTmpOccupied until it is committed on drop
 * or reverted.
 */
public class UICellLayout extends UIView implements UICellProtocol {

	/** createArea modes: move items while dragging, commit on a drop, only test. */
	private static final int MODE_DRAG_OVER = 0;
	private static final int MODE_ON_DROP = 1;
	private static final int MODE_ON_DROP_EXTERNAL = 2;

	protected UICellContainer mContainer;

	protected int mCountX;
	protected int mCountY;
	protected int mCellWidth;
	protected int mCellHeight;
	protected int mWidthGap;
	protected int mHeightGap;
	protected int mPaddingLeft;
	protected int mPaddingTop;
	protected int mPaddingRight;
	/** The grid's left edge: after the left padding, centred in what the paddings leave. */
	private int mGridLeft;
	protected int mPaddingBottom;

	protected boolean[][] mOccupied;
	protected boolean[][] mTmpOccupied;

	/** The outline shown at the drop location; added to this layout while shown. */
	protected UINode mDragOutlineNode;
	private boolean mDragOutlineShown;
	private final int[] mDragCell = { -1, -1 };
	private Pixmap mOutlinePixmap;
	private UISprite mOutlinePixmapSprite;

	private UICellAnimationCreator mAnimator = new UICellDefaultAnimationCreator();
	private UICellItemLocationChangedListener mItemLocationChangedListener;

	/** The cell under the last touch down, read by long-press and tap handlers. */
	private final UICellInfo mCellInfo = new UICellInfo();

	private boolean mItemPlacementDirty;
	private final int[] mDirectionVector = new int[2];
	private final int[] mTmpPoint = new int[2];
	private final HashMap<UICellView, UIAction> mHintActions = new HashMap<UICellView, UIAction>();
	private final HashMap<UICellView, UIAction> mMoveActions = new HashMap<UICellView, UIAction>();

	public UICellLayout(int visibleWidth, int visibleHeight, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, int countX, int countY, int cellWidth, int cellHeight, int gapX, int gapY, int maxGapX,
			int maxGapY) {
		super();
		// Like its container, a layout takes touches from the start: the desktop never enables
		// its pages itself.
		mTouchEnabled = true;
		mContainer = onCreateCellContainer();
		addChild(mContainer);
		updateCellLayout(visibleWidth, visibleHeight, paddingLeft, paddingTop, paddingRight, paddingBottom, countX,
				countY, cellWidth, cellHeight, gapX, gapY, maxGapX, maxGapY);
	}

	/**
	 * Creates the container that holds the cell views; subclasses may supply their own.
	 */
	protected UICellContainer onCreateCellContainer() {
		return new UICellContainer();
	}

	/**
	 * Sets size, padding, grid and gaps. A negative gap is computed from the space left over,
	 * limited to the matching max gap. Children are laid out again; occupancy is rebuilt from
	 * the children when the grid changes.
	 */
	public void updateCellLayout(int visibleWidth, int visibleHeight, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom, int countX, int countY, int cellWidth, int cellHeight, int gapX,
			int gapY, int maxGapX, int maxGapY) {
		mPaddingLeft = paddingLeft;
		mPaddingTop = paddingTop;
		mPaddingRight = paddingRight;
		mPaddingBottom = paddingBottom;
		mCellWidth = cellWidth;
		mCellHeight = cellHeight;

		if (gapX < 0) {
			int space = visibleWidth - paddingLeft - paddingRight - countX * cellWidth;
			gapX = countX > 1 ? Math.min(maxGapX, space / (countX - 1)) : 0;
		}
		if (gapY < 0) {
			int space = visibleHeight - paddingTop - paddingBottom - countY * cellHeight;
			gapY = countY > 1 ? Math.min(maxGapY, space / (countY - 1)) : 0;
		}
		mWidthGap = gapX;
		mHeightGap = gapY;

		if (mOccupied == null || countX != mCountX || countY != mCountY) {
			mCountX = countX;
			mCountY = countY;
			mOccupied = new boolean[countX][countY];
			mTmpOccupied = new boolean[countX][countY];
			for (UICellView child : getCellViews()) {
				markCellsForView(child.mCellX, child.mCellY, child.mSpanX, child.mSpanY, mOccupied, true);
			}
		}

		setSize(visibleWidth, visibleHeight);
		mContainer.setCellDimensions(cellWidth, cellHeight, mWidthGap, mHeightGap, countX, countY);
		int gridWidth = countX * cellWidth + Math.max(0, countX - 1) * mWidthGap;
		mGridLeft = paddingLeft + Math.max(0, (visibleWidth - paddingLeft - paddingRight - gridWidth) / 2);
		mContainer.setSize(gridWidth, countY * cellHeight + Math.max(0, countY - 1) * mHeightGap);
		mContainer.setPosition(mGridLeft, paddingBottom);
		mContainer.needsLayout();
	}

	public UICellContainer getContainer() {
		return mContainer;
	}

	public void setAnimator(UICellAnimationCreator animator) {
		mAnimator = animator;
	}

	public void setItemLocationChangedListener(UICellItemLocationChangedListener listener) {
		mItemLocationChangedListener = listener;
	}

	@Override
	public int getCountX() {
		return mCountX;
	}

	@Override
	public int getCountY() {
		return mCountY;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	public int getWidthGap() {
		return mWidthGap;
	}

	public int getHeightGap() {
		return mHeightGap;
	}

	public int getPaddingLeft() {
		return mPaddingLeft;
	}

	public int getPaddingTop() {
		return mPaddingTop;
	}

	public int getPaddingRight() {
		return mPaddingRight;
	}

	public int getPaddingBottom() {
		return mPaddingBottom;
	}

	@Override
	public UICellView getChildAt(int cellX, int cellY) {
		return (UICellView) mContainer.getChildAt(cellX, cellY);
	}

	/**
	 * The cell under the last touch down: its view (null over an empty cell) and position.
	 */
	public UICellInfo getUserCellInfo() {
		return mCellInfo;
	}

	@Override
	public boolean notify(Event event, boolean capture) {
		if (event instanceof InputEvent && ((InputEvent) event).getType() == InputEvent.Type.touchDown) {
			InputEvent inputEvent = (InputEvent) event;
			Vector2 p = stageToLocalCoordinates(new Vector2(inputEvent.getStageX(), inputEvent.getStageY()));
			int[] cell = new int[2];
			pointToCellExact((int) p.x, (int) p.y, cell);
			UICellView view = getChildAt(cell[0], cell[1]);
			mCellInfo.mCellView = view;
			mCellInfo.mCellX = view != null ? view.mCellX : cell[0];
			mCellInfo.mCellY = view != null ? view.mCellY : cell[1];
			mCellInfo.mSpanX = view != null ? view.mSpanX : 1;
			mCellInfo.mSpanY = view != null ? view.mSpanY : 1;
		}
		return super.notify(event, capture);
	}

	/**
	 * Adds the child at its mCellX/mCellY. index is the z order (negative: the child's own).
	 * Returns false, adding nothing, when the cell lies outside the grid.
	 */
	public boolean addViewToCellLayout(UICellView child, int index, String name, boolean markCells) {
		if (child.mCellX < 0 || child.mCellX >= mCountX || child.mCellY < 0 || child.mCellY >= mCountY) {
			return false;
		}
		child.mTmpCellX = child.mCellX;
		child.mTmpCellY = child.mCellY;
		mContainer.addChild(child, index < 0 ? child.getZOrder() : index, name);
		mContainer.setupChild(child);
		if (markCells) {
			markCellsAsOccupiedForView(child);
		}
		return true;
	}

	public void removeView(UICellView view) {
		if (view == null) {
			return;
		}
		markCellsAsUnoccupiedForView(view);
		mHintActions.remove(view);
		mMoveActions.remove(view);
		if (mCellInfo.mCellView == view) {
			mCellInfo.mCellView = null;
		}
		mContainer.removeChild(view);
	}

	public void removeAllViews() {
		clearOccupied(mOccupied);
		clearOccupied(mTmpOccupied);
		mHintActions.clear();
		mMoveActions.clear();
		mCellInfo.mCellView = null;
		mContainer.removeAllChildren();
	}

	/** Bottom-left corner of the cell, in this layout's coordinates. */
	public void cellToPoint(int cellX, int cellY, int[] result) {
		result[0] = mGridLeft + cellX * (mCellWidth + mWidthGap);
		result[1] = mPaddingBottom + cellY * (mCellHeight + mHeightGap);
	}

	/**
	 * The cell holding the point. Points left of or below the grid give negative cells, points
	 * past it give cells at or beyond the count.
	 */
	public void pointToCellExact(int pixelX, int pixelY, int[] result) {
		result[0] = (int) Math.floor((pixelX - mGridLeft) / (float) (mCellWidth + mWidthGap));
		result[1] = (int) Math.floor((pixelY - mPaddingBottom) / (float) (mCellHeight + mHeightGap));
	}

	/** Centre of the area of spanX x spanY cells whose bottom-left cell is (cellX, cellY). */
	public void regionToCenterPoint(int cellX, int cellY, int spanX, int spanY, int[] result) {
		cellToPoint(cellX, cellY, result);
		result[0] += (spanX * mCellWidth + (spanX - 1) * mWidthGap) / 2;
		result[1] += (spanY * mCellHeight + (spanY - 1) * mHeightGap) / 2;
	}

	/**
	 * The area's bounds in this layout's coordinates; as in android.graphics.Rect, top is the
	 * smaller y, so height() is positive.
	 */
	public void regionToRect(int cellX, int cellY, int spanX, int spanY, UIRect result) {
		cellToPoint(cellX, cellY, mTmpPoint);
		result.left = mTmpPoint[0];
		result.top = mTmpPoint[1];
		result.right = mTmpPoint[0] + spanX * mCellWidth + (spanX - 1) * mWidthGap;
		result.bottom = mTmpPoint[1] + spanY * mCellHeight + (spanY - 1) * mHeightGap;
	}

	/** Distance from the point to the centre of the given cell. */
	public float getDistanceFromCell(float x, float y, int[] cell) {
		regionToCenterPoint(cell[0], cell[1], 1, 1, mTmpPoint);
		return (float) Math.hypot(x - mTmpPoint[0], y - mTmpPoint[1]);
	}

	/** Cells outside the grid count as occupied. */
	public boolean isOccupied(int cellX, int cellY) {
		if (cellX < 0 || cellX >= mCountX || cellY < 0 || cellY >= mCountY) {
			return true;
		}
		return mOccupied[cellX][cellY];
	}

	/** True when any cell of the area is occupied or outside the grid. */
	public boolean isOccupiedBySpan(int[] cellXY, int spanX, int spanY) {
		return !isRegionVacant(cellXY[0], cellXY[1], spanX, spanY, mOccupied);
	}

	/**
	 * Finds the first vacant area in reading order (top row first, left to right) and writes its
	 * bottom-left cell into cellXY. Returns false when there is none.
	 */
	public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
		for (int y = mCountY - spanY; y >= 0; y--) {
			for (int x = 0; x + spanX <= mCountX; x++) {
				if (isRegionVacant(x, y, spanX, spanY, mOccupied)) {
					cellXY[0] = x;
					cellXY[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The area of spanX x spanY cells whose centre is nearest the point, occupied or not.
	 */
	public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		return findNearestArea(pixelX, pixelY, spanX, spanY, spanX, spanY, null, false, result, null, mOccupied);
	}

	/**
	 * Finds the area nearest the point (the area's centre). With ignoreOccupied, areas holding an
	 * occupied cell of occupied are passed over, and each candidate grows from minSpan towards
	 * span as far as vacant cells allow; a larger area wins over a nearer one. ignoreView's own
	 * cells count as vacant. result gets the bottom-left cell, or -1, -1 when nothing fits;
	 * resultSpan (may be null) the area's size.
	 */
	public int[] findNearestArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
			UICellView ignoreView, boolean ignoreOccupied, int[] result, int[] resultSpan, boolean[][] occupied) {
		int[] best = result != null ? result : new int[2];
		best[0] = best[1] = -1;
		if (minSpanX <= 0 || minSpanY <= 0 || spanX < minSpanX || spanY < minSpanY) {
			return best;
		}
		boolean[][] grid = occupied;
		if (ignoreView != null && ignoreView.getParentNode() == mContainer) {
			grid = copyOccupied(occupied);
			markCellsForView(ignoreView.mCellX, ignoreView.mCellY, ignoreView.mSpanX, ignoreView.mSpanY, grid, false);
		}
		// The point is the centre of the whole area; compare against the centre of its first cell.
		float px = pixelX - (mCellWidth + mWidthGap) * (spanX - 1) / 2f;
		float py = pixelY - (mCellHeight + mHeightGap) * (spanY - 1) / 2f;
		int fixedX = ignoreOccupied ? minSpanX : spanX;
		int fixedY = ignoreOccupied ? minSpanY : spanY;
		double bestDistance = Double.MAX_VALUE;
		int bestArea = 0;
		for (int y = 0; y + fixedY <= mCountY; y++) {
			for (int x = 0; x + fixedX <= mCountX; x++) {
				int w = fixedX;
				int h = fixedY;
				if (ignoreOccupied) {
					if (!isRegionVacant(x, y, w, h, grid)) {
						continue;
					}
					boolean grown = true;
					while (grown) {
						grown = false;
						if (w < spanX && isRegionVacant(x + w, y, 1, h, grid)) {
							w++;
							grown = true;
						}
						if (h < spanY && isRegionVacant(x, y + h, w, 1, grid)) {
							h++;
							grown = true;
						}
					}
				}
				regionToCenterPoint(x, y, 1, 1, mTmpPoint);
				double distance = Math.hypot(mTmpPoint[0] - px, mTmpPoint[1] - py);
				int area = w * h;
				if (area > bestArea || (area == bestArea && distance < bestDistance)) {
					bestArea = area;
					bestDistance = distance;
					best[0] = x;
					best[1] = y;
					if (resultSpan != null) {
						resultSpan[0] = w;
						resultSpan[1] = h;
					}
				}
			}
		}
		return best;
	}

	/** The vacant spanX x spanY area nearest the point, or -1, -1. */
	public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		return findNearestArea(pixelX, pixelY, spanX, spanY, spanX, spanY, null, true, result, null, mOccupied);
	}

	/** The vacant area nearest the point, between minSpan and span in size, or -1, -1. */
	public int[] findNearestVacantArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
			int[] result, int[] resultSpan) {
		return findNearestArea(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, null, true, result, resultSpan,
				mOccupied);
	}

	/**
	 * True when the area nearest the point holds a child other than dragView. result gets that
	 * area's cell.
	 */
	public boolean isNearestDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY, UINode dragView,
			int[] result) {
		result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
		for (UICellView child : getCellViews()) {
			if (child != dragView && intersects(child.mCellX, child.mCellY, child.mSpanX, child.mSpanY, result[0],
					result[1], spanX, spanY)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes room for a dragged item near the point: either a vacant area, or the nearest area
	 * with the items on it moved aside, whichever is larger. In the drag-over mode (0) the other
	 * items move there tentatively (revertTempState undoes it); on a drop (1, 2) the placement is
	 * committed and moved items are reported to the location listener; any other mode only
	 * tests. result gets the cell (-1, -1 when there is no room), resultSpan the size.
	 */
	public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, UINode dragView,
			int[] result, int[] resultSpan, int mode) {
		if (result == null) {
			result = new int[2];
		}
		if (resultSpan == null) {
			resultSpan = new int[2];
		}
		UICellItemConfiguration swapSolution = simpleSwap(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY,
				mDirectionVector, dragView, true, new UICellItemConfiguration());
		UICellItemConfiguration noShuffleSolution = findConfigurationNoShuffle(pixelX, pixelY, minSpanX, minSpanY,
				spanX, spanY, dragView, new UICellItemConfiguration());

		UICellItemConfiguration finalSolution = null;
		if (swapSolution.mIsSolution && swapSolution.area() >= noShuffleSolution.area()) {
			finalSolution = swapSolution;
		} else if (noShuffleSolution.mIsSolution) {
			finalSolution = noShuffleSolution;
		}

		if (finalSolution == null) {
			result[0] = result[1] = resultSpan[0] = resultSpan[1] = -1;
			return result;
		}
		result[0] = finalSolution.mDragViewX;
		result[1] = finalSolution.mDragViewY;
		resultSpan[0] = finalSolution.mDragViewSpanX;
		resultSpan[1] = finalSolution.mDragViewSpanY;

		if (mode == MODE_DRAG_OVER || mode == MODE_ON_DROP || mode == MODE_ON_DROP_EXTERNAL) {
			copySolutionToTempState(finalSolution, dragView);
			mItemPlacementDirty = true;
			animateItemsToSolution(finalSolution, dragView);
			if (mode == MODE_DRAG_OVER) {
				beginOrAdjustHintAnimations(finalSolution, dragView);
			} else {
				commitTempPlacement();
				completeAndClearReorderHintAnimations();
				mItemPlacementDirty = false;
			}
		}
		return result;
	}

	/**
	 * Places the dragged item on the area nearest the point and moves every item on that area to
	 * the vacant area nearest its old place. When that fails the span shrinks towards minSpan,
	 * one axis at a time (X first when decX).
	 */
	protected UICellItemConfiguration simpleSwap(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX,
			int spanY, int[] direction, UINode dragView, boolean decX, UICellItemConfiguration solution) {
		if (spanX < minSpanX || spanY < minSpanY || spanX <= 0 || spanY <= 0) {
			solution.mIsSolution = false;
			return solution;
		}
		copyCurrentStateToSolution(solution, dragView);
		int[] target = findNearestArea(pixelX, pixelY, spanX, spanY, new int[2]);
		if (target[0] >= 0 && target[1] >= 0 && moveItemsOutOfArea(solution, target[0], target[1], spanX, spanY)) {
			solution.mDragViewX = target[0];
			solution.mDragViewY = target[1];
			solution.mDragViewSpanX = spanX;
			solution.mDragViewSpanY = spanY;
			solution.mIsSolution = true;
			return solution;
		}
		if (spanX > minSpanX && (decX || spanY == minSpanY)) {
			return simpleSwap(pixelX, pixelY, minSpanX, minSpanY, spanX - 1, spanY, direction, dragView, false,
					solution);
		}
		if (spanY > minSpanY) {
			return simpleSwap(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY - 1, direction, dragView, true,
					solution);
		}
		solution.mIsSolution = false;
		return solution;
	}

	private boolean moveItemsOutOfArea(UICellItemConfiguration solution, int cellX, int cellY, int spanX,
			int spanY) {
		boolean[][] grid = new boolean[mCountX][mCountY];
		ArrayList<UICellView> moving = new ArrayList<UICellView>();
		for (UICellView view : solution.mSortedViews) {
			UICellAndSpan c = solution.mMap.get(view);
			if (intersects(c.mCellX, c.mCellY, c.mSpanX, c.mSpanY, cellX, cellY, spanX, spanY)) {
				if (!view.mCanReorder) {
					return false;
				}
				moving.add(view);
			} else {
				markCellsForView(c.mCellX, c.mCellY, c.mSpanX, c.mSpanY, grid, true);
			}
		}
		markCellsForView(cellX, cellY, spanX, spanY, grid, true);
		int[] spot = new int[2];
		for (UICellView view : moving) {
			UICellAndSpan c = solution.mMap.get(view);
			regionToCenterPoint(c.mCellX, c.mCellY, c.mSpanX, c.mSpanY, mTmpPoint);
			findNearestArea(mTmpPoint[0], mTmpPoint[1], c.mSpanX, c.mSpanY, c.mSpanX, c.mSpanY, null, true, spot, null,
					grid);
			if (spot[0] < 0) {
				return false;
			}
			c.mCellX = spot[0];
			c.mCellY = spot[1];
			markCellsForView(c.mCellX, c.mCellY, c.mSpanX, c.mSpanY, grid, true);
		}
		return true;
	}

	private UICellItemConfiguration findConfigurationNoShuffle(int pixelX, int pixelY, int minSpanX, int minSpanY,
			int spanX, int spanY, UINode dragView, UICellItemConfiguration solution) {
		int[] result = new int[2];
		int[] resultSpan = new int[2];
		findNearestArea(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY,
				dragView instanceof UICellView ? (UICellView) dragView : null, true, result, resultSpan, mOccupied);
		if (result[0] >= 0 && result[1] >= 0) {
			copyCurrentStateToSolution(solution, dragView);
			solution.mDragViewX = result[0];
			solution.mDragViewY = result[1];
			solution.mDragViewSpanX = resultSpan[0];
			solution.mDragViewSpanY = resultSpan[1];
			solution.mIsSolution = true;
		} else {
			solution.mIsSolution = false;
		}
		return solution;
	}

	private void copyCurrentStateToSolution(UICellItemConfiguration solution, UINode dragView) {
		solution.mMap.clear();
		solution.mSavedMap.clear();
		solution.mSortedViews.clear();
		for (UICellView child : getCellViews()) {
			if (child != dragView) {
				solution.add(child, new UICellAndSpan(child.mCellX, child.mCellY, child.mSpanX, child.mSpanY));
			}
		}
	}

	private void copySolutionToTempState(UICellItemConfiguration solution, UINode dragView) {
		clearOccupied(mTmpOccupied);
		for (UICellView child : getCellViews()) {
			if (child == dragView) {
				child.mTmpCellX = solution.mDragViewX;
				child.mTmpCellY = solution.mDragViewY;
				continue;
			}
			UICellAndSpan c = solution.mMap.get(child);
			if (c != null) {
				child.mTmpCellX = c.mCellX;
				child.mTmpCellY = c.mCellY;
				child.mSpanX = c.mSpanX;
				child.mSpanY = c.mSpanY;
			} else {
				child.mTmpCellX = child.mCellX;
				child.mTmpCellY = child.mCellY;
			}
			markCellsForView(child.mTmpCellX, child.mTmpCellY, child.mSpanX, child.mSpanY, mTmpOccupied, true);
		}
		markCellsForView(solution.mDragViewX, solution.mDragViewY, solution.mDragViewSpanX, solution.mDragViewSpanY,
				mTmpOccupied, true);
	}

	private void animateItemsToSolution(UICellItemConfiguration solution, UINode dragView) {
		for (UICellView child : getCellViews()) {
			if (child != dragView && solution.mMap.containsKey(child)) {
				child.mUseTmpCoords = true;
				animateChildToCell(child, child.mTmpCellX, child.mTmpCellY);
			}
		}
	}

	private void animateChildToCell(UICellView child, int cellX, int cellY) {
		if (!child.mIsLockedToGrid) {
			return;
		}
		float width = mCellWidth * child.mSpanX + (child.mSpanX - 1) * mWidthGap;
		float height = mCellHeight * child.mSpanY + (child.mSpanY - 1) * mHeightGap;
		float endX = cellX * (mCellWidth + mWidthGap) + width * 0.5f;
		float endY = cellY * (mCellHeight + mHeightGap) + height * 0.5f;
		UIAction previous = mMoveActions.remove(child);
		// a finished move went back to its pool: it no longer moves this child
		if (previous != null && previous.getOriginalTarget() == child) {
			child.stopAction(previous);
		}
		if (child.getX() == endX && child.getY() == endY) {
			return;
		}
		UIAction action = mAnimator != null
				? mAnimator.connectMoveAnimation(child, child.getX(), child.getY(), endX, endY) : null;
		if (action != null && child.isRunning()) {
			mMoveActions.put(child, child.runAction(action));
		} else {
			child.setPosition(endX, endY);
		}
	}

	private void commitTempPlacement() {
		for (int x = 0; x < mCountX; x++) {
			System.arraycopy(mTmpOccupied[x], 0, mOccupied[x], 0, mCountY);
		}
		for (UICellView child : getCellViews()) {
			int oldX = child.mCellX;
			int oldY = child.mCellY;
			child.mCellX = child.mTmpCellX;
			child.mCellY = child.mTmpCellY;
			child.mUseTmpCoords = false;
			if ((oldX != child.mCellX || oldY != child.mCellY) && mItemLocationChangedListener != null) {
				mItemLocationChangedListener.onItemLocationChanged(child, oldX, oldY, child.mCellX, child.mCellY);
			}
		}
	}

	/**
	 * Undoes a tentative reorder: every item goes back to its committed cell.
	 */
	public void revertTempState() {
		completeAndClearReorderHintAnimations();
		if (!mItemPlacementDirty) {
			return;
		}
		for (UICellView child : getCellViews()) {
			if (child.mTmpCellX != child.mCellX || child.mTmpCellY != child.mCellY || child.mUseTmpCoords) {
				child.mTmpCellX = child.mCellX;
				child.mTmpCellY = child.mCellY;
				child.mUseTmpCoords = false;
				animateChildToCell(child, child.mCellX, child.mCellY);
			}
		}
		mItemPlacementDirty = false;
	}

	/**
	 * Starts the animator's hint on each item the solution moves from its committed cell, and
	 * stops it on items that no longer move.
	 */
	protected void beginOrAdjustHintAnimations(UICellItemConfiguration solution, UINode dragView) {
		for (UICellView child : getCellViews()) {
			if (child == dragView) {
				continue;
			}
			UICellAndSpan c = solution.mMap.get(child);
			boolean moves = c != null && (c.mCellX != child.mCellX || c.mCellY != child.mCellY);
			UIAction running = mHintActions.get(child);
			if (!moves && running != null) {
				mHintActions.remove(child);
				child.stopAction(running);
			} else if (moves && running == null && mAnimator != null && child.isRunning()) {
				UIAction action = mAnimator.connectHintAnimation(child, child.mCellX, child.mCellY, c.mCellX,
						c.mCellY, c.mSpanX, c.mSpanY);
				if (action != null) {
					mHintActions.put(child, child.runAction(action));
				}
			}
		}
	}

	protected void completeAndClearReorderHintAnimations() {
		for (UICellView child : mHintActions.keySet()) {
			if (!child.isDisposed()) {
				child.stopAction(mHintActions.get(child));
			}
		}
		mHintActions.clear();
	}

	public void markCellsAsOccupiedForView(UICellView view) {
		if (view != null && view.getParentNode() == mContainer) {
			markCellsForView(view.mCellX, view.mCellY, view.mSpanX, view.mSpanY, mOccupied, true);
		}
	}

	public void markCellsAsUnoccupiedForView(UICellView view) {
		if (view != null && view.getParentNode() == mContainer) {
			markCellsForView(view.mCellX, view.mCellY, view.mSpanX, view.mSpanY, mOccupied, false);
		}
	}

	/** The dragged child's cells become vacant until it is dropped. */
	public void prepareChildForDrag(UICellView child) {
		markCellsAsUnoccupiedForView(child);
	}

	/** The dropped child takes its cells again and is placed on them. */
	public void onDropChild(UINode child) {
		if (child instanceof UICellView && child.getParentNode() == mContainer) {
			UICellView view = (UICellView) child;
			view.mDropped = true;
			view.mUseTmpCoords = false;
			markCellsAsOccupiedForView(view);
			mContainer.setupChild(view);
			view.notifyOnCellViewDropped();
		}
	}

	/** A drag comes in: no drop cell is shown yet. */
	public void onDragEnter() {
		mDragCell[0] = mDragCell[1] = -1;
	}

	/** A drag leaves: the drop outline goes. */
	public void onDragExit() {
		clearDragOutlines();
	}

	/**
	 * Shows the outline pixmap at the drop location (as a sprite of this layout).
	 */
	public void visualizeDropLocation(UICellView v, Pixmap dragOutline, int cellX, int cellY, int spanX,
			int spanY) {
		if (dragOutline == null) {
			return;
		}
		if (mOutlinePixmap != dragOutline) {
			disposeOutlineSprite();
			mOutlinePixmap = dragOutline;
			mOutlinePixmapSprite = new UISprite(new Texture(dragOutline));
			mOutlinePixmapSprite.ignoreAnchorPointForPosition(false);
			mOutlinePixmapSprite.setAnchorPoint(0.5f, 0.5f);
		}
		visualizeDropLocation(v, mOutlinePixmapSprite, cellX, cellY, spanX, spanY);
	}

	/**
	 * Moves the outline node (centre-anchored) to the centre of the drop area, adding it to this
	 * layout behind the items when it is not there yet. Nothing happens for a negative cell or the
	 * cell already shown.
	 */
	public void visualizeDropLocation(UICellView v, UINode dragOutline, int cellX, int cellY, int spanX, int spanY) {
		if (dragOutline == null || cellX < 0 || cellY < 0) {
			return;
		}
		boolean attached = dragOutline.getParentNode() == this;
		if (attached && mDragOutlineShown && mDragOutlineNode == dragOutline && mDragCell[0] == cellX
				&& mDragCell[1] == cellY) {
			return;
		}
		mDragCell[0] = cellX;
		mDragCell[1] = cellY;
		regionToCenterPoint(cellX, cellY, spanX, spanY, mTmpPoint);
		mDragOutlineNode = dragOutline;
		if (!attached) {
			dragOutline.removeFromParent();
			addChild(dragOutline, -1);
			dragOutline.setPosition(mTmpPoint[0], mTmpPoint[1]);
		} else {
			runOutlineAction(mAnimator == null ? null : mAnimator.connectDragOutlineChangeAnimation(dragOutline,
					(int) dragOutline.getX(), (int) dragOutline.getY(), mTmpPoint[0], mTmpPoint[1]));
		}
		if (!mDragOutlineShown) {
			mDragOutlineShown = true;
			runOutlineAction(mAnimator == null ? null : mAnimator.connectDragOutlineInAnimation(dragOutline));
		}
	}

	private void runOutlineAction(UIAction action) {
		if (action == null) {
			return;
		}
		if (mDragOutlineNode.isRunning()) {
			mDragOutlineNode.runAction(action);
		}
	}

	/** Fades the drop outline out and forgets the shown cell. */
	public void clearDragOutlines() {
		mDragCell[0] = mDragCell[1] = -1;
		if (mDragOutlineNode != null && mDragOutlineShown && !mDragOutlineNode.isDisposed()) {
			runOutlineAction(mAnimator == null ? null : mAnimator.connectDragOutlineOutAnimation(mDragOutlineNode));
		}
		mDragOutlineShown = false;
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeOutlineSprite();
	}

	private void disposeOutlineSprite() {
		if (mOutlinePixmapSprite != null) {
			Texture texture = mOutlinePixmapSprite.getTexture();
			mOutlinePixmapSprite.removeFromParent();
			mOutlinePixmapSprite.dispose();
			if (texture != null) {
				texture.dispose();
			}
			if (mDragOutlineNode == mOutlinePixmapSprite) {
				mDragOutlineNode = null;
			}
			mOutlinePixmapSprite = null;
			mOutlinePixmap = null;
		}
	}

	private ArrayList<UICellView> getCellViews() {
		ArrayList<UICellView> views = new ArrayList<UICellView>();
		if (mContainer != null && mContainer.getChildrenCount() > 0) {
			for (UINode node : mContainer.getChildren()) {
				if (node instanceof UICellView) {
					views.add((UICellView) node);
				}
			}
		}
		return views;
	}

	private boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY, boolean[][] occupied) {
		if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY) {
			return false;
		}
		for (int x = cellX; x < cellX + spanX; x++) {
			for (int y = cellY; y < cellY + spanY; y++) {
				if (occupied[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	private void markCellsForView(int cellX, int cellY, int spanX, int spanY, boolean[][] occupied, boolean value) {
		for (int x = Math.max(0, cellX); x < Math.min(mCountX, cellX + spanX); x++) {
			for (int y = Math.max(0, cellY); y < Math.min(mCountY, cellY + spanY); y++) {
				occupied[x][y] = value;
			}
		}
	}

	private static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	private boolean[][] copyOccupied(boolean[][] occupied) {
		boolean[][] copy = new boolean[mCountX][];
		for (int x = 0; x < mCountX; x++) {
			copy[x] = occupied[x].clone();
		}
		return copy;
	}

	private static void clearOccupied(boolean[][] occupied) {
		for (boolean[] column : occupied) {
			java.util.Arrays.fill(column, false);
		}
	}
}
