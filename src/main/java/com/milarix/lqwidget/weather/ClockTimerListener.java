/*
 * Receives clock ticks; getView's visibility decides whether ticks are delivered.
 */
package com.milarix.lqwidget.weather;

import com.milarix.uiengine.nodes.UIView;

public interface ClockTimerListener {
	public void clockTimeChanged();
	public UIView getView();
}
