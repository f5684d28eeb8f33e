/*
 * List of weather cities whose rows getView builds, one per City. Each row is a touchable
 * container as wide as the list, holding a button labelled with the city name followed by its
 * admin area in parentheses.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcherframework.views.LFButton;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UIView;
import com.melrelix.livesdk.modules.weather.model.City;

public class CitySelectedListView extends LFListView<City> {
	private LQParseWidgetInfo mInfo;

	public CitySelectedListView(LQParseWidgetInfo info, float mAppWidth, float mAppHeight) {
		super(info, mAppWidth, mAppHeight);
		mInfo = info;
		enableTouch();
	}

	/**
	 * Row height is the button height plus the inherited top and bottom text margins. The button
	 * is placed by its center at half its own width plus the left margin, so with a width of 80
	 * and a margin of 10 its center is at x = 50 and its left edge at 10.
	 */
	@Override
	protected UIView getView(City t, int position) {
		//构造每一栏
		UIView cityItem = new UIView();
		cityItem.enableTouch();
		cityItem.ignoreAnchorPointForPosition(false);
		cityItem.setAnchorPoint(0.5f, 0.5f);
		
		Texture texture = EFResourceManager.getInstance().getTexture("background.png");
		UINineSprite pressedBg = new UINineSprite(texture, 10, 10, 10, 10);
		 // The nine-patch from background.png, with 10-unit insets on each side, is passed only as
		 // the pressed background.
		 LFButton cityView = new LFButton(t.getCityName() + "(" + t.getAdminareas() + ")", WeatherWidgetConfig.sBackFontSize, null, pressedBg);
		 
		cityView.ignoreAnchorPointForPosition(false);
		cityView.setAnchorPoint(0.5f, 0.5f);
		
		// 设置每一栏
		cityItem.setSize(getWidth(), cityView.getHeight() + mTextBottomMargin + mTextTopMargion);
		// 设置好文字的位置
		cityView.setPosition(cityView.getWidth() / 2 + mTextLeftMargin, cityItem.getHeight() / 2);
		// The button background is stretched to the full list width, so the pressed highlight
		// spans the whole row.
		cityView.setBackgroundSize(getWidth(), cityView.getHeight(), mTextLeftMargin);
		cityItem.addChild(cityView);
		
		return cityItem;
	}

}
