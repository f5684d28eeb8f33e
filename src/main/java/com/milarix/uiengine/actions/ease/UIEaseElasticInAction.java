/*
 * Feeds the wrapped action elastic-in progress, a sine oscillation whose amplitude grows as
 * 2^(10(t-1)), so the value swings around 0 and then reaches 1. Its reverse is the elastic-out
 * ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseElasticInAction extends UIEaseElasticAction {
	public static UIEaseElasticInAction obtain(UIActionInterval in) {
		return obtain(in, 0.3f);
	}

	public static UIEaseElasticInAction obtain(UIActionInterval in, float period) {
		UIEaseElasticInAction inAction = obtain(UIEaseElasticInAction.class);
		inAction.initWithAction(in, period);

		return inAction;
	}

	@Override
	public UIAction clone() {
        return obtain((UIActionInterval)mInnerAction.clone(), mPeriod);
	}

	@Override
	public UIAction reverse() {
		return UIEaseElasticOutAction.obtain((UIActionInterval)mInnerAction.reverse(), mPeriod);
	}

	@Override
	public void update(float dt) {
		// The endpoints pass through unchanged, so 0 stays exactly 0 instead of taking a small
		// value of order 2^-10 from the formula.
		if (dt != 0 && dt != 1) {
			float s = mPeriod / 4;
			dt = dt - 1;
			dt = (float)(-Math.pow(2, 10 * dt) * Math.sin((dt - s) * Math.PI * 2 / mPeriod));
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);

	}
}
