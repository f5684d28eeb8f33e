/*
 * Grid cell layout that installs LFCellAnimation as its animator, stores an old and a new index
 * set by callers, and holds a drag-overlap flag. Both drop-outline overrides accept a null cell
 * view by passing a temporary UICellView to the superclass and disposing it afterwards.
 * getExpandabilityArrayForView reads the inherited occupancy grid to count free cells on each side
 * of a view.
 */
package com.milarix.launcherframework.views.celllayout;

import android.view.View;

import com.android.launcher.sdk10.CellLayout;
import com.badlogic.gdx.graphics.Pixmap;
import com.milarix.launcherframework.views.LFCellAnimation;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;

public class LFCellLayout extends UICellLayout {

	/**
	 * Both indices start at -1 until set; this class only stores and returns them.
	 */
	private int mNewIndex = -1;
	private int mOldIndex = -1;

	private boolean mIsDragOverlapping = false;

	public LFCellLayout(int visibleWidth, int visibleHeight, int paddingLeft,
			int paddingTop, int paddingRight, int paddingBottom, int countX, int countY,
			int cellWidth, int cellHeight, int gapX, int gapY, int maxGapX,
			int maxGapY) {
		super(visibleWidth, visibleHeight, paddingLeft, paddingTop, paddingRight, paddingBottom, countX,
				 countY, cellWidth, cellHeight, gapX, gapY,
				 maxGapX, maxGapY);
		setAnimator(new LFCellAnimation());
	}

	public void setNewIndex(int newIndex) {
		mNewIndex = newIndex;
	}

	public int getNewIndex() {
		return mNewIndex;
	}

	public void setOldIndex(int oldIndex) {
		mOldIndex = oldIndex;
	}

	public int getOldIndex() {
		return mOldIndex;
	}

	@Override
	public void visualizeDropLocation(UICellView v, Pixmap dragOutline,
			int cellX, int cellY, int spanX, int spanY) {
		// vIsInit records whether the caller supplied the view, so only a view created here is
		// disposed after the superclass call.
		boolean vIsInit = true;
		if (v == null) {
			vIsInit = false;
			v = new UICellView();
		}
		super.visualizeDropLocation(v, dragOutline, cellX, cellY, spanX, spanY);

		if (!vIsInit) {
			if (v != null) {
				v.dispose();
			}
		}
	}

	@Override
	public void visualizeDropLocation(UICellView v, UINode dragOutline,
			int cellX, int cellY, int spanX, int spanY) {
		boolean vIsInit = true;
		if (v == null) {
			vIsInit = false;
			v = new UICellView();
		}
		// Shows the outline again, since clearDragOutlines hides it; dragOutline must be non-null
		// here.
		if (!dragOutline.isVisible()) {
			dragOutline.setVisible(true);
		}
		super.visualizeDropLocation(v, dragOutline, cellX, cellY, spanX, spanY);

		if (!vIsInit) {
			if (v != null) {
				v.dispose();
			}
		}
	}

	@Override
	public void clearDragOutlines() {
		super.clearDragOutlines();
		if (mDragOutlineNode != null) {
			mDragOutlineNode.setVisible(false);
		}
	}

	/**
	 * Fills expandability with the free columns to the left, free rows above, free columns to the
	 * right and free rows below the view. It counts outward until a column or row across the
	 * view's span holds an occupied cell. The layout params must be CellLayout.CellLayoutParams,
	 * and the array needs at least four slots.
	 */
	public void getExpandabilityArrayForView(View view, int[] expandability) {
		CellLayout.CellLayoutParams lp = (CellLayout.CellLayoutParams) view.getLayoutParams();
		int i, j;
		// Expandability array: [left, top, right, bottom]
		// Left
		i = lp.cellX - 1;
		j = lp.cellY;

		expandability[0] = 0;
		// Example: with cellX 3, columns 2 and 1 free within the view's rows and column 0
		// occupied, the loop counts 2 and breaks, so expandability[0] is 2.
		for (; i >= 0; i--) {
			boolean contiguous = false;
			for (j = lp.cellY; j < lp.cellY + lp.cellVSpan; j++) {
				if (mOccupied[i][j]) {
					contiguous = true;
				}
			}
			if (contiguous) {
				break;
			} else {
				expandability[0]++;
			}
		}

		// Top
		i = lp.cellX;
		j = lp.cellY - 1;

		expandability[1] = 0;
		for (; j >= 0; j--) {
			boolean contiguous = false;
			for (i = lp.cellX; i < lp.cellX + lp.cellHSpan; i++) {
				if (mOccupied[i][j]) {
					contiguous = true;
				}
			}
			if (contiguous) {
				break;
			} else {
				expandability[1]++;
			}
		}

		// Right
		i = lp.cellX + lp.cellHSpan;
		j = lp.cellY;

		expandability[2] = 0;
		// Stops at mCountX: with mCountX 4, cellX 1 and cellHSpan 2, only column 3 is checked,
		// giving at most 1.
		for (; i < mCountX; i++) {
			boolean contiguous = false;
			for (j = lp.cellY; j < lp.cellY + lp.cellVSpan; j++) {
				if (mOccupied[i][j]) {
					contiguous = true;
				}
			}
			if (contiguous) {
				break;
			} else {
				expandability[2]++;
			}
		}

		// Bottom
		i = lp.cellX;
		j = lp.cellY + lp.cellVSpan;

		expandability[3] = 0;
		// mOccupied is indexed [column][row], so each row below is checked across the view's
		// columns.
		for (; j < mCountY; j++) {
			boolean contiguous = false;
			for (i = lp.cellX; i < lp.cellX + lp.cellHSpan; i++) {
				if (mOccupied[i][j]) {
					contiguous = true;
				}
			}
			if (contiguous) {
				break;
			} else {
				expandability[3]++;
			}
		}
	}

	public void setIsDragOverlapping(boolean isDragOverlapping) {
		if (mIsDragOverlapping != isDragOverlapping) {
			mIsDragOverlapping = isDragOverlapping;
		}
	}

	boolean getIsDragOverlapping() {
		return mIsDragOverlapping;
	}
}
