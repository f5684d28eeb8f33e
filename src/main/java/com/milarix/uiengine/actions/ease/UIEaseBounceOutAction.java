/*
 * Feeds the wrapped action the bounce curve directly, so progress reaches 1 early and rebounds
 * toward it near the end; its reverse is the bounce-in ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBounceOutAction extends UIEaseBounceAction {
	public static UIEaseBounceOutAction obtain(UIActionInterval action) {
		UIEaseBounceOutAction outAction = obtain(UIEaseBounceOutAction.class);
		outAction.initWithAction(action);

		return outAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}

	@Override
	public UIAction reverse() {
		return UIEaseBounceInAction.obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		// For example, 0.5 lies in the second arc: 7.5625 * (0.5 - 1.5/2.75)^2 + 0.75 = 0.765625.
		dt = bounceTime(dt);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
