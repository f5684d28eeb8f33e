package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionGridTiled3D;
import com.milarix.uiengine.grid.UIGridBase;

/**
 * UIGridTiled3DFadeOutTR action. Fades out the tiles of a grid toward the right-top corner.
 */
public class UIGridTiled3DFadeOutTR extends UIActionGridTiled3D {

	/**
     * Creates the action with the grid size and the duration.
     *
     * @param duration
     *            Specify the duration of the action. It's a value in seconds.
     * @param gridNumX
     *            Specify the grid size in x axis.
     * @param gridNumY
     *            Specify the grid size in y axis.
     * @return the UIGridTiled3DFadeOutTR action.
     */
	public static UIGridTiled3DFadeOutTR obtain(float duration, int gridNumX, int gridNumY) {
		UIGridTiled3DFadeOutTR ret = obtain(UIGridTiled3DFadeOutTR.class);
		ret.initWithDuration(duration, gridNumX, gridNumY);
		return ret;
	}

	@Override
	public UIAction clone() {
		return obtain(mDuration, mGridNumX, mGridNumY);
	}

	/**
	 * A result of 0 turns a tile off, below 1 shrinks it, and 1 or more shows it whole. At time 0
	 * every tile shows, and after that tile (0,0) is off. On a 4x4 grid at 0.5: tile (1,1) gives
	 * about 0.016 and tile (3,3) about 11.4.
	 */
	protected float testFunc(int x, int y, float dt) {
		float c = mGridNumX * dt;
		float r = mGridNumY * dt;
		return (float) (c + r == 0 ? 1 : Math.pow((x + y) / (c + r), 6));
	}

	/**
	 * Each side moves in by half a step times (1 - dt). With step width 20 and dt 0.25, the tile
	 * is 5 wide.
	 */
	protected void transformTile(int x, int y, float dt) {
		UIGridBase grid = mTarget.getGrid();

		float stepWidth = grid.getGridStepWidth() * 0.5f;
		float stepHeight = grid.getGridStepHeight() * 0.5f;
		float xOffset = stepWidth * (1 - dt);
		float yOffset = stepHeight * (1 - dt);

		// Shared scratch buffer that getOriginalTile refills before each edit. Vertices are 5
		// floats apart, with x, y, z first.
		float[] coords = sTileVertices;

		getOriginalTile(x, y, coords);

		// left-bottom
		coords[0] += xOffset;
		coords[1] += yOffset;

		// right-bottom
		coords[5] -= xOffset;
		coords[6] += yOffset;

		// left-top
		coords[10] += xOffset;
		coords[11] -= yOffset;

		// right-top
		coords[15] -= xOffset;
		coords[16] -= yOffset;

		setTile(x, y, coords);
	}

	protected void turnOffTile(int x, int y) {
		float[] coords = sTileVertices;

		getOriginalTile(x, y, coords);

		// Zeroing all four vertex positions collapses the tile to a point, so nothing is drawn.
		coords[0] = coords[1] = coords[2] = 0;
		coords[5] = coords[6] = coords[7] = 0;
		coords[10] = coords[11] = coords[12] = 0;
		coords[15] = coords[16] = coords[17] = 0;

		setTile(x, y, coords);
	}

	protected void turnOnTile(int x, int y) {
		float[] coords = sTileVertices;

		getOriginalTile(x, y, coords);

		setTile(x, y, coords);
	}

	@Override
	public void update(float t) {
		// Every tile is rebuilt from its original each frame, so no shrink builds up across
		// frames.
		for (int i = 0; i < mGridNumX; ++i) {
			for (int j = 0; j < mGridNumY; ++j) {
				float dt = testFunc(i, j, t);
				if (dt == 0) {
					// turn off the tile
					turnOffTile(i, j);
				} else if (dt < 1) {
					transformTile(i, j, dt);
				} else {
					// turn on the tile
					turnOnTile(i, j);
				}
			}
		}

		super.update(t);
	}
}
