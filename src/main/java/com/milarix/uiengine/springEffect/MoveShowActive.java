/*
 * Callbacks for the start and the end of a movement.
 */
package com.milarix.uiengine.springEffect;

/**@brief Move事件
 */
public interface MoveShowActive {

	public abstract void onStart();
	
	public abstract void onEnd();
}
