/*
 * Describes a cell view's grid placement together with its screen, container and a user object.
 * The cell coordinates stay at -1 until they are assigned. clone copies every field but shares the
 * view and user object references, and toString prints the view's class rather than the view
 * itself.
 */
package com.milarix.uiengine.widgets.celllayout;

/**
 * 其代表UICellView的Cell的信息，其一般和UICellView一同出现.
 *
 * @see UICellView
 */
public final class UICellInfo {
	public UICellView mCellView;

	public int mCellX = -1;
	public int mCellY = -1;
	public int mSpanX;
	public int mSpanY;
	public int mScreen;
	public int mContainer;

	public Object mUserObject;

	/**
	 * 克隆CellInfo，其相关属性与原CellInfo相同，并只进行浅度克隆.
	 */
	@Override
	public UICellInfo clone() {
		UICellInfo cellInfo = new UICellInfo();
		cellInfo.mCellView = mCellView;
		cellInfo.mCellX = mCellX;
		cellInfo.mCellY = mCellY;
		cellInfo.mSpanX = mSpanX;
		cellInfo.mSpanY = mSpanY;
		cellInfo.mScreen = mScreen;
		cellInfo.mContainer = mContainer;
		cellInfo.mUserObject = mUserObject;
		return cellInfo;
	}

	@Override
	public String toString() {
		return new StringBuilder("Cell[view=").append(mCellView == null ? "null" : mCellView.getClass()).append(", x=").append(mCellX).append(", y=").append(mCellY).append(",w=").append(mSpanX).append(",h=").append(mSpanY).append("]").toString();
	}
}
