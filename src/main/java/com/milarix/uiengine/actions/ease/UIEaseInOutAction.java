/*
 * Feeds the wrapped action a rate-power curve applied symmetrically to each half of progress.
 * Reversing keeps the same rate because f(1-t) = 1 - f(t).
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseInOutAction extends UIEaseRateAction {
	public static UIEaseInOutAction obtain(UIActionInterval action, float rate) {
		UIEaseInOutAction inOutAction = obtain(UIEaseInOutAction.class);
		inOutAction.initWithAction(action, rate);

		return inOutAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mRate);
	}

	@Override
	public UIAction reverse() {
		return obtain((UIActionInterval)mInnerAction.reverse(), mRate);
	}

	@Override
	public void update(float dt) {
		// With rate 2, 0.25 gives 0.5^2 / 2 = 0.125, and 0.75 gives 1 - 0.5^2 / 2 = 0.875.
		dt *= 2;
		if (dt < 1) {
			dt = (float)Math.pow(dt, mRate) / 2f;
		} else {
			dt = 1 - (float)Math.pow(2 - dt, mRate) / 2f;
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
