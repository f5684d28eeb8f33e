/*
 * Draws a search box: a nine-patch background as wide as the model width less a 10-unit margin on
 * each side, and 30 units tall, with every size scaled by density. The search icon is centred
 * vertically one icon width from the left edge. The view takes the background's size, and
 * mSearchIcon stays reachable for subclasses that place content beside it.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

public class SearchView extends UIView{
	protected UISprite mSearchIcon;
	
	public SearchView(LQParseWidgetInfo info) {
		super();
		enableTouch();
		float leftMargin = 10*Gdx.graphics.getDensity();
		float rightMargin = 10*Gdx.graphics.getDensity();
		float serachboxHeight = 30*Gdx.graphics.getDensity();
		Texture searchbox = EFResourceManager.getInstance().getTexture(WeatherConstant.PIC_SEARCH);
		Texture search_back_box = EFResourceManager.getInstance().getTexture(WeatherConstant.PIC_SEARCH_BOX);
		UINineSprite seachBackground = new UINineSprite(search_back_box, 5,5,5,5);
		seachBackground.setSize(WeatherWidgetConfig.sModelWidth - leftMargin - rightMargin, serachboxHeight);
		seachBackground.ignoreAnchorPointForPosition(true);
		seachBackground.setPosition(0, 0);
		addChild(seachBackground);
		
		UISprite searchIcon = new UISprite(searchbox);
		mSearchIcon = searchIcon;
		searchIcon.ignoreAnchorPointForPosition(false);
		searchIcon.setAnchorPoint(0.5f, 0.5f);
		// With density 2 the box is 60 tall, so the icon centre is at y = 30.
		searchIcon.setPosition(searchIcon.getWidth(), seachBackground.getHeight()/2);
		addChild(searchIcon);
		setSize(seachBackground.getSize());
	}
}
