/*
 * Installs a UIGridTiled3D on the target at start and copies tiles in and out of it as float
 * arrays. Each tile method casts the target's current grid, so it needs start() to have run first.
 */
package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.grid.UIGridTiled3D;

/**
 * Record a 3D tiled grid state.
 */
public class UIActionGridTiled3D extends UIActionGrid {

	/**
	 * One array of twenty floats, shared by every instance.
	 */
	protected static final float[] sTileVertices = new float[20];

	@Override
	public UIGridBase getGrid() {
		return new UIGridTiled3D(mTarget, mGridNumX, mGridNumY);
	}
	
	public void getOriginalTile(int x, int y, float[] tile) {
		((UIGridTiled3D) mTarget.getGrid()).getOriginalTile(x, y, tile);
	}
	
	public void getTile(int x, int y, float[] tile) {
		((UIGridTiled3D) mTarget.getGrid()).getTile(x, y, tile);
	}
	
	public void setTile(int x, int y, float[] tile) {
		((UIGridTiled3D) mTarget.getGrid()).setTile(x, y, tile);
	}
}
