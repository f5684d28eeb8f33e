package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIPointArray;

import java.util.ArrayList;

/**
 * The action move a node through a series of points along a path. It could also be able to rotate the node automatically or set the rotation by a specific rotation pin point.
 */
public class UIMoveByPathAction extends UIActionInterval {

	/**
	 * Initial capacity of both the point array and the duration list.
	 */
	protected final static int DEFAULT_CAPACITY = 10;

	protected UIPointArray mPoints;
	protected ArrayList<Float> mDurations;
	protected int mCurrentSegment;
	protected float mSegmentStartTime;

	protected boolean mAutoRotate;
	protected float mAngleDelta;

	protected float mPinDelta;
	protected float mPinPointX;
	protected float mPinPointY;

	/**
	 * Shared scratch vectors for every instance; their values are only meaningful within a single
	 * update call.
	 */
	static protected final Vector2 sCurrentPoint = new Vector2();
	static protected final Vector2 sNextPoint = new Vector2();

	/** Factory Method */
	public static UIMoveByPathAction obtain () {
		// The action starts with no points and zero duration, and addPoint grows it.
		UIMoveByPathAction action = obtain(UIMoveByPathAction.class);
		action.initWithCapacity(DEFAULT_CAPACITY);
		return action;
	}

	/** Add a point with the target point x,y coordinator and the duration for moving from previous point to the point */
	public void addPoint (float x, float y, float duration) {
		// The first point only sets the start, so its duration is dropped. For points A, B, C
		// added with durations 0, 1 and 2, mDuration is 3 and mDurations is [1, 2]. Entry i is the
		// time from point i to point i+1.
		mPoints.addControlPoint(x, y);

		if(mPoints.count() > 1) {
			mDuration += duration;
			mDurations.add(duration);
		}
	}

	/** Clear the pin point for rotation. After clearing, the rotation is following the pointing direction. */
	public void clearPinPoint () {
		// 2.1474836E09f marks an unset pin point
		mPinPointX = 2.1474836E09f;
		mPinPointY = 2.1474836E09f;
	}

	@Override
	public UIAction clone () {
		UIMoveByPathAction action = UIMoveByPathAction.obtain();

		int count = mPoints.count();
		
		Vector2 point = Pools.obtain(Vector2.class);

		for (int i = 0; i < count; i++) {
			mPoints.getControlPointAtIndex(i, point);
			// The first point's duration is ignored by addPoint, so 0 is passed for it.
			action.addPoint(point.x, point.y, i > 0 ? mDurations.get(i - 1) : 0);
		}
		
		Pools.free(point);

		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	public void dispose () {
		mPoints.release();
		mPoints = null;
		mDurations.clear();
		mDurations = null;
		
		super.dispose();
	}

	/** Get the delta angle, which will be added to the rotation if the node is rotating automatically */
	public float getAngleDelta () {
		return mAngleDelta;
	}

	/** Get pin rotation delta angle. It will be added to the rotation if it will be rotating by the pinning point. */
	public float getPinAngleDelta () {
		return mPinDelta;
	}

	/** Get the x component of rotation pin point. 2.1474836E09 when no pin point is set */
	public float getPinPointX () {
		return mPinPointX;
	}

	/** Get the y component of rotation pin point. 2.1474836E09 when no pin point is set */
	public float getPinPointY () {
		return mPinPointY;
	}

	/** Get the point count on the moving path. */
	public int getPointCount () {
		return mPoints != null ? mPoints.count() : 0;
	}

	/**
	 * mDuration is reset to 0 after the base init because addPoint accumulates it one segment at a
	 * time.
	 */
	protected boolean initWithCapacity (int capacity) {
		if (super.initWithDuration(0)) {
			mDuration = 0;

			mPoints = new UIPointArray(capacity);
			// The point array is retained here and released in dispose.
			mPoints.retain();

			mDurations = new ArrayList<Float>(capacity);

			mPinPointX = 2.1474836E09f;
			mPinPointY = 2.1474836E09f;

			return true;
		}
		return false;
	}

	/** Whether the target node is rotating automatically along the path or not. */
	public boolean isAutoRotate () {
		return mAutoRotate;
	}

	@Override
	public UIAction reverse () {
		UIMoveByPathAction action = UIMoveByPathAction.obtain();

		int count = mPoints.count();

		Vector2 point = Pools.obtain(Vector2.class);

		for (int i = count - 1; i >= 0; i--) {
			mPoints.getControlPointAtIndex(i, point);
			// Walking backwards, the segment from point i+1 to point i takes mDurations[i]. For
			// example, [1, 2] becomes [2, 1].
			action.addPoint(point.x, point.y, i != count - 1 ? mDurations.get(i) : 0);
		}

		Pools.free(point);

		action.setAutoRotate(mAutoRotate, 180 - mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	/** Set whether auto rotating and the delta angle */
	public void setAutoRotate (boolean autoRotate, float deltaAngle) {
		mAutoRotate = autoRotate;
		mAngleDelta = deltaAngle;
	}

	/** Set the delta angle for self-rotating the target node along its pinning point */
	public void setPinAngleDelta (float deltaAngle) {
		mPinDelta = deltaAngle;
	}

	/** Set rotation pin point to specify the pin point */
	public void setPinPoint (float pinPointX, float pinPointY) {
		mPinPointX = pinPointX;
		mPinPointY = pinPointY;
	}

	/** Set rotation pin point to specify the pin point */
	public void setPinPoint (Vector2 pinPoint) {
		mPinPointX = pinPoint.x;
		mPinPointY = pinPoint.y;
	}

	@Override
	public void start (UINode node) {
		super.start(node);

		mCurrentSegment = 0;
		mSegmentStartTime = 0;
	}

	@Override
	public void update (float time) {
		// dt is the time elapsed inside the current segment. mDurations must not be empty, so at
		// least two points are needed. Segments only move forward, so time must not decrease after
		// start.
		float dt = mDuration * time - mSegmentStartTime;
		float segmentDuration = mDurations.get(mCurrentSegment);

		// One update may skip several short segments. The leftover time is carried into the next
		// segment.
		while (dt > segmentDuration && mCurrentSegment < mPoints.count() - 2) {
			dt -= segmentDuration;
			mCurrentSegment++;
			mSegmentStartTime += segmentDuration;
			segmentDuration = mDurations.get(mCurrentSegment);
		}
		if (mCurrentSegment < mPoints.count() - 1) {
			mPoints.getControlPointAtIndex(mCurrentSegment, sCurrentPoint);
			mPoints.getControlPointAtIndex(mCurrentSegment + 1, sNextPoint);
			// The fraction within the segment is dt / segmentDuration. For example, dt 0.5 in a
			// 2-second segment places the node a quarter of the way along.
			sCurrentPoint.lerp(sNextPoint, dt / segmentDuration);
			mTarget.setPosition(sCurrentPoint);
		}
		if (mAutoRotate) {
			// sNextPoint still holds the segment end loaded above. sub() overwrites it with the
			// direction vector.
			mPoints.getControlPointAtIndex(mCurrentSegment, sCurrentPoint);
			float rotation = sNextPoint.sub(sCurrentPoint).angle();
			mTarget.setRotation(-rotation + mAngleDelta);
		} else {
			// The pin point is used only when both coordinates differ from the unset marker.
			if (mPinPointX != 2.1474836E09f && mPinPointY != 2.1474836E09f) {
				// Takes the node's origin in world space and turns the node to face the pin point
				// from there.
				sCurrentPoint.set(mTarget.getOriginX(), mTarget.getOriginY());

				UINode pinNode = mTarget;
				pinNode.convertToWorldSpace(sCurrentPoint);

				sCurrentPoint.x = mPinPointX - sCurrentPoint.x;
				sCurrentPoint.y = mPinPointY - sCurrentPoint.y;
				float rotation = sCurrentPoint.angle();

				mTarget.setRotation(-rotation + mPinDelta);
			}
		}
		
		super.update(time);
	}
}
