package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.utils.UIPointArray;

/** An interval action that moves the target with a Catmull Rom curve by a certain distance.
 */
public class UICatmullRomByAction extends UICardinalSplineByAction {
	public static UICatmullRomByAction obtain(float duration, UIPointArray points) {
		UICatmullRomByAction action = UIAction.obtain(UICatmullRomByAction.class);
		action.initWithDuration(duration, points);

		return action;
	}

	@Override
	public UIAction clone() {
		UICatmullRomByAction action = UICatmullRomByAction.obtain(mDuration, mPoints.clone());
		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	/**
	 * A Catmull Rom curve is a cardinal spline with tension 0.5.
	 */
	protected boolean initWithDuration(float duration, UIPointArray points) {
		return super.initWithDuration(duration, points, 0.5f);
	}

	@Override
	public UIAction reverse() {
		// Points are turned into per-step differences, then the reversed path is rebuilt as
		// running sums of the negated differences taken in reverse order. For example,
		// (0,0),(10,0),(10,5) gives differences (10,0),(0,5), and the reverse becomes
		// (0,0),(0,-5),(-10,-5).
		UIPointArray pointsCopy = mPoints.clone();

		// Convert "absolute" points to "diff" points
		Vector2 p = pointsCopy.getControlPointAtIndex(0);
		for (int i = 1; i < pointsCopy.count(); ++i) {
			Vector2 current = pointsCopy.getControlPointAtIndex(i);
			pointsCopy.replaceControlPoint(current.x - p.x, current.y - p.y, i);
			p = current;
		}

		UIPointArray pointReverse = pointsCopy.reverse();

		// 1st element (which should be 0,0) should be here too
		p = pointReverse.getControlPointAtIndex(pointReverse.count() - 1).scl(-1);
		pointReverse.removeControlPointAtIndex(pointReverse.count() - 1);

		pointReverse.insertControlPoint(p, 0);
		for (int i = 1; i < pointsCopy.count(); ++i) {
			Vector2 current = pointReverse.getControlPointAtIndex(i).scl(-1).add(p);
			pointReverse.replaceControlPoint(current, i);
			p = current;
		}

		// The rotation offset is mirrored as in the parent class because the path direction flips.
		UICatmullRomByAction action = UICatmullRomByAction.obtain(mDuration, pointReverse);
		action.setAutoRotate(mAutoRotate, 180 - mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}
}
