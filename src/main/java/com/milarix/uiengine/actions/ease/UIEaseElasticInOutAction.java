/*
 * Applies elastic easing to both halves of the wrapped action's progress, oscillating before and
 * after the midpoint; it is its own reverse.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseElasticInOutAction extends UIEaseElasticAction {
	public static UIEaseElasticInOutAction obtain(UIActionInterval action) {
		return obtain(action, 0.3f);
	}

	public static UIEaseElasticInOutAction obtain(UIActionInterval action, float period) {
		UIEaseElasticInOutAction inOutAction = obtain(UIEaseElasticInOutAction.class);
		inOutAction.initWithAction(action, period);

		return inOutAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mPeriod);
	}

	@Override
	public UIAction reverse() {
		return obtain((UIActionInterval)mInnerAction.reverse(), mPeriod);
	}

	@Override
	public void update(float dt) {
		float newT = 0;
		if (dt != 0 && dt != 1) {
			dt *= 2;
			// A zero period would divide by zero below, so it is replaced by 0.45; the new value
			// is written back to mPeriod and kept for later updates and clones.
			if (mPeriod == 0) {
				mPeriod = 0.3f * 1.5f;
			}

			float s = mPeriod / 4f;
			dt -= 1;

			// At 0.5 the shifted time is 0 and takes the second branch: 0.5 * sin(-π/2) + 1 = 0.5.
			if (dt < 0) {
				newT = (float)(-0.5 * Math.pow(2, 10 * dt) * Math.sin((dt - s) * Math.PI * 2 / mPeriod));
			} else {
				newT = (float)(Math.pow(2, -10 * dt) * Math.sin((dt - s) * Math.PI * 2 / mPeriod) * 0.5 + 1);
			}
		} else {
			newT = dt;
		}

		mInnerAction.update(newT);
		invokeOnUpdate(newT);
	}
}
