/*
 * Interpolates a node's X and Y scale linearly from the values it has when the action starts to
 * fixed end values. The factories and init store only the end scales. Start reads the node's
 * current scale and derives a delta for each axis, and update sets start plus delta times progress
 * on both axes, so start must run before any update.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Scales a UINode object to a zoom factor by modifying its scale attribute. Or
 * Scales X and Y of a UINode object to zoom factors by modifying its scaleX and
 * scaleY attributes.
 *
 */
public class UIScaleToAction extends UIActionInterval {
	protected float mEndScaleX;
	protected float mEndScaleY;
	protected float mDeltaX;
	protected float mDeltaY;
	protected float mStartScaleX;
	protected float mStartScaleY;

	public static UIScaleToAction obtain(float duration, float s) {
		UIScaleToAction action = UIActionInterval.obtain(UIScaleToAction.class);
		action.initWithDuration(duration, s);
		return action;
	}

	public static UIScaleToAction obtain(float duration, float sx, float sy) {
		UIScaleToAction action = UIActionInterval.obtain(UIScaleToAction.class);
		action.initWithDuration(duration, sx, sy);
		return action;
	}

	@Override
	public UIAction clone() {
		// no copy constructor
		return obtain(mDuration, mEndScaleX, mEndScaleY);
	}

	/**
	 * The single-factor form gives both axes the same end scale, so clone can always rebuild
	 * through the two-factor form.
	 */
	protected boolean initWithDuration(float duration, float s) {
		boolean bRet = false;

		if (super.initWithDuration(duration)) {
			bRet = true;
			mEndScaleX = s;
			mEndScaleY = s;
		}

		return (bRet);
	}

	protected boolean initWithDuration(float duration, float sx, float sy) {
		boolean bRet = false;

		if (super.initWithDuration(duration)) {
			bRet = true;
			mEndScaleX = sx;
			mEndScaleY = sy;
		}

		return (bRet);
	}

	@Override
	public UIAction reverse() {
		throw new UIRuntimeException("reverse() not supported in ScaleTo");
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		mStartScaleX = target.getScaleX();
		mStartScaleY = target.getScaleY();
		// Example: a start scale of 2 and an end of 0.5 give a delta of -1.5, so progress 0.5 sets
		// 1.25.
		mDeltaX = mEndScaleX - mStartScaleX;
		mDeltaY = mEndScaleY - mStartScaleY;
	}

	@Override
	public void update(float dt) {
		if (null != mTarget) {
			mTarget.setScale(mStartScaleX + mDeltaX * dt, mStartScaleY + mDeltaY * dt);
		}
		super.update(dt);
	}
}
