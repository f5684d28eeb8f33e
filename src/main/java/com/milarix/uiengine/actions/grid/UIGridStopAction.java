/*
 * Switches off the target's grid rendering when started. A missing or already inactive grid leaves
 * nothing to do, and its reverse is an identical copy.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.grid.UIGridBase;
import com.milarix.uiengine.nodes.UINode;

/**
 * 用于停止Grid渲染
 * 
 */
public class UIGridStopAction extends UIActionInstant {

	public static UIGridStopAction obtain() {
		return obtain(UIGridStopAction.class);
	}

	@Override
	public UIAction clone() {
		return obtain();
	}

	@Override
	public UIAction reverse() {
		return clone();
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		UIGridBase grid = target.getGrid();

		if (grid != null && grid.isActive()) {
			grid.setActive(false);
		}
	}
}
