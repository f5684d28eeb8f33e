/*
 * Feeds the wrapped action the bounce curve mirrored in time and value, so the bounces come near
 * the start; its reverse is the bounce-out ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseBounceInAction extends UIEaseBounceAction {
	public static UIEaseBounceInAction obtain(UIActionInterval action) {
		UIEaseBounceInAction inAction = obtain(UIEaseBounceInAction.class);
		inAction.initWithAction(action);

		return inAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}

	@Override
	public UIAction reverse() {
		return UIEaseBounceOutAction.obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		// Mirroring keeps the endpoints: 0 gives 1 - bounceTime(1) = 0, and 1 gives 1 -
		// bounceTime(0) = 1.
		dt = 1 - bounceTime(1 - dt);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
