/*
 * Instant action that detaches its target from its parent and can also dispose it; when obtain
 * gets fewer arguments, cleanup defaults to true and dispose to false.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;

/**
 * Removes the node from its parent.
 */
public class UIRemoveSelfAction extends UIActionInstant {

	protected boolean mNeedCleanUp;

	protected boolean mNeedDispose;

	public static UIRemoveSelfAction obtain() {
		return obtain(true, false);
	}

	public static UIRemoveSelfAction obtain(boolean cleanup) {
		return obtain(cleanup, false);
	}

	public static UIRemoveSelfAction obtain(boolean cleanup, boolean dispose) {
		UIRemoveSelfAction action = obtain(UIRemoveSelfAction.class);
		action.init(cleanup, dispose);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mNeedCleanUp, mNeedDispose);
	}

	protected boolean init(boolean cleanup, boolean dispose) {
		mNeedCleanUp = cleanup;
		mNeedDispose = dispose;
		return true;
	}

	/**
	 * Reverse returns an action with the same flags, so it removes the node again rather than
	 * re-adding it.
	 */
	@Override
	public UIAction reverse() {
		return obtain(mNeedCleanUp, mNeedDispose);
	}

	@Override
	public void update(float progress) {
		mTarget.removeFromParentAndCleanup(mNeedCleanUp);
		// Disposal follows removal, so the node is already detached when dispose runs.
		if (mNeedDispose) {
			mTarget.dispose();
		}
		super.update(progress);
	}
}
