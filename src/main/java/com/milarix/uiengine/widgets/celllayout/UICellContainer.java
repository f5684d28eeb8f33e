/*
 * Lays out cell views on a grid defined by cell size, gaps and column and row counts.
 * setCellDimensions stores the grid metrics, and needsLayout or setupChild passes them to each
 * child's setupContent, which sizes and positions that child. Set the metrics first, because
 * layout reads whatever values are currently stored. getChildAt maps a grid cell to the child
 * covering it, and copyWithZone copies the grid metrics along with the base view state.
 */
package com.milarix.uiengine.widgets.celllayout;

import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * 基于表格分布排列的容器. 孩子节点均为 {@link com.milarix.uiengine.widgets.celllayout.UICellView}.
 *
 * @see com.milarix.uiengine.widgets.celllayout.UICellView
 */
public class UICellContainer extends UIView {
	protected int mCellHeight;
	protected int mCellWidth;
	protected int mCountX;
	protected int mCountY;
	protected int mHeightGap;
	protected int mWidthGap;

	protected UICellContainer() {
		mTouchEnabled = true;
	}
	
	@Override
	public Object copyWithZone(UIZone zone) {
		// When a subclass passes a zone that holds its own copy, the fields are filled into that
		// object. Otherwise a new container and zone are made, so the superclass copies base state
		// into the same object.
		UICellContainer copyObject = null;
		
		if (zone != null && zone.mCopyObject != null) {
			copyObject = (UICellContainer)zone.mCopyObject;
		}
		else {
			copyObject = new UICellContainer();
			zone = new UIZone(copyObject);
		}
		
		super.copyWithZone(zone);
		
		copyObject.mCellWidth = mCellWidth;
		copyObject.mCellHeight = mCellHeight;
		copyObject.mWidthGap = mWidthGap;
		copyObject.mHeightGap = mHeightGap;
		copyObject.mCountX = mCountX;
		copyObject.mCountY = mCountY;
		
		return copyObject;
	}

	/**
	 * 根据指定坐标位置，获取指定子图元.
	 *
	 * @param x
	 * @param y
	 * @return 如果坐标在某个子图元范围内则返回，否则null.
	 */
	public UINode getChildAt(int x, int y) {
		// x and y are cell indices, not pixels. A child covers columns mCellX through
		// mCellX+mSpanX-1, so a child at 2 with span 2 matches x values 2 and 3. Every child must
		// be a UICellView or the cast fails, and the first match in child order wins.
		if (getChildrenCount() > 0) {
			for (UINode node : mChildren) {
				UICellView cell = (UICellView) node;
				if ((cell.mCellX <= x) && (x < cell.mCellX + cell.mSpanX) && (cell.mCellY <= y) && (y < cell.mCellY + cell.mSpanY)) {
					return cell;
				}
			}
		}
		return null;
	}

	public void needsLayout() {
		if (getChildrenCount() > 0) {
			for (UINode node : mChildren) {
				UICellView cellView = (UICellView) node;
				// Hidden children keep their previous size and position.
				if (cellView.isVisible()) {
					cellView.setupContent(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
				}
			}
		}
	}

	/**
	 * @deprecated use
	 * {@link #setCellDimensions(int, int, int, int, int, int)}
	 */
	@Deprecated
	public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX) {
		mCellWidth = cellWidth;
		mCellHeight = cellHeight;
		mWidthGap = widthGap;
		mHeightGap = heightGap;
		mCountX = countX;
	}

	/**
	 * 设置各个网格单元的尺寸.
	 *
	 * @param cellWidth  网格宽
	 * @param cellHeight 网格高
	 * @param widthGap   水平间距
	 * @param heightGap  垂直间距
	 * @param countX     水平方向网格数量
	 * @param countY     垂直方向网格数量.
	 */
	public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX, int countY) {
		mCellWidth = cellWidth;
		mCellHeight = cellHeight;
		mWidthGap = widthGap;
		mHeightGap = heightGap;
		mCountX = countX;
		mCountY = countY;
	}

	public void setupChild(UICellView cellView) {
		if (cellView != null)
			cellView.setupContent(mCellWidth, mCellHeight, mWidthGap, mHeightGap);
	}
}
