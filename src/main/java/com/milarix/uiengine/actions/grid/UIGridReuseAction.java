/*
 * Adds mTimes to the target grid's reuse counter when the action starts, but only if the grid
 * exists and is active; otherwise it does nothing.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.nodes.UINode;

/**
 * 启用Grid重用技术
 * 
 */
public class UIGridReuseAction extends UIActionInstant {

	protected int mTimes;

	public static UIGridReuseAction obtain(int times) {
		UIGridReuseAction ret = obtain(UIGridReuseAction.class);
		ret.initWithTimes(times);
		return ret;
	}

	@Override
	public UIAction clone() {
		return obtain(mTimes);
	}

	protected boolean initWithTimes(int times) {
		mTimes = times;
		return true;
	}

	@Override
	public UIAction reverse() {
		// Its reverse has the same effect, so a fresh copy serves.
		return clone();
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		UIGridBase grid = target.getGrid();

		if (grid != null && grid.isActive()) {
			// The count is added to any reuse already pending rather than replacing it.
			grid.setReuseGrid(grid.getReuseGrid() + mTimes);
		}
	}
}
