package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.actions.interval.UIReverseTimeAction;
import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Special UIActionInterval for support Grid based
 * @see UIActionInterval
 *
 */
public abstract class UIActionGrid extends UIActionInterval {

	protected int mGridNumX;
	protected int mGridNumY;

	public abstract UIGridBase getGrid();

	protected boolean initWithDuration(float time, int gridNumX, int gridNumY) {
		if (super.initWithDuration(time)) {
			mGridNumX = gridNumX;
			mGridNumY = gridNumY;

			return true;
		}

		return false;
	}

	/**
	 * Grid actions are reversed by playing a clone backwards in time.
	 * @return Return a Reverse Action of this Action
	 */
	public UIAction reverse() {
		// This depends on clone() being overridden, because the base clone() throws.
		return UIReverseTimeAction.obtain(this.clone());
	}

	public void start(UINode target) {
		super.start(target);

		UIGridBase grid = target.getGrid();

		// A grid marked for reuse must already be active and have the same dimensions, or start
		// throws. Any other existing grid is deactivated and replaced.
		if (grid != null && grid.getReuseGrid() > 0) {
			if (grid.isActive()
					&& grid.getGridNumX() == mGridNumX
					&& grid.getGridNumY() == mGridNumY) {
				grid.reuse();
			} else {
				throw new UIRuntimeException("Are you cheating me?");
			}
		} else {
			if (grid != null && grid.isActive()) {
				grid.setActive(false);
			}

			// getGrid() builds the grid from mTarget, so super.start() must run first to set it.
			target.setGrid(getGrid());
			target.getGrid().setActive(true);
		}
	}
}
