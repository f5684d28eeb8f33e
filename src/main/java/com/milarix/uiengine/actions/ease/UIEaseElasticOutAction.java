/*
 * Feeds the wrapped action elastic-out progress, oscillating around 1 with an amplitude that
 * decays as 2^(-10t); its reverse is the elastic-in ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseElasticOutAction extends UIEaseElasticAction {
	public static UIEaseElasticOutAction obtain(UIActionInterval in) {
		return obtain(in, 0.3f);
	}

	public static UIEaseElasticOutAction obtain(UIActionInterval in, float period) {
		UIEaseElasticOutAction outAction = obtain(UIEaseElasticOutAction.class);
		outAction.initWithAction(in, period);

		return outAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mPeriod);
	}

	@Override
	public UIAction reverse() {
		return UIEaseElasticInAction.obtain((UIActionInterval)mInnerAction.reverse(), mPeriod);
	}

	@Override
	public void update(float dt) {
		if (dt != 0 && dt != 1) {
			// The quarter-period shift makes 0 map to sin(-π/2) + 1 = 0, and the guard keeps 1
			// exact, where the formula would add up to 2^-10.
			float s = mPeriod / 4f;

			dt = (float)(Math.pow(2, -10 * dt) * Math.sin((dt - s) * Math.PI * 2 / mPeriod) + 1);
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
