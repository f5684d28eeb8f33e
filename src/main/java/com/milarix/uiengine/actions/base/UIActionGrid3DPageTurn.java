package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.grid.UIGrid3DPageTurn;
import com.milarix.uiengine.grid.UIGridBase;

/**
 * Record a 3D grid state, include 3D position, and scene position,
 */
public class UIActionGrid3DPageTurn extends UIActionGrid3D {

	@Override
	public UIGridBase getGrid() {
		// Only the grid type differs from UIActionGrid3D. A new grid is built on each call.
		return new UIGrid3DPageTurn(mTarget, mGridNumX, mGridNumY);
	}
}
