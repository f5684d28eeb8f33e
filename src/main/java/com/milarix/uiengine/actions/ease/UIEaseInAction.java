/*
 * Feeds the wrapped action its progress raised to the rate, so a rate above 1 starts slowly and
 * then speeds up.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

/**
 * Ease in action, acceleration.
 */
public class UIEaseInAction extends UIEaseRateAction {
	public static UIEaseInAction obtain(UIActionInterval action, float rate) {
		UIEaseInAction inAction = obtain(UIEaseInAction.class);
		inAction.initWithAction(action, rate);

		return inAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mRate);
	}

	@Override
	public UIAction reverse() {
		// The inverse of t^r is t^(1/r), so rate 2, which maps 0.5 to 0.25, reverses with rate
		// 0.5.
		return obtain((UIActionInterval)mInnerAction.reverse(), 1 / mRate);
	}

	@Override
	public void update(float dt) {
		dt = (float)Math.pow(dt, mRate);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
