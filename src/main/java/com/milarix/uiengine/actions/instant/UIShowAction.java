/*
 * Instant action that shows its target; reverse returns a pooled hide action and clone returns a
 * fresh show.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;

/**
 * Shows the target.
 */
public class UIShowAction extends UIActionInstant {

	public static UIShowAction obtain() {
		return obtain(UIShowAction.class);
	}

	@Override
	public UIAction clone() {
		return obtain();
	}

	@Override
	public UIAction reverse() {
		return UIHideAction.obtain();
	}

	/**
	 * Progress is ignored; visibility is forced to true on each call.
	 */
	@Override
	public void update(float progress) {
		mTarget.setVisible(true);
		super.update(progress);
	}

}
