package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.actions.interval.UIReverseTimeAction;
import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Special UIActionInstant for support Grid based
 * @see UIActionInstant
 *
 */
public abstract class UIActionInstantGrid extends UIActionInstant {

	protected int mGridNumX;
	protected int mGridNumY;

	public abstract UIGridBase getGrid();

	/**
	 * Unlike UIActionGrid, no duration is set. This always returns true.
	 */
	protected boolean initGrid(int gridNumX, int gridNumY) {
		mGridNumX = gridNumX;
		mGridNumY = gridNumY;
		return true;
	}

	/**
	 * Grid actions are reversed by playing a clone backwards in time.
	 * @return Return a Reverse Action of this Action
	 */
	public UIAction reverse() {
		return UIReverseTimeAction.obtain(clone());
	}

	@Override
	public void start(UINode target) {
		// super.start() must run first, because getGrid() builds the grid from mTarget.
		super.start(target);

		UIGridBase grid = target.getGrid();

		// A reused grid must be active and have matching dimensions, or start throws. Otherwise
		// any active grid is switched off and replaced.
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

			target.setGrid(getGrid());
			target.getGrid().setActive(true);
		}
	}
}
