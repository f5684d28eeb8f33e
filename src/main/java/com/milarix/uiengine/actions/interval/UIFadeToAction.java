/*
 * Reads the target's opacity when started and blends linearly to the requested value. Going from
 * 0.2 to 1.0, time 0.5 gives 0.6.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/** Fades the target from its current opacity to a specific opacity value.
 */
public class UIFadeToAction extends UIActionInterval {
	protected float mFromOpacity;
	protected float mToOpacity;

	public static UIFadeToAction obtain(float duration, float opacity) {
		UIFadeToAction action = UIAction.obtain(UIFadeToAction.class);
		action.initWithDuration(duration, opacity);

		return action;
	}

	@Override
	public UIAction clone() {
		// Only the target opacity is copied; the copy reads its starting opacity again when it is
		// started.
		return UIFadeToAction.obtain(mDuration, mToOpacity);
	}

	protected boolean initWithDuration(float duration, float opacity) {
		if (super.initWithDuration(duration)) {
			mToOpacity = opacity;

			return true;
		} else {
			return false;
		}
	}

	@Override
	public UIAction reverse() {
		// reverse() always throws, so this action can't be used where a reversed copy is needed.
		throw new UIRuntimeException("reverse() not supported in FadeTo");
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		// The starting opacity is captured here, so it is the node's opacity at start time, not
		// when the action was built.
		mFromOpacity = target.getOpacity();
	}

	@Override
	public void update(float time) {
		if (mTarget != null) {
			mTarget.setOpacity(mFromOpacity + (mToOpacity - mFromOpacity) * time);
		}

		super.update(time);
	}
}
