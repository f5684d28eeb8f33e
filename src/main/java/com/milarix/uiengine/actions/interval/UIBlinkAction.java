/*
 * Interval action that blinks its target by toggling visibility on each update, and restores the
 * visibility it had at start when it stops.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Blinks a UINode object by modifying it's visible attribute.
 */
public class UIBlinkAction extends UIActionInterval {
	
	protected boolean mOriginalState;
	
	protected int mBlinkTimes;

	public static UIBlinkAction obtain(float duration, int blinks) {
		UIBlinkAction action = obtain(UIBlinkAction.class);
		action.initWithDuration(duration, blinks);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mDuration, mBlinkTimes);
	}

	protected boolean initWithDuration(float duration, int blinks) {
		if (blinks < 0) {
			throw new UIRuntimeException("Blinks should be >= 0");
		}

		if (super.initWithDuration(duration) && (blinks >= 0)) {
			mBlinkTimes = blinks;
			return true;
		}

		return false;
	}

	@Override
	public UIAction reverse() {
		return obtain(mDuration, mBlinkTimes);
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		mOriginalState = target.isVisible();
	}

	@Override
	public void stop() {
		// Restores the visibility from start, so the node ends as it began wherever progress
		// stopped.
		mTarget.setVisible(mOriginalState);
		super.stop();
	}

	@Override
	public void update(float progress) {
		if (mTarget != null) {
			// Each blink takes 1/mBlinkTimes of progress, hidden in the first half and visible in
			// the second: with 4 blinks, 0.1 gives hidden and 0.2 gives visible. With 0 blinks the
			// interval is infinite and the target stays hidden.
			float interval = 1.0f / mBlinkTimes;
			mTarget.setVisible((progress % interval) > (interval * 0.5f));
		}

		super.update(progress);
	}
}
