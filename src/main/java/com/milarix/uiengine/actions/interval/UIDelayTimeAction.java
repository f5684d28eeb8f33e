/*
 * Waits for its duration without touching the target, since it only uses the base interval timing;
 * its reverse is an equal delay.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

/** Delays the action a certain amount of seconds */
public class UIDelayTimeAction extends UIActionInterval {
	public static UIDelayTimeAction obtain(float duration) {
		UIDelayTimeAction action = UIAction.obtain(UIDelayTimeAction.class);
		action.initWithDuration(duration);

		return action;
	}

	@Override
	public UIAction clone() {
		return UIDelayTimeAction.obtain(mDuration);
	}

	@Override
	public UIAction reverse() {
		return UIDelayTimeAction.obtain(mDuration);
	}
}
