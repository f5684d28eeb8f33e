package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Move a node to an absolute position. If a node was at position (10,10) and you move it to (100,100) in 1 second, then its updated position will be 
 * (10,10) => (100,100) in 1 seconds. You can move the node in any direction (you could even move a sprite out of the screen).
 */
public class UIMoveToAction extends UIMoveByAction {

	protected float mEndPositionX;
	protected float mEndPositionY;

	/** Factory Method */
	public static UIMoveByAction obtain (float duration, float deltaX, float deltaY) {
		// Returns the UIMoveByAction type so it can hide the parent factory. The two values are
		// the end position, not a delta.
		return UIMoveToAction.obtain_2(duration, deltaX, deltaY);
	}

	/** Factory Method */
	public static UIMoveToAction obtain_2 (float duration, float deltaX, float deltaY) {
		UIMoveToAction action = obtain(UIMoveToAction.class);
		action.initWithDuration(duration, deltaX, deltaY);
		return action;
	}

	@Override
	public UIAction clone () {
		// mEndPositionX and mEndPositionY are passed as the end position. No delta is computed
		// here.
		UIMoveToAction action = UIMoveToAction.obtain_2(mDuration, mEndPositionX, mEndPositionY);

		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	protected boolean initWithDuration (float duration, float endPositionX, float endPositionY) {
		if (super.initWithDuration(duration)) {
			mEndPositionX = endPositionX;
			mEndPositionY = endPositionY;

			// 2.1474836E09f marks an unset pin point
			mPinPointX = 2.1474836E09f;
			mPinPointY = 2.1474836E09f;

			return true;
		}
		return false;
	}

	@Override
	public UIAction reverse () {
		throw new UIRuntimeException("reverse() not supported in MoveTo");
	}

	@Override
	public void start (UINode node) {
		super.start(node);

		// The delta is worked out at start from wherever the node is then. For example, a node
		// starting at (10,10) with end (100,100) gets a delta of (90,90).
		mPositionDeltaX = mEndPositionX - mStartPositionX;
		mPositionDeltaY = mEndPositionY - mStartPositionY;
	}
}
