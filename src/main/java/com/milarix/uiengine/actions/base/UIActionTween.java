/*
 * Tweens one float from a start value to an end value over the action's duration. Each
 * interpolated value goes, with a caller-given key and user object, to a UIActionTweenListener.
 * That listener is the one given at creation or, if none was given, the target node itself. start
 * must run before update, because it computes mDeltaValue, which update reads.
 */
package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIActionTween extends UIActionInterval {
	protected String mKey;
	protected Object mUserObject;

	protected float mFromValue;
	protected float mToValue;

	/**
	 * End value minus start value, set in start; for example, 10 to 30 gives 20.
	 */
	protected float mDeltaValue;

	protected UIActionTweenListener mListener;

	public static UIActionTween obtain(float duration, String key, float fromValue, float toValue) {
		return obtain(duration, key, null, fromValue, toValue, null);
	}

	public static UIActionTween obtain(float duration, String key, Object userObject, float fromValue, float toValue) {
		return obtain(duration, key, userObject, fromValue, toValue, null);
	}

	public static UIActionTween obtain(float duration, String key, Object userObject, float fromValue, float toValue, UIActionTweenListener listener) {
		UIActionTween action = obtain(UIActionTween.class);
		action.initWithDuration(duration, key, userObject, fromValue, toValue, listener);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mDuration, mKey, mUserObject, mFromValue, mToValue, mListener);
	}

    protected boolean initWithDuration(float duration, String key, Object userObject, float fromValue, float toValue, UIActionTweenListener listener) {
		boolean succ = false;
		if (super.initWithDuration(duration)) {
			mKey = key;
			mUserObject = userObject;
			mFromValue = fromValue;
			mToValue = toValue;
			mListener = listener;

			succ = true;
		}
        return succ;
    }

	@Override
	public UIAction reverse() {
		return obtain(mDuration, mKey, mUserObject, mToValue, mFromValue, mListener);
	}

	@Override
	public void start(UINode target) {
		if (target == null) {
			throw new UIRuntimeException("Target must be non-nil.");
		}
		// With no explicit listener, update casts the target to UIActionTweenListener, so a target
		// that lacks it is rejected here.
		if (mListener == null && !(target instanceof UIActionTweenListener)) {
			throw new UIRuntimeException("Target should be listener in this case.");
		}

		super.start(target);
		mDeltaValue = mToValue - mFromValue;
	}

	@Override
	public void update(float dt) {
		UIActionTweenListener listener = (mListener != null)? mListener : (UIActionTweenListener)mTarget;
		// Progress 0 yields the start value and 1 yields the end value; from 10 to 30 at 0.25 this
		// gives 30 - 20 * 0.75 = 15.
		listener.updateTweenAction(mToValue - mDeltaValue * (1 - dt), mKey, mUserObject);
		super.update(dt);
	}
}
