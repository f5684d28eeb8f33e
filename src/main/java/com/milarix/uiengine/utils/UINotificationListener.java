/*
 * Callback receiving a notification's payload, which can be null.
 */
package com.milarix.uiengine.utils;

public interface UINotificationListener
{
	public void onReceive(Object userInfo);
}
