/*
 * Feeds the wrapped action back-in progress, which dips below 0 before rising to 1, with the
 * tension setting the depth of the dip.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBackInAction extends UIEaseBackAction {
	public static UIEaseBackInAction obtain(UIActionInterval action) {
		return obtain(action, DEFAULT_TENSION);
	}

	public static UIEaseBackInAction obtain(UIActionInterval action, float tension) {
		UIEaseBackInAction backInAction = obtain(UIEaseBackInAction.class);
		backInAction.initWithTesnsion(action, tension);

		return backInAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mTension);
	}

	@Override
	public UIAction reverse() {
		return UIEaseBackOutAction.obtain((UIActionInterval)mInnerAction.reverse(), mTension);
	}

	@Override
	public void update(float dt) {
		// Computes t*t*((s+1)*t - s), so 0 maps to 0 and 1 maps to 1; with the default tension
		// 1.70158, 0.5 maps to about -0.088.
		dt = dt * dt * ((mTension + 1) * dt - mTension);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
