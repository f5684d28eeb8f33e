/*
 * Feeds the wrapped action exponential easing on both halves, slow at each end and steep around
 * the midpoint; it is its own reverse.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseExponentialInOutAction extends UIActionEase {
	public static UIEaseExponentialInOutAction obtain(UIActionInterval action) {
		UIEaseExponentialInOutAction inOutAction = obtain(UIEaseExponentialInOutAction.class);
		inOutAction.initWithAction(action);

		return inOutAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}

	@Override
	public UIAction reverse() {
		return obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		dt = dt / 0.5f;
		// Progress is doubled, so 0.25 gives 0.5 * 2^-5 = 0.015625, and 0.5 takes the second
		// branch, 0.5 * (2 - 1) = 0.5.
		if (dt < 1) {
			dt = (float)(0.5f * Math.pow(2, 10 * (dt - 1)));
		} else {
			dt = (float)(0.5f * (-Math.pow(2, -10 * (dt - 1)) + 2));
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);

	}
}
