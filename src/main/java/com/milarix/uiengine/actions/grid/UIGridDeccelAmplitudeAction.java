/*
 * Wraps an inner action and lowers its amplitude over progress by setting the rate to one minus
 * dt, to the power mRate.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAmpable;

/**
 * 用于控制Amplitude变化率速率（减速）
 *
 */
public class UIGridDeccelAmplitudeAction extends UIGridAmplitudeAction {

	public static UIGridDeccelAmplitudeAction obtain(UIAction action, float d) {
		UIGridDeccelAmplitudeAction ret = obtain(UIGridDeccelAmplitudeAction.class);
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
		if (mInnerAction instanceof UIActionAmpable) {
			((UIActionAmpable) mInnerAction).setAmplitudeRate((float) Math.pow(1 - dt, mRate));
		}

		mInnerAction.update(dt);
		super.update(dt);
	}
}
