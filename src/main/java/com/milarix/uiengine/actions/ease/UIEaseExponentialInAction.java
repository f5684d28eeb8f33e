/*
 * Feeds the wrapped action exponential-in progress, 2^(10(t-1)) less 0.001, which stays near 0 and
 * climbs steeply at the end; its reverse is the exponential-out ease.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseExponentialInAction extends UIActionEase {
	public static UIEaseExponentialInAction obtain(UIActionInterval action) {
		UIEaseExponentialInAction inAction = obtain(UIEaseExponentialInAction.class);
		inAction.initWithAction(action);

		return inAction;
	}

	@Override
	public UIAction clone() {
		return obtain((UIActionInterval)mInnerAction.clone());
	}

	@Override
	public UIAction reverse() {
		return UIEaseExponentialOutAction.obtain((UIActionInterval)mInnerAction.reverse());
	}

	@Override
	public void update(float dt) {
		// Multiplication binds first, so 0.001 is subtracted: 0.5 gives 0.03125 - 0.001 = 0.03025,
		// and 0 is special-cased to 0.
		dt = (dt == 0)? 0 : (float)(Math.pow(2, 10 * (dt / 1 - 1)) - 1 * 0.001f);

		mInnerAction.update(dt);
		invokeOnUpdate(dt);
	}
}
