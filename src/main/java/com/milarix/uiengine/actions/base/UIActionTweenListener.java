/*
 * Receives each tweened value together with the tween's key and user object.
 */
package com.milarix.uiengine.actions.base;

public interface UIActionTweenListener {
	void updateTweenAction(float value, String key, Object userObject);
}
