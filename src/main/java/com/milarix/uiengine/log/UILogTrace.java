/*
 * Static logging gate that forwards tagged messages to the libGDX application log, but only while
 * tracing is switched on and a libGDX application exists.
 */
package com.milarix.uiengine.log;

import com.badlogic.gdx.Gdx;

/**
 * UIEngine日志
 * <p>
 * 可以通过设置是否启动,来打开或者关闭UILog
 */
public class UILogTrace {
	
	/**
	 * Off by default, and changed only through setIstrace.
	 */
	private static boolean traceOn = false;

	/**
	 * This second flag must also be true for output, and nothing in this class changes it.
	 */
	private static boolean traceAllowed = true;

	/**
	 * 默认不显示调用堆栈的日志
	 */
	public static void Log(String tag, String message) {
		Log(tag, message, false);
	}

	/**
	 * @param withStackTrace 是否显示调用堆栈
	 */
	public static void Log(String tag, String message, boolean withStackTrace) {
		if (isIstrace() && Gdx.app != null) {
			if(withStackTrace) {
				// A fresh Throwable carries the caller's stack into the log, and every tag gets
				// the UILogTrace_ prefix.
				Gdx.app.log("UILogTrace_" + tag, message, new Throwable());
			}
			else {
				Gdx.app.log("UILogTrace_" + tag, message);
			}
		}
	}

	public static boolean isIstrace() {
		return traceOn && traceAllowed;
	}
	
	public static void setIstrace(boolean traceOn) {
		UILogTrace.traceOn = traceOn;
	}
}
