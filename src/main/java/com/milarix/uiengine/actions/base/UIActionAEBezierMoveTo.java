package com.milarix.uiengine.actions.base;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Moves a Node object to a specified position by the specified duration.
 */
public class UIActionAEBezierMoveTo extends UIActionInterval {

	protected Vector3 mFromValue;
	protected Vector3 mToValue;
	protected Vector3 mDeltaValue;

	protected UIInterpolator mInterpolatorX;
	protected UIInterpolator mInterpolatorY;
	protected UIInterpolator mInterpolatorZ;

	/**
	 * Allocates and initializes the action.
	 *
	 * @param time 					in seconds
	 * @param from
	 * @param to
	 * @param interpolatorX			specified interpolator of x value
	 * @param interpolatorY			specified interpolator of y value
	 * @param interpolatorZ			specified interpolator of z value
	 * @return						An Action object of an object moving to specified position for a specified time
	 */
	public static UIActionAEBezierMoveTo obtain(float time,
			Vector3 from, Vector3 to,
			UIInterpolator interpolatorX, UIInterpolator interpolatorY, UIInterpolator interpolatorZ) {
		final UIActionAEBezierMoveTo action = obtain(UIActionAEBezierMoveTo.class);
		action.initWithDuration(time, from, to, interpolatorX, interpolatorY, interpolatorZ);
		return action;
	}

	@Override
	public UIAction clone() {
		// Overrides UIAction#clone(), because UIActionAEBezierMoveTo has specified options.
		return UIActionAEBezierMoveTo.obtain(mDuration, mFromValue, mToValue, mInterpolatorX, mInterpolatorY, mInterpolatorZ);
	}

	protected boolean initWithDuration(float time, Vector3 from, Vector3 to,
			UIInterpolator interpolatorX, UIInterpolator interpolatorY, UIInterpolator interpolatorZ) {
		if (super.initWithDuration(time)) {
			// From and to are copied, so changing the caller's vectors later does not move a
			// running action. For example, from (0,0,0) to (100,50,0) gives a delta of (100,50,0).
			mFromValue = new Vector3(from);
			mToValue = new Vector3(to);
			mDeltaValue = new Vector3(to).sub(from);
			mInterpolatorX = interpolatorX;
			mInterpolatorY = interpolatorY;
			mInterpolatorZ = interpolatorZ;

			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public UIAction reverse() {
		// The reverse plays from the old end point back to the old start point with the same
		// interpolators.
		return obtain(mDuration, mToValue, mFromValue, mInterpolatorX, mInterpolatorY, mInterpolatorZ);
	}

	@Override
	public void start(UINode target) {
		// update() uses mTarget without a null check, so a null target is rejected here.
		if (null == target) {
			throw new UIRuntimeException("Target must be non-nil.");
		}

		super.start(target);
	}

	@Override
	public void update(float time) {
		// The result starts from the node's current position, so an axis whose interpolator is
		// null keeps its current value. For example, with from.x 0, delta.x 100 and an
		// interpolation of 0.5, x becomes 50.
		Vector3 toPosition = new Vector3();

		mTarget.getPosition(toPosition);
		if (null != mInterpolatorX) {
			toPosition.x = mFromValue.x + (mDeltaValue.x * mInterpolatorX.getInterpolation(time));
		}
		if (null != mInterpolatorY) {
			toPosition.y = mFromValue.y + (mDeltaValue.y * mInterpolatorY.getInterpolation(time));
		}
		if (null != mInterpolatorZ) {
			toPosition.z = mFromValue.z + (mDeltaValue.z * mInterpolatorZ.getInterpolation(time));
		}

		mTarget.setPosition(toPosition);

		super.update(time);
	}

}
