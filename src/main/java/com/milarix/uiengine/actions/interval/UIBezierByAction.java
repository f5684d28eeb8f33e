/*
 * Interval action that moves its target along a cubic bezier whose control and end points are
 * offsets from the position captured at start. Each update evaluates the curve at progress with
 * bezierAt, starting from 0, and adds the start position. It then optionally sets the rotation,
 * either along the curve's direction or toward a fixed world pin point. When the stackable flag is
 * set, moves that other code makes between updates are folded into the start position so that both
 * combine.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.math.UIGeometryUtils;
import com.milarix.uiengine.math.UIGeometryUtils.UIBezierConfig;
import com.milarix.uiengine.nodes.UINode;

/**
 * Moves a UINode object x,y pixels by using a bezier curve based on the current position of the target.
 */
public class UIBezierByAction extends UIActionInterval {
	
	/**
	 * Scratch vector shared by all instances; it holds values only within one update call.
	 */
	protected static final Vector2 sTmpVec = new Vector2();

	protected UIBezierConfig mBezierConfig;
	
	protected final Vector2 mStartPosition = new Vector2();

	/**
	 * Position this action set last; used only in stackable mode to detect movement made by
	 * others.
	 */
	protected final Vector2 mPreviousPosition = new Vector2();

	protected boolean mAutoRotate;

	protected float mAngleDelta;

	protected float mPinPointX;

	protected float mPinPointY;

	protected float mPinDelta;

	public static UIBezierByAction obtain(float duration, UIBezierConfig bezierConfig) {
		UIBezierByAction action = obtain(UIBezierByAction.class);
		action.initWithDuration(duration, bezierConfig);
		return action;
	}

	/**
	 * The value 2147483647 marks the pin point as unset; update skips pin rotation while either
	 * coordinate holds it.
	 */
	public void clearPinPoint() {
		mPinPointX = 2147483647;
		mPinPointY = 2147483647;
	}

	@Override
	public UIAction clone() {
		// The clone shares the same UIBezierConfig object rather than a copy of it.
		UIBezierByAction action = obtain(mDuration, mBezierConfig);

		action.setAutoRotate(mAutoRotate, mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	protected void free() {
		mBezierConfig = null;
		super.free();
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

	protected boolean initWithDuration(float duration, UIBezierConfig bezierConfig) {
		if (super.initWithDuration(duration)) {
			mBezierConfig = bezierConfig;
			mPinPointX = 2147483647;
			mPinPointY = 2147483647;
			return true;
		}

		return false;
	}

	@Override
	public UIAction reverse() {
		UIBezierConfig reverseConfig = new UIBezierConfig();

		// Reversing a relative curve starts from the old end, so each point is re-expressed from
		// there in swapped order: end (100,0), cp1 (0,50) and cp2 (100,50) give cp1 (0,50), cp2
		// (-100,50) and end (-100,0).
		reverseConfig.mControlPoint1.set(mBezierConfig.mControlPoint2).sub(
				mBezierConfig.mEndPosition);
		reverseConfig.mControlPoint2.set(mBezierConfig.mControlPoint1).sub(
				mBezierConfig.mEndPosition);
		reverseConfig.mEndPosition.set(-mBezierConfig.mEndPosition.x, -mBezierConfig.mEndPosition.y);

		UIBezierByAction action = obtain(mDuration, reverseConfig);

		// The travel direction flips, so the rotation offset is mirrored as 180 minus the
		// original.
		action.setAutoRotate(mAutoRotate, 180.0f - mAngleDelta);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	/**
	 * Makes the target rotate along the direction of the curve while moving.
	 * 
	 * @param autoRotate
	 *            true to rotate the target along the moving direction.
	 * @param angleDelta
	 *            angle added to the computed rotation.
	 */
	public void setAutoRotate(boolean autoRotate, float angleDelta) {
		mAutoRotate = autoRotate;
		mAngleDelta = angleDelta;
	}

	public void setPinAngleDelta(float pinAngleDelta) {
		mPinDelta = pinAngleDelta;
	}

	public void setPinPoint(float pinPointX, float pinPointY) {
		mPinPointX = pinPointX;
		mPinPointY = pinPointY;
	}

	public void setPinPoint(Vector2 pinPoint) {
		mPinPointX = pinPoint.x;
		mPinPointY = pinPoint.y;
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		// This must run before any update, since every curve point is offset from this position.
		target.getPosition(mStartPosition);
		mPreviousPosition.set(mStartPosition);
	}

	@Override
	public void update(float progress) {
		if (mTarget != null) {
			// Control point.
			float controlPoint1x = mBezierConfig.mControlPoint1.x;
			float controlPoint2x = mBezierConfig.mControlPoint2.x;
			float endPointx = mBezierConfig.mEndPosition.x;
			
			float controlPoint1y = mBezierConfig.mControlPoint1.y;
			float controlPoint2y = mBezierConfig.mControlPoint2.y;
			float endPointy = mBezierConfig.mEndPosition.y;

			// Get target position.
			float positionx = UIGeometryUtils.bezierAt(0, controlPoint1x, controlPoint2x, endPointx, progress);
			float positiony = UIGeometryUtils.bezierAt(0, controlPoint1y, controlPoint2y, endPointy, progress);

			// Example: if the last update left the target at (10,0) and another action then moved
			// it to (12,0), the start shifts by (2,0) before this frame's curve offset is added.
			if (sStackable) {
				float dx = mTarget.getX() - mPreviousPosition.x;
				float dy = mTarget.getY() - mPreviousPosition.y;

				mStartPosition.add(dx, dy);

				float x = mStartPosition.x + positionx;
				float y = mStartPosition.y + positiony;

				mTarget.setPosition(x, y);

				mPreviousPosition.set(x, y);
			} else {
				mTarget.setPosition(mStartPosition.x + positionx, mStartPosition.y + positiony);
			}

			//rotate the target
			if (mAutoRotate) {
				// Set the direction.
				float angle = sTmpVec.set(
						UIGeometryUtils.bezierAt(0, controlPoint1x, controlPoint2x, endPointx, progress + 0.016f),
						UIGeometryUtils.bezierAt(0, controlPoint1y, controlPoint2y, endPointy, progress + 0.016f))
					.sub(positionx, positiony).angle();
				// The direction is the vector from this point to one sampled 0.016 progress
				// further on; its libGDX angle in degrees is negated and mAngleDelta is added.
				mTarget.setRotation(-angle + mAngleDelta);
			} else if (mPinPointX != 2.1474836E9F && mPinPointY != 2.1474836E9F) {
				sTmpVec.set(mTarget.getOriginX(), mTarget.getOriginY());
				mTarget.convertToWorldSpace(sTmpVec);

				sTmpVec.x = mPinPointX - sTmpVec.x;
				sTmpVec.y = mPinPointY - sTmpVec.y;

                float angle = sTmpVec.angle();
				mTarget.setRotation(-angle + mPinDelta);
			}
		}

		super.update(progress);
	}

}
