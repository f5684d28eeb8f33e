/*
 * Instant counterpart of UIActionGrid3D: start() installs a UIGrid3D on the target, and step()
 * applies the effect once through update(1). Besides vertices it reads and writes the grid's
 * original texture coordinates. Every accessor casts the target's current grid to UIGrid3D, so it
 * needs start() to have run first.
 */
package com.milarix.uiengine.actions.base;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.grid.UIGrid3D;
import com.milarix.uiengine.grid.UIGridBase;

/**
 * Record a 3D grid state, include 3D position, and scene position,
 */
public class UIActionInstantGrid3D extends UIActionInstantGrid {

	protected static final Vector3 sVertexPosition = new Vector3();

	@Override
	public UIGridBase getGrid() {
		// Built only when the target has no grid marked for reuse.
		return new UIGrid3D(mTarget, mGridNumX, mGridNumY);
	}

	public void getOriginalUV(int x, int y, Vector2 uv) {
		((UIGrid3D) mTarget.getGrid()).getOriginalUV(x, y, uv);
	}

	public void getOriginalVertex(int x, int y, Vector3 vertex) {
		((UIGrid3D) mTarget.getGrid()).getOriginalVertex(x, y, vertex);
	}

	public void getVertex(int x, int y, Vector3 vertex) {
		((UIGrid3D) mTarget.getGrid()).getVertex(x, y, vertex);
	}

	public void setOriginalUV(int x, int y, Vector2 uv) {
		((UIGrid3D) mTarget.getGrid()).setOriginalUV(x, y, uv);
	}

	public void setVertex(int x, int y, float vx, float vy, float vz) {
		((UIGrid3D) mTarget.getGrid()).setVertex(x, y, vx, vy, vz);
	}

	public void setVertex(int x, int y, Vector3 vertex) {
		((UIGrid3D) mTarget.getGrid()).setVertex(x, y, vertex);
	}

}
