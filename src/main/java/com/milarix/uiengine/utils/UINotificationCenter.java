/*
 * Keeps a list of NotificationEntry registrations and delivers a posted event name to every
 * matching one, in registration order. A registration is identified by its target object, compared
 * by identity, together with the event name.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

public final class UINotificationCenter implements Disposable {
	// singleton stuff
	private static UINotificationCenter instance = null;
	public final static void destroyInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
	public final static UINotificationCenter getInstance() {
		if (instance == null) {
			instance = new UINotificationCenter();
		}
		return instance;
	}
	/** 增加事件侦听器. */
	public void addObserver(Object target, UINotificationListener listener, String name, Object userInfo) {
		// A second call for the same target and name is ignored, which keeps the first listener
		// and payload.
		if (!hasObserver(target, name)) {
			NotificationEntry notificationEntry = new NotificationEntry(target, listener, name, userInfo);
			observers.add(notificationEntry);
		}
	}
	@Override
	public void dispose() {
		observers.clear();
	}
	/** 发送事件（无参数）.
	 * @param name 事件名称.
	 */
	public void postNotification(String name) {
		postNotification(name, null);
	}
	/** 发送事件（带参数）. 如果设置了userInfo, 则仅有userInfo的值会被转移到事件监听器.
	 * @param name 事件名称.
	 * @param userInfo 事件附带参数.
	 */
	@SuppressWarnings("unchecked")
	public void postNotification(String name, Object userInfo) {
		// Iterates a snapshot so listeners may add or remove observers while being notified. An
		// entry removed during dispatch still receives this post.
		ArrayList<NotificationEntry> items = (ArrayList<NotificationEntry>)observers.clone();
		for (NotificationEntry item: items) {
			if (item != null && item.getName().equals(name)) {
				item.dispatch(userInfo);
			}
		}
		items.clear();
	}
	/** 移除某个目标的所有事件
	 * @param target 目标对象
	 * @return 移除了多少事件
	 */
	public int removeAllObservers(Object target) {
		int result = 0;
		int len = observers.size();
		if (len > 0) {
			// Walks backwards so that removing by index does not shift entries not yet visited.
			for (int i = len - 1; i >= 0; --i) {
				NotificationEntry item = observers.get(i);
				if (item != null && item.getObserver() == target) {
					observers.remove(i);
					++result;
				}
			}
		}
		return result;
	}
	/** 移除指定的事件侦听器. */
	public void removeObserver(Object target, String name) {
		for (NotificationEntry item: observers) {
			if (item != null && item.getObserver() == target && item.getName().equals(name)) {
				observers.remove(item);
				// Stopping right after the removal avoids the ConcurrentModificationException the
				// for-each iterator would throw on its next step.
				break;
			}
		}
	}
	// internal stuff
	private final ArrayList<NotificationEntry> observers = new ArrayList<NotificationEntry>();
	private boolean hasObserver(Object target, String name) {
		for (NotificationEntry item: observers) {
			if (item != null && item.getObserver() == target && item.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
