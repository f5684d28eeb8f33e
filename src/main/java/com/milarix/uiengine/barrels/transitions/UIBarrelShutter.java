/*
 * Flips pages like the slats of a shutter. The page is cut into one tiled-grid slat per cell row
 * (vertical) or cell column (horizontal), and each slat turns about its own center line by 180°
 * per unit of page time. Back-face culling hides slats turned past edge-on.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.grid.UIGridTiled3D;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

public class UIBarrelShutter extends UIBarrel {

	/**
	 * Back-face culling makes a slat vanish once it turns past 90°.
	 */
	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
		UINode target = property.mTarget;
		float time = property.mTime;

		if (isShowAllPage() && (time < -1 || time > 1)) {
			target.setVisible(false);
			return;
		}

		if (mVertical) {
			// Uses the layout's row count for slats, or five if the page isn't a UICellLayout.
			int count = 5;
			if (target instanceof UICellLayout) {
				count = ((UICellLayout) target).getCountY();
			}

			if (target.getGrid() == null
					|| (target.getGrid() != null && target.getGrid().getGridNumX() != count)) {
				target.setGrid(new UIGridTiled3D(target, 1, count));
			}

			UIGridTiled3D grid = (UIGridTiled3D) target.getGrid();
			grid.setActive(true);

			// Buffer for one tile. The code reads and writes offsets 0, 1 and 2 of each five-float
			// group as x, y and z.
			float[] tiles = new float[20];

			for (int i = 0; i < count; i++) {

				grid.getOriginalTile(0, i, tiles);

				// Half the slat's height and its vertical center, both from the original tile, so
				// each frame starts from the unrotated shape.
				float radius = (tiles[11] - tiles[1]) / 2;
				float yPos = tiles[1] + radius;

				// Time 0.5 gives 90°, sin 1 and cos 0: both edges meet at yPos with z at ±radius,
				// so the slat is edge-on. Time 1 gives 180°, which swaps the edges.
				float angle = 180 * time + 0;

				float sinAngle = MathUtils.sinDeg(angle);
				float cosAngle = MathUtils.cosDeg(angle);

				tiles[2] = radius * sinAngle;
				tiles[1] = yPos - cosAngle * radius;

				tiles[7] = radius * sinAngle;
				tiles[6] = tiles[1];

				tiles[12] = -radius * sinAngle;
				tiles[11] = yPos + radius * cosAngle;

				tiles[17] = -radius * sinAngle;
				tiles[16] = tiles[11];

				grid.setTile(0, i, tiles);

			}
		}
		else {
			// Horizontal slats follow the layout's column count, again defaulting to five.
			int count = 5;
			if (target instanceof UICellLayout) {
				count = ((UICellLayout) target).getCountX();
			}

			if (target.getGrid() == null
					|| (target.getGrid() != null && target.getGrid().getGridNumX() != count)) {
				target.setGrid(new UIGridTiled3D(target, count, 1));
			}

			UIGridTiled3D grid = (UIGridTiled3D) target.getGrid();
			grid.setActive(true);

			float[] tiles = new float[20];

			for (int i = 0; i < count; i++) {

				grid.getOriginalTile(i, 0, tiles);

				// Half the slat's width and its horizontal center, taken from the first and second
				// corners.
				float radius = (tiles[5] - tiles[0]) / 2;
				float xPos = tiles[0] + radius;

				float angle = 180 * time;

				float sinAngle = MathUtils.sinDeg(angle);
				float cosAngle = MathUtils.cosDeg(angle);

				// Mirrors the vertical case on x. The left corners get z = radius·sin and the
				// right corners -radius·sin, while the x positions close in toward xPos as cos
				// falls.
				tiles[2] = radius * sinAngle;
				tiles[0] = xPos - cosAngle * radius;

				tiles[7] = -radius * sinAngle;
				tiles[5] = xPos + radius * cosAngle;

				tiles[12] = radius * sinAngle;
				tiles[10] = tiles[0];

				tiles[17] = -radius * sinAngle;
				tiles[15] = tiles[5];

				grid.setTile(i, 0, tiles);
			}
		}
	}

}
