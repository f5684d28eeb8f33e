/*
 * One observer registration for UINotificationCenter: target, listener, event name and default
 * payload.
 */
package com.milarix.uiengine.utils;

final class NotificationEntry
{
	NotificationEntry(Object target, UINotificationListener listener, String name, Object userInfo) {
		this.observer = target;
		this.listener = listener;
		this.name = name;
		this.userInfo = userInfo;
	}

	Object getObserver() {
		return observer;
	}

	/**
	 * Nothing is sent when the target is null. A non-null posted payload replaces the registered
	 * default.
	 */
	void dispatch(Object userInfo) {
		if (this.observer != null) {
			if (userInfo != null) {
				listener.onReceive(userInfo);
			} else {
				listener.onReceive(this.userInfo);
			}
		}
	}

	String getName() {
		return name;
	}
	// internal stuff
	private Object observer;
	private UINotificationListener listener;
	private String name;
	private Object userInfo;
}
