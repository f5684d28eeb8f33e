/*
 * Instant action that sets a sprite's vertical flip to a fixed value; obtain fills a pooled
 * instance, clone copies the flag and reverse negates it.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.nodes.UISprite;

/**
 * Flips a UISprite vertically.
 */
public class UIFlipYAction extends UIActionInstant {

	protected boolean mFlipY;

	public static UIFlipYAction obtain(boolean flipY) {
		UIFlipYAction action = obtain(UIFlipYAction.class);
		action.initWithFlipY(flipY);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mFlipY);
	}

	protected boolean initWithFlipY(boolean flipY) {
		mFlipY = flipY;
		return true;
	}

	@Override
	public UIAction reverse() {
		return obtain(!mFlipY);
	}

	/**
	 * Progress is ignored; a target that is not a UISprite fails the cast with ClassCastException.
	 */
	@Override
	public void update(float progress) {
		((UISprite) mTarget).setFlipY(mFlipY);
		super.update(progress);
	}
}
