/*
 * Moves a node along a cardinal spline through the control points in a reference-counted point
 * array over the action's duration. start() splits normalized time into equal segments, one per
 * pair of neighbouring points, and records where the target is. Each update() finds the segment
 * and the local parameter inside it, evaluates the spline from four neighbouring points, and can
 * add any movement made by others since the last step. It then sets the position and, if asked,
 * turns the node along the path tangent or towards a pin point.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.math.UIGeometryUtils;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIPointArray;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Cardinal Spline path.
 */
public class UICardinalSplineToAction extends UIActionInterval {
	protected UIPointArray mPoints;

	/**
	 * Share of normalized time taken by one segment; with 5 points it is 1 / 4 = 0.25.
	 */
	protected float mDeltaTime;
	protected float mTension;

	/**
	 * Position this action last wrote, so the next update can tell how far something else moved
	 * the target.
	 */
	protected float mPreviousPositionX;
	protected float mPreviousPositionY;

	/**
	 * Running sum of that outside movement, added to each spline point when stacking is on.
	 */
	protected float mAccumulatedDiffX;
	protected float mAccumulatedDiffY;

	protected boolean mAutoRotate;
	protected float mAngleDelta;

	protected float mPinDelta;
	/**
	 * Holding the sentinel value used here and in clearPinPoint means no pin point is set.
	 */
	protected float mPinPointX;
	protected float mPinPointY;

	/**
	 * Scratch vectors shared by every instance; they hold meaningful values only inside a single
	 * update call.
	 */
	protected static final Vector2 sPP0 = new Vector2();
	protected static final Vector2 sPP1 = new Vector2();
	protected static final Vector2 sPP2 = new Vector2();
	protected static final Vector2 sPP3 = new Vector2();

	protected static final Vector2 sPR = new Vector2();
	protected static final Vector2 sTmpVec = new Vector2();

	public static UICardinalSplineToAction obtain(float duration, UIPointArray points, float tension) {
		UICardinalSplineToAction action = UIAction.obtain(UICardinalSplineToAction.class);
		action.initWithDuration(duration, points, tension);

		return action;
	}

	public void clearPinPoint() {
		mPinPointX = 2.1474836E09F;
		mPinPointY = 2.1474836E09F;
	}

	@Override
	public UIAction clone() {
		UICardinalSplineToAction action = UICardinalSplineToAction.obtain(mDuration, mPoints.clone(), mTension);
		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	protected void free() {
		if (mPoints != null) {
			mPoints.release();
			mPoints = null;
		}

		super.free();
	}

	public float getAngleDelta() {
		return mAngleDelta;
	}

	public float getPinAngleDelta() {
		return mPinDelta;
	}

	public float getPinPointX() {
		return mPinPointX;
	}

	public float getPinPointY() {
		return mPinPointY;
	}

	public UIPointArray getPoints() {
		return mPoints;
	}

	protected boolean initWithDuration(float duration, UIPointArray points, float tension) {
		// At least one control point is required; a null or empty array throws.
		if (points == null || points.count() <= 0) {
			throw new UIRuntimeException("Invalid configuration. It must at least have one control point");
		}

		if (super.initWithDuration(duration)) {
			setPoints(points);
			mTension = tension;

			mPinPointX = 2.1474836E09F;
			mPinPointY = 2.1474836E09F;

			return true;
		} else {
			return false;
		}
	}

	public boolean isAutoRotate() {
		return mAutoRotate;
	}

	@Override
	public UIAction reverse() {
		UICardinalSplineToAction action = UICardinalSplineToAction.obtain(mDuration, mPoints.reverse(), mTension);
		// The reversed path runs the other way, so the rotation offset is mirrored as 180 minus
		// the original.
		action.setAutoRotate(mAutoRotate, 180 - mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	public void setAutoRotate(boolean autoRotate, float angleDelta) {
		mAutoRotate = autoRotate;
		mAngleDelta = angleDelta;
	}

	public void setPinAngleDelta(float pinDelta) {
		mPinDelta = pinDelta;
	}

	public void setPinPoint(float x, float y) {
		mPinPointX = x;
		mPinPointY = y;
	}

	public void setPinPoint(Vector2 pos) {
		mPinPointX = pos.x;
		mPinPointY = pos.y;
	}

	/**
	 * The new array is retained before the old one is released, so passing the array already held
	 * doesn't release it before it is retained again.
	 */
	public void setPoints(UIPointArray points) {
		if (points != null) {
			points.retain();
		}

		if (mPoints != null) {
			mPoints.release();
		}

		mPoints = points;
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		mDeltaTime = 1f / (mPoints.count() - 1);

		mPreviousPositionX = mTarget.getX();
		mPreviousPositionY = mTarget.getY();

		mAccumulatedDiffX = 0;
		mAccumulatedDiffY = 0;
	}

	@Override
	public void update(float time) {
		int p;
		float lt;

		// The end of the action is a separate case: p is the last index and the local parameter is
		// 1. Otherwise, with 5 points and time 0.6, p = (int) (0.6 / 0.25) = 2 and lt = (0.6 -
		// 0.5) / 0.25 = 0.4.
		if (time == 1f) {
			p = mPoints.count() - 1;
			lt = 1f;
		} else {
			p = (int) (time / mDeltaTime);
			lt = (time - mDeltaTime * p) / mDeltaTime;
		}

		mPoints.getControlPointAtIndex(p - 1, sPP0);
		mPoints.getControlPointAtIndex(p + 0, sPP1);
		mPoints.getControlPointAtIndex(p + 1, sPP2);
		mPoints.getControlPointAtIndex(p + 2, sPP3);

		UIGeometryUtils.cardinalSplineAt(sPP0, sPP1, sPP2, sPP3, mTension, lt, sPR);

		float x = sPR.x;
		float y = sPR.y;

		// Any gap between the target's position and the one last written counts as outside
		// movement and is carried into this and later steps.
		if (sStackable) {
			float stepX = mTarget.getX() - mPreviousPositionX;
			float stepY = mTarget.getY() - mPreviousPositionY;

			if (stepX != 0 || stepY != 0) {
				mAccumulatedDiffX += stepX;
				mAccumulatedDiffY += stepY;
			}

			x += mAccumulatedDiffX;
			y += mAccumulatedDiffY;
		}

		updatePosition(x, y);

		if (mAutoRotate) {
			// A second sample a little further along gives the tangent direction; the node is
			// turned by its negated angle plus the offset.
			UIGeometryUtils.cardinalSplineAt(sPP0, sPP1, sPP2, sPP3, mTension, lt + 0.016f, sTmpVec);

			// Tangent
			float angle = sTmpVec.sub(sPR).angle();

			mTarget.setRotation(-angle + mAngleDelta);
		} else if (mPinPointX != 2.1474836E09F && mPinPointY != 2.1474836E09F) {
			// The vector runs from the target's origin in world space to the pin point.
			sTmpVec.set(mTarget.getOriginX(), mTarget.getOriginY());
			mTarget.convertToWorldSpace(sTmpVec);

			sTmpVec.x = mPinPointX - sTmpVec.x;
			sTmpVec.y = mPinPointY - sTmpVec.y;

			float angle = sTmpVec.angle();

			mTarget.setRotation(-angle + mPinDelta);
		}

		super.update(time);
	}

	protected void updatePosition(float x, float y) {
		mTarget.setPosition(x, y);

		// Kept so the stacking check in the next update compares against this step's position.
		mPreviousPositionX = x;
		mPreviousPositionY = y;
	}
}
