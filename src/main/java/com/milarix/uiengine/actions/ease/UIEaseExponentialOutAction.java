/*
 * Feeds the wrapped action exponential-out progress, 1 - 2^(-10t), which rises steeply and then
 * flattens near 1; its reverse is the exponential-in ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseExponentialOutAction extends UIActionEase {
	public static UIEaseExponentialOutAction obtain(UIActionInterval action) {
		UIEaseExponentialOutAction outAction = obtain(UIEaseExponentialOutAction.class);
		outAction.initWithAction(action);

		return outAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}

	@Override
	public UIAction reverse() {
		return UIEaseExponentialInAction.obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		// 1 passes through unchanged because the formula gives only 1 - 2^-10 there; 0 gives 0,
		// and 0.5 gives 1 - 1/32 = 0.96875.
		dt = (dt == 1)? dt : (float)(-Math.pow(2, -10 * dt / 1) + 1);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);

	}
}
