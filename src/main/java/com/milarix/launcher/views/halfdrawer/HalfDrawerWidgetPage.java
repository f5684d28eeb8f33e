/*
 * A HalfWidgetDrawer page that puts its content in a spring scroll container and builds
 * HalfDrawerSpanWidgetView cells. Its showSpanMessage flag is passed to every cell it creates, so
 * a page can hide span labels.
 */
package com.milarix.launcher.views.halfdrawer;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcher.spring.SpringContainer;
import com.milarix.launcherframework.views.drawer.LFDrawerWidgetView;
import com.milarix.uiengine.nodes.UIView;

public class HalfDrawerWidgetPage extends HalfWidgetDrawer {

	private boolean showSpanMessage = true;

	public HalfDrawerWidgetPage(HalfDrawerHost halfWidgetDrawerCallback, boolean showSpanMessage) {
		super(halfWidgetDrawerCallback);
		
		this.showSpanMessage = showSpanMessage;
	}

	@Override
	protected void setScrollContent(UIView content, float scrollWidth, float scrollHeight) {
		// The scroll container is created once and reused. On later calls it is removed from its
		// parent before being added again, so it is never added twice.
		if (scrollView == null) {
			scrollView = new SpringContainer();
			scrollView.setScrollEnabled(true);
			scrollView.setSpringTime(0.1f);
		} else {
			scrollView.removeFromParent();
		}
		scrollView.setSize(scrollWidth, scrollHeight);
		// Centres the scroll area vertically in the space below the title. Example: page height
		// 600, title 60 and scroll height 500 give y = 20.
		scrollView.setPosition(0, (getHeight() - titleHeight - scrollHeight) / 2);
		content.setName("mi_half_drawer_content");
		scrollView.addContentChild(content);
		addChild(scrollView);
	}
	
	@Override
	protected LFDrawerWidgetView createWidgetView(String className, Texture titleHeaderView, Texture titleFooterView) {
		return new HalfDrawerSpanWidgetView(titleHeaderView, titleFooterView, cellWidth,
				cellHeight, iconWidth, iconHeight, nameWidth, nameHeight, nameFontSize, spanFontSize, nameColor, spanColor,
				titleAlignment, nameGapV, nameMarginLeft, nameMarginRight, nameMarginTop, nameMarginBottom, showSpanMessage);
	}
}
