/*
 * Forms the shared base for wrappers that drive an inner action's amplitude. The inner action is
 * retained at init and released on dispose, and start and stop are forwarded to it.
 */
package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * The base class of amplitude actions that takes current action as the inner
 * action.
 * 
 */
public abstract class UIGridAmplitudeAction extends UIActionInterval {

	protected UIAction mInnerAction;
	protected float mRate;

	@Override
	public void dispose() {
		mInnerAction.release();
		super.dispose();
	}

	@Override
	protected void free() {
		mInnerAction = null;
		super.free();
	}

	public final float getRate() {
		return mRate;
	}

	/**
	 * The inner action is stored and retained only when the interval init succeeds. On failure,
	 * this returns false and takes no ownership.
	 */
	protected boolean initWithDuration(UIAction action, float d) {
		boolean ret = false;

		if (super.initWithDuration(d)) {
			// The rate defaults to 1, which leaves the scaling curves linear.
			mRate = 1.0f;
			mInnerAction = action;
			action.retain();
			ret = true;
		}

		return ret;
	}

	public final void setRate(float rate) {
		mRate = rate;
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		mInnerAction.start(target);
	}

	@Override
	public void stop() {
		mInnerAction.stop();
		super.stop();
	}

}
