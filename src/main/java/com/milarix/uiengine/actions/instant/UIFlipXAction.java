/*
 * Instant action that sets a sprite's horizontal flip to a fixed value; obtain fills a pooled
 * instance, clone copies the flag and reverse negates it.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.nodes.UISprite;

/**
 * Flips a UISprite horizontally.
 */
public class UIFlipXAction extends UIActionInstant {
	
	protected boolean mFlipX;

	public static UIFlipXAction obtain(boolean flipX) {
		UIFlipXAction action = obtain(UIFlipXAction.class);
		action.initWithFlipX(flipX);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mFlipX);
	}

	protected boolean initWithFlipX(boolean flipX) {
		mFlipX = flipX;
		return true;
	}

	@Override
	public UIAction reverse() {
		return obtain(!mFlipX);
	}

	/**
	 * Progress is ignored; a target that is not a UISprite fails the cast with ClassCastException.
	 */
	@Override
	public void update(float progress) {
		((UISprite) mTarget).setFlipX(mFlipX);
		super.update(progress);
	}
}
