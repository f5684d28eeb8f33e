/*
 * Public fields with no logic for a cell layout's cell counts, cell size, gaps, overall size and
 * four paddings.
 */
package com.milarix.launcherframework.views.celllayout;

public class LFCellLayoutAttrData {
	public int cellCountX;
	public int cellCountY;
	public int cellWidth;
	public int cellHeight;
	public int gapX, gapY;
	public int width;
	public int height;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
}
