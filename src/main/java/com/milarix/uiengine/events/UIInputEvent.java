package com.milarix.uiengine.events;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class UIInputEvent extends InputEvent {
	/**
	 * -1 means unset; reset restores it so a reused event keeps no stale point.
	 */
	private float localX = -1;
	private float localY = -1;
	
	/**
	 * Package-private, so only this package can set local coordinates.
	 */
	void setLocalCoordinates(float x, float y) {
		localX = x;
		localY = y;
	}
	
	/** Point X in local coordinate system. */
	public final float getLocalX() {
		return localX;
	}

	/** Point Y in local coordinate system. */
	public final float getLocalY() {
		return localY;
	}
	
	@Override
	public void reset() {
		super.reset();
		localX = localY = -1;
	}
}
