package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Base class for Easing actions.
 */
public class UIActionEase extends UIActionInterval {

	protected UIActionInterval mInnerAction;

	@Override
	public void dispose() {
		// This releases the reference retained in initWithAction or setInnerAction. mInnerAction
		// must be non-null here.
		mInnerAction.release();

		super.dispose();
	}

	@Override
	protected void free() {
		mInnerAction = null;

		super.free();
	}

	/**
	 * @return Inner action, which the action overrides and wraps.
	 */
	public UIActionInterval getInnerAction() {
		return mInnerAction;
	}

	protected boolean initWithAction(UIActionInterval action) {
		if (null == action) {
			throw new UIRuntimeException("Action must be non-nil.");
		}

		// The duration is copied from the inner action once. A later setInnerAction does not
		// change it.
		if (super.initWithDuration(action.getDuration())) {
			mInnerAction = action;
			mInnerAction.retain();

			return true;
		}

		return false;
	}

	/**
	 * Set inner action, which the action overrides and wraps.
	 * @param action the inner action to be set
	 */
	public void setInnerAction(UIActionInterval action) {
		if (mInnerAction != action) {
			if (null != action) {
				// The new action is retained before the old one is released. Passing the current
				// action again changes no counts.
				action.retain();
			}

			if (null != mInnerAction) {
				mInnerAction.release();
			}

			mInnerAction = action;
		}
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		mInnerAction.start(target);
	}

	@Override
	public void stop() {
		// Stop order is the mirror of start: the inner action starts after the wrapper and stops
		// before it.
		mInnerAction.stop();

		super.stop();
	}

	@Override
	public void update(float time) {
		mInnerAction.update(time);

		super.update(time);
	}

}
