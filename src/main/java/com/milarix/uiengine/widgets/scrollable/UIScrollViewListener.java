/*
 * Receives fling start, fling end and offset-change notifications from a scroll view.
 */
package com.milarix.uiengine.widgets.scrollable;

public interface UIScrollViewListener {
	void onStartFling(UIScrollView scrollView);
	
	void onEndFling(UIScrollView scrollView);
	
	void onScrollOffsetChanged(UIScrollView scrollView);
}
