/*
 * Instant action that moves its target to a fixed absolute position; obtain stores the coordinates
 * in a pooled instance and clone copies them.
 */
package com.milarix.uiengine.actions.instant;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;

/**
 * Places the target node on a specified position.
 */
public class UIPlaceAction extends UIActionInstant {
	
	protected float mPositionX;
	
	protected float mPositionY;

	public static UIPlaceAction obtain(float x, float y) {
		UIPlaceAction action = obtain(UIPlaceAction.class);
		action.initWithPosition(x, y);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mPositionX, mPositionY);
	}

	protected boolean initWithPosition(float x, float y) {
		mPositionX = x;
		mPositionY = y;
		return true;
	}

	/**
	 * The reverse places the node at the same point, so it does not move the node back to where it
	 * was.
	 */
	@Override
	public UIAction reverse() {
		return clone();
	}

	@Override
	public void update(float progress) {
		mTarget.setPosition(mPositionX, mPositionY);
		super.update(progress);
	}
}
