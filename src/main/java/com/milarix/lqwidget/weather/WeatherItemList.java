/*
 * Row container that splits the model width evenly among the given items, centres each item in its
 * slot, draws thin dividers between slots and puts a nine-patch box behind them. Its height is the
 * model height minus tabHeight.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

public class WeatherItemList extends UIView {
	public WeatherItemList(ArrayList<WeatherItem> weatherList, LQParseWidgetInfo parseInfo, float tabHeight) {
		float itemwidth = WeatherWidgetConfig.sModelWidth / weatherList.size();
		float itemheight = WeatherWidgetConfig.sModelHeight - tabHeight;

		Texture boxTexture = EFResourceManager.getInstance().getTexture("back_box.png");
		UINineSprite boxNineSprite = new UINineSprite(boxTexture, 10, 10, 10, 10);
		boxNineSprite.setSize(WeatherWidgetConfig.sModelWidth, itemheight);
		addChild(boxNineSprite, -1);
		for (int i = 0; i < weatherList.size(); i++) {
			WeatherItem item = weatherList.get(i);
			item.ignoreAnchorPointForPosition(false);
			item.setAnchorPoint(0.5f, 0.5f);
			// With model width 600 and four items, slots are 150 wide and centres fall at 75, 225,
			// 375 and 525; dividers go at x = 150, 300 and 450, with none after the last slot.
			item.setPosition(itemwidth / 2 + i * itemwidth, itemheight / 2);

			Texture devideLineTexture = EFResourceManager.getInstance().getTexture("weather_devideline.png");
			UISprite devieLine = new UISprite(devideLineTexture);
			// Dividers are 3 wide and start 2 above the bottom.
			devieLine.setSize(3, itemheight - 2);
			devieLine.ignoreAnchorPointForPosition(true);
			devieLine.setPosition((1 + i) * itemwidth, 2);

			addChild(item);
			if (i < weatherList.size() - 1) {
				addChild(devieLine);
			}
		}
		setSize(WeatherWidgetConfig.sModelWidth, itemheight);
		boxNineSprite.setPosition(getWidth() / 2, getHeight() / 2);
	}
}
