/*
 * A drawer widget cell that can hide its span label. It builds the usual node tree through the
 * superclass and then hides the span name node when told not to show the span message. All other
 * size, font, colour and margin arguments pass through unchanged.
 */
package com.milarix.launcher.views.halfdrawer;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcherframework.views.drawer.LFSimpleDrawerWidgetView;

public class HalfDrawerSpanWidgetView extends LFSimpleDrawerWidgetView {

	private boolean showSpanMessage = true;
	
	public HalfDrawerSpanWidgetView(Texture widget, Texture widgetTitleBg, int widgetCellWidth, int widgetCellHeight, int widgetIconWidth, int widgetIconHeight,
			int widgetNameWidth, int widgetNameHeight, float widgetTitleFontSize, float widgetSpanTitleFontSize, String widgetTitleColor, String widgetSpanTitleColor,
			String widgetNameAlign, int widgetNameGapV, int marginLeft, int marginRight, int marginTop, int marginBottom, boolean showSpanMessage) {
		super(widget, widgetTitleBg, widgetCellWidth, widgetCellHeight, widgetIconWidth, widgetIconHeight, widgetNameWidth, widgetNameHeight, widgetTitleFontSize,
				widgetSpanTitleFontSize, widgetTitleColor, widgetSpanTitleColor, widgetNameAlign, widgetNameGapV, marginLeft, marginRight, marginTop,
				marginBottom);
		
		this.showSpanMessage = showSpanMessage;
	}
	
	@Override
	public void createWidgetUINode() {
		super.createWidgetUINode();
		
		// The span label exists only after super.createWidgetUINode, so hiding it must come after
		// that call. When the flag is true, the label's visibility stays as the superclass set it.
		if(!showSpanMessage) {
			getWidgetSpanName().setVisible(showSpanMessage);
		}
	}
}
