/*
 * Wraps an inner action and raises its amplitude over progress by setting the rate to dt to the
 * power mRate before each inner update.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;

/**
 * 用于控制Amplitude变化率速率（增速）
 *
 */
public class UIGridAccelAmplitudeAction extends UIGridAmplitudeAction {

	public static UIGridAccelAmplitudeAction obtain(UIAction action, float d) {
		UIGridAccelAmplitudeAction ret = obtain(UIGridAccelAmplitudeAction.class);
		ret.initWithDuration(action, d);
		return ret;
	}

	@Override
	public UIAction clone() {
		return obtain(mInnerAction.clone(), mDuration);
	}

	@Override
	public UIAction reverse() {
		return obtain(mInnerAction.reverse(), mDuration);
	}

	@Override
	public void update(float dt) {
		// With mRate 2, dt 0.5 gives 0.25. An inner action without UIActionAmpable just runs
		// unscaled.
		if (mInnerAction instanceof UIActionAmpable) {
			((UIActionAmpable) mInnerAction).setAmplitudeRate((float) Math.pow(dt, mRate));
		}

		mInnerAction.update(dt);
		super.update(dt);
	}
}
