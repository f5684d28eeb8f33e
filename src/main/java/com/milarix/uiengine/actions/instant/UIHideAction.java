/*
 * Instant action that hides its target; reverse returns a pooled show action and clone returns a
 * fresh hide.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;

/**
 * Hides the target.
 */
public class UIHideAction extends UIActionInstant {

	public static UIHideAction obtain() {
		return obtain(UIHideAction.class);
	}

	@Override
	public UIAction clone() {
		return obtain();
	}

	@Override
	public UIAction reverse() {
		return UIShowAction.obtain();
	}

	/**
	 * Progress is ignored; visibility is forced to false on each call.
	 */
	@Override
	public void update(float progress) {
		mTarget.setVisible(false);
		super.update(progress);
	}
}
