package com.milarix.uiengine.actions.base;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Moves a Node object to a specified position in a specified velocity.
 */
public class UIActionAEVelocityMove extends UIActionInterval {

	protected Vector3 mFromValue;
	protected Vector3 mPercentage;

	protected UIInterpolator mInterpolatorX;
	protected UIInterpolator mInterpolatorY;
	protected UIInterpolator mInterpolatorZ;

	/**
	 * Allocates and initializes the action.
	 *
	 * @param time 					in seconds
	 * @param from
	 * @param percentage			the distance the Node moves
	 * @param interpolatorX			specified interpolator of x value
	 * @param interpolatorY			specified interpolator of y value
	 * @param interpolatorZ			specified interpolator of z value
	 * @return						An Action object of an object moving to specified position in a specified velocity
	 */
	public static UIActionAEVelocityMove obtain(float time,
			Vector3 from, Vector3 percentage,
			UIInterpolator interpolatorX, UIInterpolator interpolatorY, UIInterpolator interpolatorZ) {
		final UIActionAEVelocityMove action = obtain(UIActionAEVelocityMove.class);
		action.initWithDuration(time, from, percentage,
				interpolatorX, interpolatorY, interpolatorZ);
		return action;
	}

	@Override
	public UIAction clone() {
		// Overrides UIAction#clone(), because UIActionAEVelocityMove has specified options.
		return UIActionAEVelocityMove.obtain(mDuration, mFromValue, mPercentage, mInterpolatorX, mInterpolatorY, mInterpolatorZ);
	}

	protected boolean initWithDuration(float time, Vector3 from, Vector3 percentage,
			UIInterpolator interpolatorX, UIInterpolator interpolatorY, UIInterpolator interpolatorZ) {
		if (super.initWithDuration(time)) {
			// The start position is copied. Percentage is an offset scaled per axis: for example,
			// from.x 10, percentage.x 200 and an interpolation of 0.25 give x = 60.
			mFromValue = new Vector3(from);
			mPercentage = percentage;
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
		return obtain(mDuration, new Vector3(mFromValue).add(mPercentage), new Vector3(mPercentage).scl(-1f), mInterpolatorX, mInterpolatorY, mInterpolatorZ);
	}

	@Override
	public void start(UINode target) {
		if (null == target) {
			// update() uses mTarget without a null check, so a null target is rejected here.
			throw new UIRuntimeException("Target must be non-nil.");
		}

		super.start(target);
	}

	@Override
	public void update(float time) {
		// The result starts from the node's current position, so an axis whose interpolator is
		// null keeps the node's value.
		Vector3 toPosition = new Vector3();

		mTarget.getPosition(toPosition);
		if (null != mInterpolatorX) {
			toPosition.x = mFromValue.x + (mPercentage.x * mInterpolatorX.getInterpolation(time));
		}
		if (null != mInterpolatorY) {
			toPosition.y = mFromValue.y + (mPercentage.y * mInterpolatorY.getInterpolation(time));
		}
		if (null != mInterpolatorZ) {
			toPosition.z = mFromValue.z + (mPercentage.z * mInterpolatorZ.getInterpolation(time));
		}

		mTarget.setPosition(toPosition);

		super.update(time);
	}

}
