/*
 * Keeps one shared instance that holds workspace grid geometry (cell sizes, cell counts, gaps
 * between cells and outer margins) with a separate set of fields for portrait and for landscape.
 * setupWorkspaceCellLayoutManager creates the instance, getInstance returns it, and
 * disposeIconManager clears it. The parse methods fill an LFCellLayoutAttr from the workspace size
 * and either a cell size, fixed counts, or fixed margins and gaps, and they also write counts,
 * left/top margins and gaps into the instance. updateWorkspaceCellLayout supplies the cell sizes
 * that the getters and span helpers return. rectToCell and getPositionByCellXY read the portrait
 * or landscape set according to LFScreenOrientaionUtils, so they depend on both kinds of call
 * having run first.
 */
package com.milarix.launcherframework.views.workspace;

import android.content.Context;
import android.content.res.Configuration;

import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;

public class LFWorkspaceCellLayoutManager {

	/**
	 * Null until setupWorkspaceCellLayoutManager runs and again after disposeIconManager, so
	 * getInstance throws in those windows.
	 */
	private static LFWorkspaceCellLayoutManager instance;

	// Calculator widget cell size.
	private int mCalculatorWidgetCellWidth;
	private int mCalculatorWidgetCellHeight;

	// Portrait cell size.
	private int mPortraitCellWidth;
	private int mPortraitCellHeight;

	// Landscape cell size.
	private int mLandscapeCellWidth;
	private int mLandscapeCellHeight;

	/**
	 * Portrait grid state, written only by the portrait parse methods. The PaddingH/PaddingV
	 * fields hold the gap between adjacent cells rather than padding. A count of -1 means no parse
	 * has run yet. A gap of -1 makes the span helpers add no gaps.
	 */
	private int mWorkspacePaddingH = 0;
	private int mWorkspacePaddingV = 0;
	private int mWorkspaceCellCountX = -1;
	private int mWorkspaceCellCountY = -1;
	private int mWorkspaceMarginLeft = 0;
	private int mWorkspaceMarginTop = 0;

	/**
	 * Landscape counterparts of the fields above, written only by the landscape parse methods.
	 */
	private int mWorkspaceLandscapePaddingH = 0;
	private int mWorkspaceLandscapePaddingV = 0;
	private int mWorkspaceLandscapeCellCountX = -1;
	private int mWorkspaceLandscapeCellCountY = -1;
	private int mWorkspaceLandscapeMarginLeft = 0;
	private int mWorkspaceLandscapeMarginTop = 0;

	
	/**
	 * Calling this a second time keeps the existing instance, so any geometry already stored
	 * survives.
	 */
	public static void setupWorkspaceCellLayoutManager() {
		if (instance==null) {
			instance = new LFWorkspaceCellLayoutManager();
		}
	}

	/**
	 * Drops all stored geometry. A later getInstance throws until setup is called again.
	 */
	public static void disposeIconManager() {
		if (instance != null) {
			instance.dispose();
		}
		instance = null;
	}

	/**
	 * Throws instead of creating lazily, so setup has to run before any caller asks for the
	 * instance.
	 */
	public synchronized static LFWorkspaceCellLayoutManager getInstance() {
		if (instance == null) { 
			throw new RuntimeException("Icon manager must be setup in Application");
		}
		
		return instance;
	}


	/**
     * Update current workspace cell layout. Only positive values replace the stored sizes.
     */
    public void updateWorkspaceCellLayout(int calculatorWidgetCellWidth, int calculatorWidgetCellHeight, int portraitCellWidth, int portraitCellHeight, int landscapeCellWidth, int landscapeCellHeight) {
        // A zero or negative argument leaves the old value in place, so a caller can pass 0 for
        // sizes it does not want to change. For example, (0, 0, 120, 140, 0, 0) updates only the
        // portrait cell size.
        if (calculatorWidgetCellWidth > 0) mCalculatorWidgetCellWidth = calculatorWidgetCellWidth;
        if (calculatorWidgetCellHeight > 0) mCalculatorWidgetCellHeight = calculatorWidgetCellHeight;
        if (portraitCellWidth > 0) mPortraitCellWidth = portraitCellWidth;
        if (portraitCellHeight > 0) mPortraitCellHeight = portraitCellHeight;
        if (landscapeCellWidth > 0) mLandscapeCellWidth = landscapeCellWidth;
        if (landscapeCellHeight > 0) mLandscapeCellHeight = landscapeCellHeight;
    }

	private void dispose() {
	}

	/**
	 * Turns a pixel size into a cell span using the calculator widget cell size. The portrait and
	 * landscape cell sizes play no part here. The span is then clamped to the grid count for the
	 * current orientation. For example, width 250 with a widget cell width of 100 gives ceil(2.5)
	 * = 3, and a portrait count of 4 leaves it at 3.
	 */
	public int[] rectToCell(Context context, int width, int height, int[] result) {
		int actualWidth = mCalculatorWidgetCellWidth;
		int actualHeight = mCalculatorWidgetCellHeight;

		// Always round up to next largest cell
		int spanX = (int) Math.ceil(width / (float) actualWidth);
		// If the widget cell size is still 0, a positive width divided by 0f gives infinity and
		// the int cast gives Integer.MAX_VALUE. The clamp below then reduces that value to the
		// grid count.
		int spanY = (int) Math.ceil(height / (float) actualHeight);

		// Any orientation other than portrait, including an undefined one, takes the landscape
		// counts.
		int orientaion = LFScreenOrientaionUtils.getOrientation();
		if (orientaion == Configuration.ORIENTATION_PORTRAIT) {
			if (spanX > mWorkspaceCellCountX) {
				spanX = mWorkspaceCellCountX;
			}
			if (spanY > mWorkspaceCellCountY) {
				spanY = mWorkspaceCellCountY;
			}
		} else {
			if (spanX > mWorkspaceLandscapeCellCountX) {
				spanX = mWorkspaceLandscapeCellCountX;
			}
			if (spanY > mWorkspaceLandscapeCellCountY) {
				spanY = mWorkspaceLandscapeCellCountY;
			}
		}

		// A non-null result array is filled and returned, so it needs a length of at least 2. A
		// null result gets a new array.
		if (result == null) {
			return new int[] { spanX, spanY };
		}
		result[0] = spanX;
		result[1] = spanY;
		return result;
	}

	/**
	 * These cell sizes come only from updateWorkspaceCellLayout. The parse methods never store a
	 * cell size in the instance.
	 */
	public int getWorkspaceCellWidth() {
		return mPortraitCellWidth;
	}

	public int getWorkspaceCellHeight() {
		return mPortraitCellHeight;
	}

	public int getWorkspaceLandscapeCellWidth() {
		return mLandscapeCellWidth;
	}

	public int getWorkspaceLandscapeCellHeight() {
		return mLandscapeCellHeight;
	}

	public int getWorkspacePaddingH() {
		return mWorkspacePaddingH;
	}

	public int getWorkspaceLandscapePaddingH() {
		return mWorkspaceLandscapePaddingH;
	}

	public int getWorkspacePaddingV() {
		return mWorkspacePaddingV;
	}

	public int getWorkspaceLandscapePaddingV() {
		return mWorkspaceLandscapePaddingV;
	}

	public int getWorkspaceMarginLeft() {
		return mWorkspaceMarginLeft;
	}

	public int getWorkspaceLandscapeMarginLeft() {
		return mWorkspaceLandscapeMarginLeft;
	}

	public int getWorkspaceMarginTop() {
		return mWorkspaceMarginTop;
	}

	public int getWorkspaceLandscapeMarginTop() {
		return mWorkspaceLandscapeMarginTop;
	}

	public int getWorkspaceCellCountX() {
		return mWorkspaceCellCountX;
	}

	public int getWorkspaceLandscapeCellCountX() {
		return mWorkspaceLandscapeCellCountX;
	}

	public int getWorkspaceCellCountY() {
		return mWorkspaceCellCountY;
	}

	public int getWorkspaceLandscapeCellCountY() {
		return mWorkspaceLandscapeCellCountY;
	}

	/**
	 * The pixel width of spanX adjacent cells is the cells plus the gaps between them. For
	 * example, cell 100, gap 10 and span 3 give 300 + 10 * 2 = 320, and a span of 1 adds no gap.
	 */
	public int getWorkspaceCellsWidth(int spanX) {
		return mWorkspacePaddingH == -1 ? mPortraitCellWidth * spanX : mPortraitCellWidth * spanX + mWorkspacePaddingH * (spanX-1);
	}

	/**
	 * Same formula as the portrait version, using the landscape cell width and gap.
	 */
	public int getWorkspaceLandscapeCellsWidth(int spanX) {
		return mWorkspaceLandscapePaddingH == -1 ? mLandscapeCellWidth * spanX : mLandscapeCellWidth * spanX + mWorkspaceLandscapePaddingH * (spanX-1);
	}

	public int getWorkspaceCellsHeight(int spanY) {
		return mWorkspacePaddingV == -1 ? mPortraitCellHeight * spanY : mPortraitCellHeight * spanY + mWorkspacePaddingV * (spanY-1);
	}

	public int getWorkspaceLandscapeCellsHeight(int spanY) {
		return mWorkspaceLandscapePaddingV == -1 ? mLandscapeCellHeight * spanY : mLandscapeCellHeight * spanY + mWorkspaceLandscapePaddingV * (spanY-1);
	}

	/**
	 * Plain result holder filled by the parse methods. cellWidth and cellHeight are set only by
	 * the margin-and-gap variants and stay 0 in the others.
	 */
	public static class LFCellLayoutAttr {
		public int gapX;
		public int gapY;
		public int cellWidth;
		public int cellHeight;

		public int width;
		public int height;

		public int cellCountX;
		public int cellCountY;

		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;
	}

	/**
	 * Derives the counts by truncating workspace size divided by cell size, then shares the
	 * leftover space among the gaps and the two outer margins. Each outer margin is the gap times
	 * cellLayoutProportion.
	 */
	public LFCellLayoutAttr parseWorkspaceCellLayoutAttrs(float cellLayoutProportion, float workspaceWidth, float workspaceHeight,
	        float cellWidth, float cellHeight) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		int layoutCountX = (int) (workspaceWidth / cellWidth);
		int layoutCountY = (int) (workspaceHeight / cellHeight);

		mWorkspaceCellCountX = layoutCountX;
		lfCellLayoutAttr.cellCountX = layoutCountX;
		mWorkspaceCellCountY = layoutCountY;
		lfCellLayoutAttr.cellCountY = layoutCountY;

		//Setp 1, detect hgap and the MarginLeft/MarginRight.
		float spaceWidth = workspaceWidth - lfCellLayoutAttr.cellCountX * cellWidth;
		float cellRadio = cellLayoutProportion;
		// The leftover space equals (count - 1) gaps plus 2 * proportion gaps, which is where this
		// divisor comes from. For example, width 1080, cell 200 and proportion 0.5 give count 5
		// and space 80, so gap = 80 / (1 + 4) = 16 and margin = 8; check: 4 * 16 + 2 * 8 = 80.
		float cellHGap = spaceWidth / (2.0f * cellRadio + lfCellLayoutAttr.cellCountX - 1);
		float cellMarginLeft =  cellHGap * cellRadio;
		float cellMarginRight = cellMarginLeft;

		//Setp 2, detect vGap.
		float spaceHeight = workspaceHeight - lfCellLayoutAttr.cellCountY * cellHeight;
		float cellVGap = spaceHeight / (2.0f * cellRadio + lfCellLayoutAttr.cellCountY - 1);
		float cellMarginTop =  cellVGap * cellRadio;
		float cellMarginBottom = cellMarginTop;

		// Right and bottom equal left and top. Only the left and top margins are kept in the
		// instance for getPositionByCellXY.
		lfCellLayoutAttr.paddingLeft = (int)cellMarginLeft;
		lfCellLayoutAttr.paddingRight = (int)cellMarginRight;
		mWorkspaceMarginLeft = (int)cellMarginLeft;

		lfCellLayoutAttr.paddingTop = (int)cellMarginTop;
		lfCellLayoutAttr.paddingBottom = (int)cellMarginBottom;
		mWorkspaceMarginTop = (int)cellMarginTop;

		// The int casts drop fractions, so the gaps and margins together can fall a few pixels
		// short of the leftover space.
		lfCellLayoutAttr.gapX = (int)cellHGap;
		lfCellLayoutAttr.gapY = (int)cellVGap;

		mWorkspacePaddingH = (int)cellHGap;
		mWorkspacePaddingV = (int)cellVGap;
		
		return lfCellLayoutAttr;
	}
	
	/**
	 * Same computation as the portrait cell-size variant, but it writes the landscape instance
	 * fields.
	 */
	public LFCellLayoutAttr parseWorkspaceLandscapeCellLayoutAttrs(float cellLayoutProportion, float workspaceWidth, float workspaceHeight,
	        float cellWidth, float cellHeight) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		int layoutCountX = (int) (workspaceWidth / cellWidth);
		int layoutCountY = (int) (workspaceHeight / cellHeight);

		mWorkspaceLandscapeCellCountX = layoutCountX;
		lfCellLayoutAttr.cellCountX = layoutCountX;
		mWorkspaceLandscapeCellCountY = layoutCountY;
		lfCellLayoutAttr.cellCountY = layoutCountY;

		//Setp 1, detect hgap and the MarginLeft/MarginRight.
		float spaceWidth = workspaceWidth - lfCellLayoutAttr.cellCountX * cellWidth;
		float cellRadio = cellLayoutProportion;
		float cellHGap = spaceWidth / (2.0f * cellRadio + lfCellLayoutAttr.cellCountX - 1);
		float cellMarginLeft =  cellHGap * cellRadio;
		float cellMarginRight = cellMarginLeft;

		//Setp 2, detect vGap.
		float spaceHeight = workspaceHeight - lfCellLayoutAttr.cellCountY * cellHeight;
		float cellVGap = spaceHeight / (2.0f * cellRadio + lfCellLayoutAttr.cellCountY - 1);
		float cellMarginTop =  cellVGap * cellRadio;
		float cellMarginBottom = cellMarginTop;

		lfCellLayoutAttr.paddingLeft = (int)cellMarginLeft;
		lfCellLayoutAttr.paddingRight = (int)cellMarginRight;
		mWorkspaceLandscapeMarginLeft = (int)cellMarginLeft;

		lfCellLayoutAttr.paddingTop = (int)cellMarginTop;
		lfCellLayoutAttr.paddingBottom = (int)cellMarginBottom;
		mWorkspaceLandscapeMarginTop = (int)cellMarginTop;

		lfCellLayoutAttr.gapX = (int)cellHGap;
		lfCellLayoutAttr.gapY = (int)cellVGap;

		mWorkspaceLandscapePaddingH = (int)cellHGap;
		mWorkspaceLandscapePaddingV = (int)cellVGap;

		return lfCellLayoutAttr;
	}

	/**
	 * Here the counts are given rather than derived, so the cells may not fit and the leftover
	 * space can be negative. For example, width 1000 with 5 cells of 210 and proportion 0.5 gives
	 * space -50 and gap -10. The margins are then set to 0, but the gap of -10 is still returned
	 * and stored.
	 */
	public LFCellLayoutAttr parseWorkspaceCellLayoutAttrs(float cellLayoutProportion, float workspaceWidth, float workspaceHeight,
	        int cellCountX, int cellCountY, float cellWidth, float cellHeight) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		mWorkspaceCellCountX = cellCountX;
		lfCellLayoutAttr.cellCountX = cellCountX;
		mWorkspaceCellCountY = cellCountY;
		lfCellLayoutAttr.cellCountY = cellCountY;

		//Setp 1, detect hgap and the MarginLeft/MarginRight.
		float spaceWidth = workspaceWidth - lfCellLayoutAttr.cellCountX * cellWidth;
		float cellRadio = cellLayoutProportion;
		float cellHGap = spaceWidth / (2.0f * cellRadio + lfCellLayoutAttr.cellCountX - 1);
		float cellMarginLeft =  cellHGap * cellRadio;
		float cellMarginRight = cellMarginLeft;

		//Setp 2, detect vGap.
		float spaceHeight = workspaceHeight - lfCellLayoutAttr.cellCountY * cellHeight;
		float cellVGap = spaceHeight / (2.0f * cellRadio + lfCellLayoutAttr.cellCountY - 1);
		float cellMarginTop =  cellVGap * cellRadio;
		float cellMarginBottom = cellMarginTop;

		// A zero or negative gap sets the outer margins to 0 instead of using the gap times the
		// proportion.
		if (cellHGap > 0) {
			lfCellLayoutAttr.paddingLeft = (int)cellMarginLeft;
			lfCellLayoutAttr.paddingRight = (int)cellMarginRight;
			mWorkspaceMarginLeft = (int)cellMarginLeft;
		} else {
			lfCellLayoutAttr.paddingLeft = 0;
			lfCellLayoutAttr.paddingRight = 0;
			mWorkspaceMarginLeft = 0;
		}

		if (cellVGap > 0) {
			lfCellLayoutAttr.paddingTop = (int)cellMarginTop;
			lfCellLayoutAttr.paddingBottom = (int)cellMarginBottom;
			mWorkspaceMarginTop = (int)cellMarginTop;
		} else {
			lfCellLayoutAttr.paddingTop = 0;
			lfCellLayoutAttr.paddingBottom = 0;
			mWorkspaceMarginTop = 0;
		}

		// The gaps are stored even when negative, and getPositionByCellXY and the span helpers use
		// them as they are.
		lfCellLayoutAttr.gapX = (int)cellHGap;
		lfCellLayoutAttr.gapY = (int)cellVGap;

		mWorkspacePaddingH = (int)cellHGap;
		mWorkspacePaddingV = (int)cellVGap;

		return lfCellLayoutAttr;
	}
	
	/**
	 * Like the other parse methods, this one stores the landscape counts, margins and gaps as well
	 * as filling the returned attributes.
	 */
	public LFCellLayoutAttr parseWorkspaceLandscapeCellLayoutAttrs(float cellLayoutProportion, float workspaceWidth, float workspaceHeight,
	        int cellCountX, int cellCountY, float cellWidth, float cellHeight) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		mWorkspaceLandscapeCellCountX = cellCountX;
		lfCellLayoutAttr.cellCountX = cellCountX;
		mWorkspaceLandscapeCellCountY = cellCountY;
		lfCellLayoutAttr.cellCountY = cellCountY;

		//Setp 1, detect hgap and the MarginLeft/MarginRight.
		float spaceWidth = workspaceWidth - lfCellLayoutAttr.cellCountX * cellWidth;
		float cellRadio = cellLayoutProportion;
		float cellHGap = spaceWidth / (2.0f * cellRadio + lfCellLayoutAttr.cellCountX - 1);
		float cellMarginLeft =  cellHGap * cellRadio;
		float cellMarginRight = cellMarginLeft;

		//Setp 2, detect vGap.
		float spaceHeight = workspaceHeight - lfCellLayoutAttr.cellCountY * cellHeight;
		float cellVGap = spaceHeight / (2.0f * cellRadio + lfCellLayoutAttr.cellCountY - 1);
		float cellMarginTop =  cellVGap * cellRadio;
		float cellMarginBottom = cellMarginTop;

		// Same guard as the portrait version: a gap that is not positive sets the landscape
		// margins to 0.
		if (cellHGap > 0) {
			lfCellLayoutAttr.paddingLeft = (int)cellMarginLeft;
			lfCellLayoutAttr.paddingRight = (int)cellMarginRight;
			mWorkspaceLandscapeMarginLeft = (int)cellMarginLeft;
		} else {
			lfCellLayoutAttr.paddingLeft = 0;
			lfCellLayoutAttr.paddingRight = 0;
			mWorkspaceLandscapeMarginLeft = 0;
		}

		if (cellVGap > 0) {
			lfCellLayoutAttr.paddingTop = (int)cellMarginTop;
			lfCellLayoutAttr.paddingBottom = (int)cellMarginBottom;
			mWorkspaceLandscapeMarginTop = (int)cellMarginTop;
		} else {
			lfCellLayoutAttr.paddingTop = 0;
			lfCellLayoutAttr.paddingBottom = 0;
			mWorkspaceLandscapeMarginTop = 0;
		}

		// As in the portrait version, a negative landscape gap is still returned and stored.
		lfCellLayoutAttr.gapX = (int)cellHGap;
		lfCellLayoutAttr.gapY = (int)cellVGap;

		mWorkspaceLandscapePaddingH = (int)cellHGap;
		mWorkspaceLandscapePaddingV = (int)cellVGap;

		return lfCellLayoutAttr;
	}

	/**
	 * The reverse of the other variants: margins, gaps and counts are fixed, and the cell size is
	 * what is left over, divided evenly. For example, width 1080, left and right margins of 20,
	 * gap 10 and 5 cells give (1080 - 40 - 40) / 5 = 200.
	 */
	public LFCellLayoutAttr parseWorkspaceCellLayoutAttrs(int marginLeft, int marginRight, int marginTop, int marginBottom, int gapH, int gapV, float workspaceWidth, float workspaceHeight,
	        int cellCountX, int cellCountY) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		mWorkspaceCellCountX = cellCountX;
		lfCellLayoutAttr.cellCountX = cellCountX;
		mWorkspaceCellCountY = cellCountY;
		lfCellLayoutAttr.cellCountY = cellCountY;

		float cellWidth = workspaceWidth - (lfCellLayoutAttr.cellCountX - 1) * gapH - marginLeft - marginRight;
		lfCellLayoutAttr.cellWidth = (int)(cellWidth/(float)cellCountX);

		float cellHeight = workspaceHeight - (lfCellLayoutAttr.cellCountY - 1) * gapV - marginTop - marginBottom;
		// The cell size goes only into the returned attributes. The instance cell sizes still come
		// from updateWorkspaceCellLayout.
		lfCellLayoutAttr.cellHeight = (int)(cellHeight/(float)cellCountY);

		lfCellLayoutAttr.paddingLeft = marginLeft;
		mWorkspaceMarginLeft = marginLeft;

		lfCellLayoutAttr.paddingRight  = marginRight;

		lfCellLayoutAttr.paddingTop = marginTop;
		mWorkspaceMarginTop = marginTop;

		// The right and bottom margins are returned but not stored, because positions are measured
		// from the left and top only.
		lfCellLayoutAttr.paddingBottom = marginBottom;

		lfCellLayoutAttr.gapX = gapH;
		mWorkspacePaddingH = gapH;

		lfCellLayoutAttr.gapY = gapV;
		mWorkspacePaddingV = gapV;

		return lfCellLayoutAttr;
	}
	
	/**
	 * Landscape counterpart of the margin-and-gap variant. It writes the landscape counts,
	 * left/top margins and gaps.
	 */
	public LFCellLayoutAttr parseWorkspaceLandscapeCellLayoutAttrs(int marginLeft, int marginRight, int marginTop, int marginBottom, int gapH, int gapV, float workspaceWidth, float workspaceHeight,
	        int cellCountX, int cellCountY) {
		LFCellLayoutAttr lfCellLayoutAttr = new LFCellLayoutAttr();

		lfCellLayoutAttr.width = (int)workspaceWidth;
		lfCellLayoutAttr.height = (int)workspaceHeight;

		mWorkspaceLandscapeCellCountX = cellCountX;
		lfCellLayoutAttr.cellCountX = cellCountX;
		mWorkspaceLandscapeCellCountY = cellCountY;
		lfCellLayoutAttr.cellCountY = cellCountY;

		float cellWidth = workspaceWidth - (lfCellLayoutAttr.cellCountX - 1) * gapH - marginLeft - marginRight;
		lfCellLayoutAttr.cellWidth = (int)(cellWidth/(float)cellCountX);

		float cellHeight = workspaceHeight - (lfCellLayoutAttr.cellCountY - 1) * gapV - marginTop - marginBottom;
		lfCellLayoutAttr.cellHeight = (int)(cellHeight/(float)cellCountY);

		lfCellLayoutAttr.paddingLeft = marginLeft;
		mWorkspaceLandscapeMarginLeft = marginLeft;

		lfCellLayoutAttr.paddingRight  = marginRight;

		lfCellLayoutAttr.paddingTop = marginTop;
		mWorkspaceLandscapeMarginTop = marginTop;

		lfCellLayoutAttr.paddingBottom = marginBottom;

		lfCellLayoutAttr.gapX = gapH;
		mWorkspaceLandscapePaddingH = gapH;

		lfCellLayoutAttr.gapY = gapV;
		mWorkspaceLandscapePaddingV = gapV;

		return lfCellLayoutAttr;
	}

	/**
	 * Returns the top-left pixel of a cell: the margin plus (cell size + gap) times the index,
	 * plus an extra offset from LFWorkspaceConfigManager on y. For example, margin 8, cell 200,
	 * gap 16 and cellX 2 give x = 8 + 216 * 2 = 440. An index outside the range returns {0, 0}.
	 */
	public int[] getPositionByCellXY(Context context, int cellX, int cellY) {
		int orientation = LFScreenOrientaionUtils.getOrientation();
		int[] position = new int[2];
    	if (orientation == Configuration.ORIENTATION_PORTRAIT) {
    		// The checks use > rather than >=, so an index equal to the count passes and yields
    		// the position just past the last cell.
    		if (cellX < 0 || cellX > mWorkspaceCellCountX || cellY < 0 || cellY > mWorkspaceCellCountY) {
    			return position;
    		}
    		
    		// Mixes two sources: the cell size set by updateWorkspaceCellLayout and the margin and
    		// gap set by a parse call. Both must describe the same layout for the result to line
    		// up.
    		position[0] = getWorkspaceMarginLeft() + (getWorkspaceCellWidth() + mWorkspacePaddingH) * cellX;
    		position[1] = getWorkspaceMarginTop() + (getWorkspaceCellHeight() + mWorkspacePaddingV) * cellY + 
    				LFWorkspaceConfigManager.getWorkspaceCellLayoutMarginBottom(context);
	    } else {
	    	if (cellX < 0 || cellX > mWorkspaceLandscapeCellCountX || cellY < 0 || cellY > mWorkspaceLandscapeCellCountY) {
    			return position;
    		}
	    	
	    	// Landscape branch, the same formula using the landscape cell size, gap, margins and
	    	// bottom offset.
	    	position[0] = getWorkspaceLandscapeMarginLeft() + (getWorkspaceLandscapeCellWidth() + mWorkspaceLandscapePaddingH) * cellX;
	    	position[1] = getWorkspaceLandscapeMarginTop() + (getWorkspaceLandscapeCellHeight() + mWorkspaceLandscapePaddingV) * cellY +
	    			LFWorkspaceConfigManager.getWorkspaceLandscapeCellLayoutMarginBottom(context);
	    }
    	
    	return position;
	}
	
}
