/*
 * Sets the target's opacity straight from normalized time, so it rises from 0 to 1; the reverse is
 * a fade out of the same duration.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

/** Fades in the target by animating its opacity from 0 to 1.
 */
public class UIFadeInAction extends UIActionInterval {
	public static UIFadeInAction obtain(float duration) {
		UIFadeInAction action = UIAction.obtain(UIFadeInAction.class);
		action.initWithDuration(duration);

		return action;
	}

	@Override
	public UIAction clone() {
		return UIFadeInAction.obtain(mDuration);
	}

	@Override
	public UIAction reverse() {
		return UIFadeOutAction.obtain(mDuration);
	}

	@Override
	public void update(float time) {
		// Updates without a target skip the opacity change but still reach the base update.
		if (mTarget != null) {
			mTarget.setOpacity(time);
		}

		super.update(time);
	}
}
