/*
 * Base for the back face of a flip widget: it keeps the parsed widget info and takes its size from
 * it. It can also hold the managing FlipWidgetView, and subclasses must supply onClick.
 */
package com.milarix.launcher.lqwidget.zflip;

import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.uiengine.nodes.UIView;

public abstract class BackPageView extends UIView {
	
	protected FlipWidgetView mManager;
	protected LQParseWidgetInfo mInfo;
	
	public BackPageView(LQParseWidgetInfo info) {
		mInfo = info;
		
		this.setSize(mInfo.width, mInfo.height);
	}
	
	public BackPageView(LQParseWidgetInfo info, FlipWidgetView manager) {
		this(info);
		mManager = manager;
	}
	
	public abstract void onClick();
	
}
