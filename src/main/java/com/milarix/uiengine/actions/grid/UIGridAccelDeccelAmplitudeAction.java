/*
 * Wraps an inner action and ramps its amplitude up then down: a triangle of dt peaking at 0.5,
 * raised to mRate, set before each inner update.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;

public class UIGridAccelDeccelAmplitudeAction extends UIGridAmplitudeAction {

	public static UIGridAccelDeccelAmplitudeAction obtain(UIAction action, float d) {
		UIGridAccelDeccelAmplitudeAction ret = obtain(UIGridAccelDeccelAmplitudeAction.class);
		ret.initWithDuration(action, d);
		return ret;
	}

	@Override
	public UIAction clone() {
		// The copy wraps a cloned inner action with the same duration; initWithDuration resets the
		// rate to 1.
		return obtain(mInnerAction.clone(), mDuration);
	}

	@Override
	public UIAction reverse() {
		return obtain(mInnerAction.reverse(), mDuration);
	}

	@Override
	public void update(float dt) {
		if (mInnerAction instanceof UIActionAmpable) {
			float sinVal = 2 * dt;
			if (sinVal > 1) {
				// The fold makes the second half descend: dt 0.75 gives 1.5, then 0.5.
				sinVal = 1 - (sinVal - 1);
			}
			((UIActionAmpable) mInnerAction).setAmplitudeRate((float) Math.pow(sinVal, mRate));
		}

		mInnerAction.update(dt);
		super.update(dt);
	}
}
