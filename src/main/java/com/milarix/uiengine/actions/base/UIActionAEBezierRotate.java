package com.milarix.uiengine.actions.base;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Modifies the rotation of a Node object.
 */
public class UIActionAEBezierRotate extends UIActionInterval {

	public static final int ROTATE_NULL = 0;
	public static final int ROTATE_X = 1;
	public static final int ROTATE_Y = 2;
	public static final int ROTATE_Z = 3;

	protected Vector2 mAnchorPoint;
	protected float mRotateAngMax;
	protected int mRotateAxis = ROTATE_NULL;

	protected UIInterpolator mInterpolatorAng;

	/**
	 * Allocates and initializes the action.
	 *
	 * @param time 					in seconds
	 * @param angle
	 * @param interpolatorAng		specified interpolator of angle value
	 * @return						An Action object of modifies the rotation of a Node object
	 */
	public static UIActionAEBezierRotate obtain(float time, float angle, UIInterpolator interpolatorAng) {
		final UIActionAEBezierRotate action = obtain(UIActionAEBezierRotate.class);
		// The short form uses the default anchor (0.5, 0.5) and rotates about the X axis.
		action.initWithDuration(time, null, angle, ROTATE_X, interpolatorAng);
		return action;
	}

	/**
	 * Allocates and initializes the action.
	 *
	 * @param time 					in seconds
	 * @param anchorPoint
	 * @param angMax
	 * @param rotateAxis			specified rotation axis
	 * @param interpolatorAng		specified interpolator of angle value
	 * @return						An Action object of modifies the rotation of a Node object
	 */
	public static UIActionAEBezierRotate obtain(float time, Vector2 anchorPoint, float angMax, int rotateAxis,
			UIInterpolator interpolatorAng) {
		final UIActionAEBezierRotate action = obtain(UIActionAEBezierRotate.class);
		action.initWithDuration(time, anchorPoint, angMax, rotateAxis, interpolatorAng);
		return action;
	}

	@Override
	public UIAction clone() {
		// Overrides UIAction#clone(), because UIActionAEBezierRotate has specified options.
		return UIActionAEBezierRotate.obtain(mDuration, mAnchorPoint, mRotateAngMax, mRotateAxis, mInterpolatorAng);
	}

	protected boolean initWithDuration(float time, Vector2 anchorPoint, float angMax, int rotateAxis,
			UIInterpolator interpolatorAng) {
		if (super.initWithDuration(time)) {
			if (null != anchorPoint) {
				mAnchorPoint = anchorPoint;
			}
			else {
				// A null anchor falls back to (0.5, 0.5). A non-null anchor is kept as given.
				mAnchorPoint = new Vector2(0.5f, 0.5f);
			}
			mRotateAngMax = angMax;
			mInterpolatorAng = interpolatorAng;
			mRotateAxis = rotateAxis;

			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public UIAction reverse() {
		return UIActionAEBezierRotate.obtain(mDuration, mAnchorPoint, mRotateAngMax, mRotateAxis, mInterpolatorAng);
	}

	@Override
	public void start(UINode target) {
		if (null == target) {
			// update() uses mTarget and mAnchorPoint without a null check, so a null target is
			// rejected here.
			throw new UIRuntimeException("Target must be non-nil.");
		}

		super.start(target);
	}

	@Override
	public void update(float time) {
		// The anchor is applied again on every update, before the rotation.
		mTarget.setAnchorPoint(mAnchorPoint.x, mAnchorPoint.y);

		// Rotation is applied through the rotate*Visual3D API, so the target's own
		// visual 3D transform is disabled first.
		mTarget.disableTransformVisual3D();

		// ROTATE_NULL rotates about X, the same as ROTATE_X. Any other axis value rotates nothing,
		// but listeners are still notified.
		switch (mRotateAxis) {
		case ROTATE_NULL:
		case ROTATE_X:
			// The angle is angMax times the interpolated value, so 90 with an interpolation of 0.5
			// gives 45. mInterpolatorAng must be non-null, because it is called here without a
			// check.
			mTarget.rotateXVisual3D(mRotateAngMax * mInterpolatorAng.getInterpolation(time));
			break;
		case ROTATE_Y:
			mTarget.rotateYVisual3D(mRotateAngMax * mInterpolatorAng.getInterpolation(time));
			break;
		case ROTATE_Z:
			mTarget.rotateZVisual3D(mRotateAngMax * mInterpolatorAng.getInterpolation(time));
			break;
		}

		super.update(time);
	}

}
