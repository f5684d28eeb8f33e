package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;

/**
 * Toggles the target's visibility (a node visibility could be true or false).
 */
public class UIToggleVisibilityAction extends UIActionInstant {

	public static UIToggleVisibilityAction obtain() {
		return obtain(UIToggleVisibilityAction.class);
	}

	@Override
	public UIAction clone() {
		return obtain();
	}

	@Override
	public UIAction reverse() {
		// Toggling is its own inverse. Applying it twice returns the target to the visibility it
		// started with.
		return obtain();
	}

	@Override
	public void update(float progress) {
		mTarget.setVisible(!mTarget.isVisible());
		super.update(progress);
	}

}
