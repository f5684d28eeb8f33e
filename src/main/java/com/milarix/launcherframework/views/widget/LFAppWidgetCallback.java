/*
 * Declares one argument-free boolean query, isInterceptTouch, for implementers to answer.
 */
package com.milarix.launcherframework.views.widget;

public interface LFAppWidgetCallback {
	boolean isInterceptTouch();
}
