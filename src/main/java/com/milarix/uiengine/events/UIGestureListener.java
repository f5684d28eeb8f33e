package com.milarix.uiengine.events;

import com.badlogic.gdx.math.Vector2;

/** Listener for gesture events on a UIView.
 * @see UIGestureAdapter
 * */
public interface UIGestureListener {
	/**
	 * @param x point of mouse or thumb down
	 * @param y point of mouse or thumb down
	 * @param deltaX the difference in pixels since the last pan
	 * @param deltaY the difference in pixels since the last pan
	 */
	public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY);
	
	/**
	 * Points are in the view's local space; the adapter reuses the vectors between calls.
	 */
	public void onPinch(UIInputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);
	/**
	 * Distances come straight from the detector, unconverted.
	 */
	public void onZoom(UIInputEvent event, float initialDistance, float distance);
	
	/**
	 * Velocity is not converted to local space.
	 */
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button);
	
	/**
	 * @param x last point of mouse or thumb down
	 * @param y last point of mouse or thumb down
	 */
	public boolean onLongPress(UIInputEvent event, float x, float y);
	
	/** count is the number of consecutive taps */
	public void onTap(UIInputEvent event, float x, float y, int count, int button);
	
	/**
	 * A cancelled touch reports no position, only pointer and button.
	 */
	public void onTouchCancelled(UIInputEvent event, int pointer, int button);
	
	public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button);
	
	public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button);
	
	public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button);
}
