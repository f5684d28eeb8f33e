/*
 * A grid-placed view whose cell position and span set its size and position when its container
 * calls setupContent. While mUseTmpCoords is set, layout reads the temporary coordinates instead
 * of the committed ones, so the view can be shown at a candidate spot. If a drop listener is set,
 * notifyOnCellViewDropped informs it, and dispose clears it.
 */
package com.milarix.uiengine.widgets.celllayout;

import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UIView;

/**
 * 真实意义的 Cell View 视图, 于 {@link UICellContainer} 中使用.
 *
 * @see com.milarix.uiengine.widgets.celllayout.UICellContainer
 *
 */
public class UICellView extends UIView {

	public static interface UICellViewDropListener {
		void onCellViewDrop(UICellView cellView);
	}

	public int mCellX;
	public int mCellY;

	public boolean mDropped;

	protected UICellViewDropListener mDropListener;

	public int mMinSpanX = -1;
	public int mMinSpanY = -1;

	public boolean mIsLockedToGrid = true;
	public boolean mCanReorder = true;

	public int mSpanX = 1;
	public int mSpanY = 1;

	public int mTmpCellX;
	public int mTmpCellY;

	public boolean mUseTmpCoords;

	/**
	 * A centre anchor makes setPosition place the view's middle, which setupContent relies on when
	 * it adds half the width and half the height.
	 */
	public UICellView() {
		mIgnoreAnchorPointForPosition = false;
		setAnchorPoint( 0.5f, 0.5f );
	}

	/**
	 * Copies reset mDropped to false and share the same drop listener instance. A subclass can
	 * pass a zone holding its own copy to have these fields filled into it.
	 */
	@Override
	public Object copyWithZone(UIZone zone) {
		UICellView copyView;

		if (zone != null && zone.mCopyObject != null) {
			copyView = (UICellView)zone.mCopyObject;
		}
		else {
			copyView = new UICellView();
			zone = new UIZone(copyView);
		}

		super.copyWithZone(zone);

		copyView.mCellX = mCellX;
		copyView.mCellY = mCellY;
		copyView.mTmpCellX = mTmpCellX;
		copyView.mTmpCellY = mTmpCellY;
		copyView.mSpanX = mSpanX;
		copyView.mSpanY = mSpanY;
		copyView.mMinSpanX = mMinSpanX;
		copyView.mMinSpanY = mMinSpanY;
		copyView.mUseTmpCoords = mUseTmpCoords;
		copyView.mIsLockedToGrid = mIsLockedToGrid;
		copyView.mCanReorder = mCanReorder;
		copyView.mDropped = false;
		copyView.mDropListener = mDropListener;

		return copyView;
	}

	@Override
	public void dispose() {
		super.dispose();
		mDropListener = null;
	}

	public int getCellX() {
		return mCellX;
	}

	public int getCellY() {
		return mCellY;
	}

	public int getMinSpanX() {
		return mMinSpanX;
	}

	public int getMinSpanY() {
		return mMinSpanY;
	}

	public int getSpanX() {
		return mSpanX;
	}

	public int getSpanY() {
		return mSpanY;
	}

	public int getTmpCellX() {
		return mTmpCellX;
	}

	public int getTmpCellY() {
		return mTmpCellY;
	}

	public void notifyOnCellViewDropped() {
		if (mDropListener != null) {
			mDropListener.onCellViewDrop(this);
		}
	}

	/**
	 * 设置可否在布局中重新选择位置摆放 Cell View.
	 */
	public void setCanReorder(boolean isCanReorder) {
		mCanReorder = isCanReorder;
	}

	public void setDropListener(UICellViewDropListener listener) {
		mDropListener = listener;
	}

	public void setLayoutParams(int cellX, int cellY, int spanX, int spanY) {
		mCellX = cellX;
		mCellY = cellY;
		mSpanX = spanX;
		mSpanY = spanY;
	}

	/**
	 * With the flag set, the temporary coordinates are overwritten as well, so turning
	 * mUseTmpCoords on or off leaves the view in the same place.
	 */
	public void setLayoutParams(int cellX, int cellY, int spanX, int spanY, boolean useTmpCoDInPlace) {
		if (useTmpCoDInPlace) {
			mCellX = mTmpCellX = cellX;
			mCellY = mTmpCellY = cellY;
		}
		else {
			mCellX = cellX;
			mCellY = cellY;
		}
		mSpanX = spanX;
		mSpanY = spanY;
	}

	public void setLockToGrid(boolean isLockedToGrid) {
		mIsLockedToGrid = isLockedToGrid;
	}

	public void setupContent(int cellWidth, int cellHeight, int widthGap, int heightGap) {
		// Views that are not locked to the grid keep their current size and position.
		if (mIsLockedToGrid) {
			int spanX = mSpanX;
			int spanY = mSpanY;

			int cellX = mUseTmpCoords ? mTmpCellX : mCellX;
			int cellY = mUseTmpCoords ? mTmpCellY : mCellY;

			// Spans include the gaps between cells. With cellWidth 100, widthGap 10, spanX 2 and
			// cellX 1, the width is 210 and the centre x is 1*110+105 = 215.
			int width = cellWidth * spanX + (spanX - 1) * widthGap;
			int height = cellHeight * spanY + (spanY - 1) * heightGap;
			setSize( width, height );
			setPosition( cellX * (cellWidth + widthGap) + width * 0.5f, cellY * (cellHeight + heightGap) + height * 0.5f );
		}
	}

	@Override
	public String toString() {
		return "(" + mCellX + ", " + mCellY + ")";
	}
}
