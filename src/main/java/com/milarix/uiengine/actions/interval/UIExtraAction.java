package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;

/** An action that does nothing on each step. */
public class UIExtraAction extends UIAction {
	@Override
	public UIAction clone() {
		return UIAction.obtain(UIExtraAction.class);
	}

	@Override
	public UIAction reverse() {
		return UIAction.obtain(UIExtraAction.class);
	}

	/**
	 * The step ignores dt, so this action never changes the target.
	 */
	@Override
	public void step(float dt) {
	}
}
