/*
 * Routes icon text colour changes through the shared UINotificationCenter singleton under one key.
 * Listeners register against it, are removed by the object they registered, and are all reached by
 * one post.
 */
package com.milarix.launcherframework.resources.textcolor;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class LFIconTextColorNotification {

	public static final String KEY_ICON_TEXT_COLOR_CHANGE = "icon_text_color_change";

	/**
	 * 注册图标文字颜色变化的监听事件
	 * 
	 * @param notificationSender
	 *            注册的观察者对象
	 * @param notificationListener
	 *            图标文字颜色改变的响应函数
	 * @param obj
	 *            回调函数时所需的参数值
	 */
	public static void registerIconTextColorChange(Object notificationSender, UINotificationListener notificationListener,
			Object obj) {
		UINotificationCenter.getInstance().addObserver(notificationSender, notificationListener,
				KEY_ICON_TEXT_COLOR_CHANGE, obj);
	}

	/**
	 * 取消图标文字颜色变化的监听事件
	 * 
	 * @param deleteObj
	 *            需要取消观察者，传入构造事件时的对象
	 */
	public static void unRegisterIconTextColorChange(Object deleteObj) {
		UINotificationCenter.getInstance().removeObserver(deleteObj, KEY_ICON_TEXT_COLOR_CHANGE);
	}

	/**
	 * 通知所有图标文字颜色的监听者，图标的文字颜色改变了
	 */
	public static void notifyIconTextColorChange() {
		// The key is passed as the second argument as well, so no colour value is carried with the
		// post.
		UINotificationCenter.getInstance().postNotification(KEY_ICON_TEXT_COLOR_CHANGE, KEY_ICON_TEXT_COLOR_CHANGE);
	}

}
