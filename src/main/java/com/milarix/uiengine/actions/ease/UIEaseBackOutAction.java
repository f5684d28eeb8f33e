/*
 * Feeds the wrapped action back-out progress, which overshoots past 1 before settling there; its
 * reverse is the back-in ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBackOutAction extends UIEaseBackAction {
	public static UIEaseBackOutAction obtain(UIActionInterval action) {
		return obtain(action, DEFAULT_TENSION);
	}

	public static UIEaseBackOutAction obtain(UIActionInterval action, float tension) {
		UIEaseBackOutAction backOutAction = obtain(UIEaseBackOutAction.class);
		backOutAction.initWithTesnsion(action, tension);

		return backOutAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mTension);
	}

	@Override
	public UIAction reverse() {
		return UIEaseBackInAction.obtain((UIActionInterval)mInnerAction.reverse(), mTension);
	}

	@Override
	public void update(float dt) {
		// Shifting progress by -1 mirrors the back-in curve, so 0 maps to 0, 1 maps to 1, and 0.5
		// maps to about 1.088 with the default tension.
		dt = dt - 1;
		dt = dt * dt * ((mTension + 1) * dt + mTension) + 1;

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
