/*
 * Callback contract taking the sender and an event value.
 */
package com.milarix.uiengine.widgets.common;

public interface UIControlHandler {
	public void onCallback(Object sender, int controlEvent);
}
