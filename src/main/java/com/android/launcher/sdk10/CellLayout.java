/*
 * Lays out one workspace screen as a grid of cells, placing each child by cell position and span.
 * onMeasure loads the cell size, gaps and margins for the current orientation from the workspace
 * managers. It then turns each child's cell coordinates into pixel size and position through
 * updateLayout, assigns an id where needed and measures the child exactly. onLayout places
 * children at those stored pixels, so it relies on a prior onMeasure. Pixel Y is computed
 * bottom-up from the usable height, not top-down.
 */
package com.android.launcher.sdk10;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;

public class CellLayout extends ViewGroup {

	/**
	 * Cell size, margins and gaps are reloaded on every onMeasure from the portrait or landscape
	 * settings and are 0 before the first measure.
	 */
	private int cellWidth;
	private int cellHeight;
	
	private int marginLeft;
	private int marginTop;
	
	/**
	 * Passed to updateLayout as the gaps between neighbouring cells, while marginLeft and
	 * marginTop become the start padding.
	 */
	private int paddingH;
	private int paddingV;
	
	private int layoutMarginTop;       // 单元格区域在屏幕中上侧集成状态栏高度的margin距离
	private int layoutMarginBottom;    // 单元格区域在屏幕中下侧集成状态栏高度的margin距离
	
	private boolean measuring;

	/**
	 * A child's cell position and span, plus the pixel position and size that updateLayout fills
	 * in. Spans default to 1 for inflated or converted params, and cellX and cellY start at 0.
	 */
	public static class CellLayoutParams extends ViewGroup.MarginLayoutParams {
		
		@ViewDebug.ExportedProperty
		int pixelX;
		
		@ViewDebug.ExportedProperty
		int pixelY;
		
		/**
		 * Set by addView so that the next measure gives the child an id, after which it is
		 * cleared.
		 */
		boolean needsIdAssignment;
		
		@ViewDebug.ExportedProperty
		public int cellHSpan;
		
		@ViewDebug.ExportedProperty
		public int cellVSpan;
		
		@ViewDebug.ExportedProperty
		public int cellX;
		
		@ViewDebug.ExportedProperty
		public int cellY;


		public CellLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.cellHSpan = 1;
			this.cellVSpan = 1;
		}
		
		public CellLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			this.cellHSpan = 1;
			this.cellVSpan = 1;
		}
		
		public CellLayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			// updateLayout overwrites width and height on measure, so these MATCH_PARENT values
			// never reach child.measure.
			super(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
		
		public void updateLayout(
			int cellLayoutHeight, 
			int cellWidth, 
			int cellHeight,
			int widthGap, 
			int heightGap, 
			int hStartPadding, 
			int vStartPadding, 
			int widgetClickPadding) {
			
			int myCellHSpan = this.cellHSpan;
			int myCellVSpan = this.cellVSpan;
			int myCellX = this.cellX;
			int myCellY = this.cellY;

			// Covers the spanned cells plus the gaps between them, minus margins: with span 2,
			// cellWidth 100, gap 10 and no margins, 2*100+1*10 = 210.
			this.width = myCellHSpan * cellWidth + ((myCellHSpan - 1) * widthGap) - this.leftMargin
					- this.rightMargin;
			this.height = myCellVSpan * cellHeight + ((myCellVSpan - 1) * heightGap) - this.topMargin
					- this.bottomMargin;
			
			// Left edge: with cellX 1, cellWidth 100, gap 10 and hStartPadding 20, (100+10)*1+20 =
			// 130.
			this.pixelX = (cellWidth + widthGap) * myCellX + hStartPadding + this.leftMargin;
			// Top-down offset, flipped on the next line: with cellY 0, vStartPadding 30, span 1,
			// cellHeight 150, height 1000 and no margins, gdxY is 30 and pixelY is 1000-30-150+0 =
			// 820.
			int gdxY = (cellHeight + heightGap) * myCellY + vStartPadding + this.topMargin;
			// Flip the y axis from the top-down cell grid to bottom-up coordinates
			this.pixelY = cellLayoutHeight - gdxY - this.height + widgetClickPadding;

		}
	}

	public CellLayout(Context context) {
		this(context, null);
	}
	
	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void addView(View view, int index, ViewGroup.LayoutParams params) {
		// Callers must pass CellLayoutParams, since any other type fails this cast.
		CellLayoutParams cellParams = (CellLayoutParams) params;
		cellParams.needsIdAssignment = true;
		super.addView(view, index, params);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CellLayoutParams(this.getContext(), attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CellLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CellLayoutParams(p);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are unused; children are placed from the pixelX, pixelY, width and
		// height stored by the last onMeasure.
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
				
				int childLeft = lp.pixelX;
				int childTop = lp.pixelY;
				child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i = LFScreenOrientaionUtils.getOrientation();
        
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
        // Portrait values are used when the orientation is portrait or when the spec is narrower
        // than it is tall, so a narrow spec counts as portrait whatever the orientation says.
        if (i == Configuration.ORIENTATION_PORTRAIT || widthSpecSize < heightSpecSize) {
            cellHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellHeight();
            cellWidth = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellWidth();
            marginLeft = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceMarginLeft();
            marginTop = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceMarginTop();
            paddingH = LFWorkspaceCellLayoutManager.getInstance().getWorkspacePaddingH();
            paddingV = LFWorkspaceCellLayoutManager.getInstance().getWorkspacePaddingV();
            layoutMarginTop = LFWorkspaceConfigManager.getWorkspaceCellLayoutMarginTop(getContext());
            layoutMarginBottom = LFWorkspaceConfigManager.getWorkspaceCellLayoutMarginBottom(getContext());
        } else {
            cellHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellHeight();
            cellWidth = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellWidth();
            marginLeft = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeMarginLeft();
            marginTop = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeMarginTop();
            paddingH = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapePaddingH();
            paddingV = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapePaddingV();
            layoutMarginTop = LFWorkspaceConfigManager.getWorkspaceLandscapeCellLayoutMarginTop(getContext());
            layoutMarginBottom = LFWorkspaceConfigManager.getWorkspaceLandscapeCellLayoutMarginBottom(getContext());
        }
		
        // Usable grid height: the spec height minus the top and bottom layout margins and the
        // status bar height; updateLayout flips Y against this value.
        int cellLayoutHeight = heightSpecSize - layoutMarginTop - layoutMarginBottom - 
                SystemBarPrefs.getStatusBarHeight(getContext(), 19);
        
		// Either spec being UNSPECIFIED throws, after the fields above have already been
		// overwritten.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
		}
		this.measuring = true;
		int count = getChildCount();
		for (int j = 0; j < count; ++j) {
			
			View child = getChildAt(j);
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			
			if (this.measuring) {
			    lp.updateLayout(cellLayoutHeight, cellWidth, cellHeight,
			            paddingH, paddingV, marginLeft, marginTop, 0);
			}
			
			if (lp.needsIdAssignment) {
				// Packs the low bytes of this layout's id, pixelX and pixelY into bits 16-23, 8-15
				// and 0-7. For id 3, pixelX 130 and pixelY 820: 196608 | 33280 | 52 = 229940.
				// Positions whose low bytes match get the same id.
				child.setId(((this.getId() & 0xFF) << 16)
						| ((lp.pixelX & 0xFF) << 8) | (lp.pixelY & 0xFF));
				// Cleared so the id is set once per addView, even if the child later moves.
				lp.needsIdAssignment = false;
			}
			
			// Each child is measured exactly to the size that updateLayout computed.
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			
			child.measure(childWidthMeasureSpec, childheightMeasureSpec);
		}
		// Reports the full spec size, not the reduced cellLayoutHeight.
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

}
