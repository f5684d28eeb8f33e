/*
 * Squeezes the mirrored bounce into the first half of progress and the plain bounce into the
 * second, so it bounces at both ends; it is its own reverse.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBounceInOutAction extends UIEaseBounceAction {
	public static UIEaseBounceInOutAction obtain(UIActionInterval action) {
		UIEaseBounceInOutAction inOutAction = obtain(UIEaseBounceInOutAction.class);
		inOutAction.initWithAction(action);

		return inOutAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}
	
	@Override    
	public UIAction reverse() {
		return obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		// At 0.5 the second branch gives bounceTime(0) * 0.5 + 0.5 = 0.5, which matches the first
		// half's limit.
		if (dt < 0.5f) {
			dt = 1 - bounceTime(1 - dt * 2);
			dt *= 0.5f;
		} else {
			dt = bounceTime(dt * 2 - 1);
			dt = dt * 0.5f + 0.5f;
		}

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
