package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.grid.UIGridTiled3D;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

/**
 * Splits the page into tiles and draws them together towards a point on the page edge as the
 * page switches.
 */
public class UIBarrelBinaryStar extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
		float t = property.mTime;
		float absT = Math.abs(t);
		UINode target = property.mTarget;

		// Pages that are not cell layouts use a 5 x 5 grid. Cell layouts map countX to gridRow and
		// countY to gridCol.
		int gridRow = 5;
		int gridCol = 5;
		if (target instanceof UICellLayout) {
			gridRow = ((UICellLayout) target).getCountX();
			gridCol = ((UICellLayout) target).getCountY();
		}

		// The grid is reused across frames and rebuilt only when it is missing or its dimensions
		// no longer match.
		if (target.getGrid() == null || 
				(target.getGrid() != null && (target.getGrid().getGridNumX() != gridRow || target.getGrid().getGridNumY() != gridCol))) {
			target.setGrid(new UIGridTiled3D(target, gridRow, gridCol));
		}
		UIGridTiled3D grid = (UIGridTiled3D) target.getGrid();
		grid.setActive(true);

		// the vertex data of one tile
		float[] origialRectSecondRow = new float[20];
		float x, y, xOffset, yOffset, width, height, widthOffset, heightOffset;

		if (mVertical) {
			// the point the tiles move towards
			y = t > 0 ? mPageHeight : 0;
			x = mPageWidth / 2;
		} else {
			// the point the tiles move towards
			x = t > 0 ? mPageWidth : 0;
			y = mPageHeight / 2;
		}

		for (int i = 0; i < gridCol; i++) {
			for (int j = 0; j < gridRow; j++) {
				grid.getOriginalTile(j, i, origialRectSecondRow);
				// the original size of the tile
				width = origialRectSecondRow[5] - origialRectSecondRow[0];
				height = origialRectSecondRow[11] - origialRectSecondRow[1];
				// the distance from the tile center to that point
				widthOffset = x - origialRectSecondRow[0] - width / 2;
				heightOffset = y - origialRectSecondRow[1] - height / 2;
				// the part of that distance covered at this progress
				xOffset = widthOffset * absT * 2;
				yOffset = heightOffset * absT * 2;
				// move the tile vertices
				origialRectSecondRow[0] += xOffset;
				origialRectSecondRow[1] += yOffset;
				origialRectSecondRow[5] += xOffset;
				origialRectSecondRow[6] += yOffset;
				origialRectSecondRow[10] += xOffset;
				origialRectSecondRow[11] += yOffset;
				origialRectSecondRow[15] += xOffset;
				origialRectSecondRow[16] += yOffset;

				grid.setTile(j, i, origialRectSecondRow);
			}
		}
	}
}
