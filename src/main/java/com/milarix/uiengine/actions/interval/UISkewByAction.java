/*
 * Skews a node by relative amounts. Init stores the deltas, and the inherited start reads and
 * reduces the node's current skew. This start then replaces the inherited deltas with the stored
 * ones and sets each end to start plus delta.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * Skews a target node object by the skewX and skewY attributes given to this
 * action.
 */
public class UISkewByAction extends UISkewToAction {
	protected float mSkewX;
	protected float mSkewY;

	public static UISkewByAction obtain_2(float t, float deltaSkewX, float deltaSkewY) {
		UISkewByAction action = UIActionInterval.obtain(UISkewByAction.class);
		action.initWithDuration(t, deltaSkewX, deltaSkewY);
		return action;
	}

	public static UISkewToAction obtain(float t, float deltaSkewX, float deltaSkewY) {
		return obtain_2(t, deltaSkewX, deltaSkewY);
	}

	@Override
	public UIAction clone() {
		// no copy constructor
		return obtain_2(mDuration, mSkewX, mSkewY);
	}

	@Override
	protected boolean initWithDuration(float duration, float fDeltaSkewX, float fDeltaSkewY) {
		boolean bRet = false;

		if (super.initWithDuration(duration, fDeltaSkewX, fDeltaSkewY)) {
			mSkewX = fDeltaSkewX;
			mSkewY = fDeltaSkewY;
			bRet = true;
		}

		return bRet;
	}

	@Override
	public UIAction reverse() {
		return obtain_2(mDuration, -mSkewX, -mSkewY);
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		mDeltaSkewX = mSkewX;
		mDeltaSkewY = mSkewY;
		// Example: a current X skew of 10 and a delta of 30 give an end of 40. The start used here
		// is the value that the inherited start has already reduced.
		mEndSkewX = mStartSkewX + mDeltaSkewX;
		mEndSkewY = mStartSkewY + mDeltaSkewY;
	}
}
