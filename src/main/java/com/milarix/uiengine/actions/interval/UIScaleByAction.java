package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * Scales UINode object by a zoom factor by modifying it's scale attribute. Or
 * Scales X and Y of UINode object by zoom factors by modifying it's scaleX and
 * scaleY attributes.
 */
public class UIScaleByAction extends UIScaleToAction {
	/**
	 * Typed factory. The obtain overloads below hide UIScaleToAction's and return the wider type.
	 */
	public static UIScaleByAction
	obtain_2(float duration, float fDeltaScale) {
		UIScaleByAction action = UIActionInterval.obtain(UIScaleByAction.class);
		action.initWithDuration(duration, fDeltaScale);

		return action;
	}

	public static UIScaleToAction obtain(float duration, float fDeltaScale) {
		return obtain_2(duration, fDeltaScale);
	}

	public static UIScaleByAction obtain_3(float duration, float fDeltaScaleX, float fDeltaScaleY) {
		UIScaleByAction action = UIActionInterval.obtain(UIScaleByAction.class);
		action.initWithDuration(duration, fDeltaScaleX, fDeltaScaleY);

		return action;
	}

	public static UIScaleToAction obtain(float duration, float fDeltaScaleX, float fDeltaScaleY) {
		return obtain_3(duration, fDeltaScaleX, fDeltaScaleY);

	}

	/**
	 * mEndScaleX and mEndScaleY hold the factors here, not the end scales.
	 */
	@Override
	public UIAction clone() {
		// no copy constructor
		return obtain_3(mDuration, mEndScaleX, mEndScaleY);
	}

	@Override
	public UIAction reverse() {
		// Inverts the factors. A factor of 1.5 reverses with 1/1.5. A factor of 0 gives an
		// infinite factor.
		return obtain_3(mDuration, 1.0f / mEndScaleX, 1.0f / mEndScaleY);
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		// The end scale is the start scale times the factor. For example, start 2 and factor 1.5
		// give a delta of 1, ending at 3.
		mDeltaX = mStartScaleX * mEndScaleX - mStartScaleX;
		mDeltaY = mStartScaleY * mEndScaleY - mStartScaleY;
	}
}
