package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.utils.UIPointArray;

/** An interval action that moves the target with a Catmull Rom curve to a destination point.
 * A Catmull Rom is a Cardinal Spline with a tension of 0.5.
 */
public class UICatmullRomToAction extends UICardinalSplineToAction {
	/**
	 * The tension is fixed at 0.5, so this factory takes no tension argument.
	 */
	public static UICatmullRomToAction obtain(float duration, UIPointArray points) {
		UICatmullRomToAction action = UIAction.obtain(UICatmullRomToAction.class);
		action.initWithDuration(duration, points);

		return action;
	}

	@Override
	public UIAction clone() {
		// Copies the points and the rotation and pin settings; tension needs no copy because it is
		// always 0.5.
		UICatmullRomToAction action = UICatmullRomToAction.obtain(mDuration, mPoints.clone());
		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	protected boolean initWithDuration(float duration, UIPointArray points) {
		return super.initWithDuration(duration, points, 0.5f);
	}

	@Override
	public UIAction reverse() {
		// Follows the same points in reverse order, with the rotation offset turned by 180
		// degrees.
		UICatmullRomToAction action = UICatmullRomToAction.obtain(mDuration, mPoints.reverse());
		action.setAutoRotate(mAutoRotate, 180 - mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}
}
