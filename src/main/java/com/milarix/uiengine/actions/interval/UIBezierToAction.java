/*
 * Interval action that moves its target to absolute bezier points. It keeps the caller's absolute
 * config and, on each start, builds a fresh relative config by subtracting the start position; the
 * inherited update then follows that relative config.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.math.UIGeometryUtils.UIBezierConfig;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * An action that moves the target to the specified position by using a bezier curve.
 */
public class UIBezierToAction extends UIBezierByAction {
	
	protected UIBezierConfig mBezierToConfig;

	public static UIBezierToAction obtain_2(float duration, UIBezierConfig bezierConfig) {
		UIBezierToAction action = obtain(UIBezierToAction.class);
		action.initWithDuration(duration, bezierConfig);
		return action;
	}
	
	/**
	 * Hides the parent's static obtain, so calling obtain on this class returns a
	 * UIBezierToAction.
	 */
	public static UIBezierByAction obtain(float duration, UIBezierConfig bezierConfig) {
		return obtain_2(duration, bezierConfig);
	}

	@Override
	public UIAction clone() {
		UIBezierToAction action = obtain_2(mDuration, mBezierToConfig);

		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	protected void free() {
		mBezierToConfig = null;
		super.free();
	}

	@Override
	protected boolean initWithDuration(float duration, UIBezierConfig bezierConfig) {
		// This calls the single-argument base init, so the inherited mBezierConfig stays unset
		// until start fills it.
		if (super.initWithDuration(duration)) {
			mBezierToConfig = bezierConfig;
			mPinPointX = 2147483647;
			mPinPointY = 2147483647;
			return true;
		}

		return false;
	}

	@Override
	public UIAction reverse() {
		throw new UIRuntimeException("Reverse() not supported in BezierTo");
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		
		mBezierConfig = new UIBezierConfig();
		
		// Needs mStartPosition, which super.start captures first; for example, a start of (50,50)
		// and an end of (150,50) give a relative end of (100,0).
		mBezierConfig.mControlPoint1.set(mBezierToConfig.mControlPoint1).sub(mStartPosition);
		mBezierConfig.mControlPoint2.set(mBezierToConfig.mControlPoint2).sub(mStartPosition);
		mBezierConfig.mEndPosition.set(mBezierToConfig.mEndPosition).sub(mStartPosition);
	}
}
