/*
 * Holds a grid cell position and its span in cell units. copy writes these four values into the
 * given target instead of returning a new object.
 */
package com.milarix.uiengine.widgets.celllayout;

public final class UICellAndSpan {
	public int mCellX;
	public int mCellY;
	public int mSpanX;
	public int mSpanY;
	
	public UICellAndSpan() {}
	
	public UICellAndSpan(int cellX, int cellY, int spanX, int spanY) {
		mCellX = cellX;
		mCellY = cellY;
		mSpanX = spanX;
		mSpanY = spanY;
	}
	
	public void copy(UICellAndSpan copy) {
		copy.mCellX = mCellX;
		copy.mCellY = mCellY;
		copy.mSpanX = mSpanX;
		copy.mSpanY = mSpanY;
	}
	
	@Override
	public String toString() {
		return "(" + mCellX + ", " + mCellY + ": " + mSpanX + ", " + mSpanY + ")";
	}
}
