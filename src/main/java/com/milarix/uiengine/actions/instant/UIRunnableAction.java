/*
 * Instant action that calls one callback when it runs: either a plain Runnable, or a
 * UIActionRunnable that receives the target and an optional user object. Each init overload clears
 * the fields of the other form. Clone picks the form by whether mRunnable is set, and free drops
 * all three references before the instance returns to the pool.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.actions.base.UIActionRunnable;

/**
 * Executes a function. Like any instant actions, this action is done in one time.
 */
public class UIRunnableAction extends UIActionInstant {
	
	protected Runnable mRunnable;
	/**
	 * Set only by the overloads that take a UIActionRunnable; it runs with the target and
	 * mUserObject.
	 */
	protected UIActionRunnable mActionRunnable;
	protected Object mUserObject;

	public static UIRunnableAction obtain(Runnable runnable) {
		UIRunnableAction action = obtain(UIRunnableAction.class);
		action.initWithRunnable(runnable);
		return action;
	}

	public static UIRunnableAction obtain(UIActionRunnable actionRunnable) {
		UIRunnableAction action = obtain(UIRunnableAction.class);
		action.initWithRunnable(actionRunnable);
		return action;
	}

	public static UIRunnableAction obtain(UIActionRunnable actionRunnable, Object userObject) {
		UIRunnableAction action = obtain(UIRunnableAction.class);
		action.initWithRunnable(actionRunnable, userObject);
		return action;
	}

	@Override
	public UIAction clone() {
		return ((mRunnable != null) ? obtain(mRunnable) : obtain(mActionRunnable, mUserObject));
	}

	@Override
	protected void free() {
		mRunnable = null;
		mActionRunnable = null;
		mUserObject = null;
		super.free();
	}

	protected boolean initWithRunnable(Runnable runnable) {
		mRunnable = runnable;
		mActionRunnable = null;
		mUserObject = null;
		return true;
	}

	protected boolean initWithRunnable(UIActionRunnable actionRunnable) {
		mRunnable = null;
		mActionRunnable = actionRunnable;
		mUserObject = null;
		return true;
	}

	protected boolean initWithRunnable(UIActionRunnable actionRunnable, Object userObject) {
		mRunnable = null;
		mActionRunnable = actionRunnable;
		mUserObject = userObject;
		return true;
	}

	@Override
	public UIAction reverse() {
		// Reverse runs the same callback again, as a fresh copy.
		return clone();
	}

	@Override
	public void update(float progress) {
		// The plain Runnable takes priority when it is set; if both fields are null, no callback
		// runs but the base update still does.
		if (mRunnable != null) {
			mRunnable.run();
		} else if (mActionRunnable != null) {
			mActionRunnable.run(mTarget, mUserObject);
		}
		
		super.update(progress);
	}
}
