/*
 * Sets the target's opacity to 1 minus normalized time, so at time 0.3 it is 0.7; the reverse is a
 * fade in of the same duration.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

/** Fades out the target by animating its opacity from 1 to 0.
 */
public class UIFadeOutAction extends UIActionInterval {
	public static UIFadeOutAction obtain(float duration) {
		UIFadeOutAction action = UIAction.obtain(UIFadeOutAction.class);
		action.initWithDuration(duration);

		return action;
	}

	@Override
	public UIAction clone() {
		return UIFadeOutAction.obtain(mDuration);
	}

	@Override
	public UIAction reverse() {
		return UIFadeInAction.obtain(mDuration);
	}

	@Override
	public void update(float time) {
		if (mTarget != null) {
			mTarget.setOpacity(1 - time);
		}

		super.update(time);
	}
}
