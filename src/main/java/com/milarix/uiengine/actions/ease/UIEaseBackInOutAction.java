/*
 * Applies back easing to both halves of the wrapped action's progress, undershooting near the
 * start and overshooting near the end; it is its own reverse.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBackInOutAction extends UIEaseBackAction {
	public static UIEaseBackInOutAction obtain(UIActionInterval action) {
		return obtain(action, DEFAULT_TENSION);
	}

	public static UIEaseBackInOutAction obtain(UIActionInterval action, float tension) {
		UIEaseBackInOutAction backInAction = obtain(UIEaseBackInOutAction.class);
		backInAction.initWithTesnsion(action, tension);

		return backInAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone(), mTension);
	}

	@Override
	public UIAction reverse() {
		return obtain((UIActionInterval)mInnerAction.reverse(), mTension);
	}

	@Override
	public void update(float dt) {
		float overShoot = mTension * 1.525f;
		dt = dt * 2;
		// Doubled progress below 1 uses the in curve halved, otherwise the out curve shifted by 2;
		// at 0.5 the second branch gives -0.5 + 1 = 0.5, so the halves meet.
		if (dt < 1) {
			dt = dt * dt * ((overShoot + 1) * dt - overShoot) / 2;
		} else {
			dt = dt - 2;
			dt = dt * dt * ((overShoot + 1) * dt + overShoot) / 2 + 1;
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
