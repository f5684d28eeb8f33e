/*
 * Pairs a callback id with a handler; dispatch passes the sender and that id to the handler when
 * one is set.
 */
package com.milarix.uiengine.widgets.common;

class ControlCallback
{
	final int callbackId;
	final UIControlHandler handler;

	ControlCallback(int callbackId, UIControlHandler handler)
	{
		this.callbackId = callbackId;
		this.handler = handler;

	}

	void dispatch(Object sender)
	{
		if (handler != null)
		{
			handler.onCallback(sender, callbackId);
		}

	}
}
