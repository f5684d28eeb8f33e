/*
 * Forecast cell for one day: a weather icon between a high-temperature label above and a
 * low-temperature label below, as wide as the icon. The labels use the icon manager's current text
 * style, and onRefershWeather updates their text and the icon. A font observer added in the
 * constructor and removed in dispose keeps both labels on the current style.
 */
package com.milarix.lqwidget.weather;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcher.utils.TextureCache;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;
import com.melrelix.livesdk.modules.weather.model.DailyForecasts;

public class WeatherItem extends UIView implements UINotificationListener {
	private UISprite mWeatherIcon;
	private UITextLabelTTF mLowTemp;
	private UITextLabelTTF mHighTemp;

	public WeatherItem(String highTemp, String lowTemp, float[] icon_size) {
		mWeatherIcon = new UISprite();
		mWeatherIcon.setSize(icon_size[0], icon_size[1]);
		setWidth(mWeatherIcon.getWidth());

		LFIconManager iconManager = LFIconManager.getInstance();
		String fontName = iconManager.getTextStyle();

		mLowTemp = new UITextLabelTTF(lowTemp + "℃", fontName, WeatherWidgetConfig.sNumberFontSize, true);
		mLowTemp.enableShadow(1, -1, 0.4f, 0.5f);
		mLowTemp.setColor(Color.WHITE);
		mLowTemp.ignoreAnchorPointForPosition(false);
		mLowTemp.setAnchorPoint(0.5f, 0.5f);
		mLowTemp.setPosition(getWidth() / 2, mLowTemp.getHeight() / 2);

		// The cell stacks bottom-up with one label height of space on each side of the icon. With
		// label height 30 and icon height 80, the low label spans 0-30, the icon 60-140 and the
		// high label 170-200, and the height set below is 200.
		mWeatherIcon.setPosition(getWidth() / 2, mLowTemp.getHeight() * 2 + mWeatherIcon.getHeight() / 2);

		mHighTemp = new UITextLabelTTF(highTemp + "℃", fontName, WeatherWidgetConfig.sNumberFontSize, true);
		mHighTemp.enableShadow(1, -1, 0.4f, 0.5f);
		mHighTemp.setColor(Color.WHITE);
		mHighTemp.setPosition(getWidth() / 2, mLowTemp.getHeight() * 3 + mWeatherIcon.getHeight() + mHighTemp.getHeight() / 2);

		addChild(mWeatherIcon);
		addChild(mLowTemp);
		addChild(mHighTemp);

		setHeight(mHighTemp.getHeight() + mLowTemp.getHeight() + mWeatherIcon.getHeight() + mLowTemp.getHeight() * 2);

		FontChangeNotifier.addFontObserver(this, this, null);
	}

	public void onRefershWeather(DailyForecasts forecast, String maxTemp, String minTemp, int weatherid, TextureCache textureCache) {
		// Replaces the fixed ℃ from the constructor with the forecast's own unit; the icon texture
		// is loaded by weather id through the cache.
		mLowTemp.setString(minTemp + forecast.getTempUnit());
		mHighTemp.setString(maxTemp + forecast.getTempUnit());
		textureCache.loadSpriteTexture(weatherid, mWeatherIcon);
	}

	@Override
	public void onReceive(Object userObject) {
		if (null != userObject && "font_changed".equals(userObject)) {
			if (mLowTemp != null && mHighTemp != null) {
				LFIconManager iconManager = LFIconManager.getInstance();
				String curFontName = mLowTemp.getFontName();
				String newFontName = iconManager.getTextStyle();
				// The fonts change only when the style name differs from the low label's current
				// one.
				boolean isFontChanged = !curFontName.equals(newFontName);
				if (isFontChanged) {
					mLowTemp.setFontName(newFontName);
					mHighTemp.setFontName(newFontName);
				}
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		FontChangeNotifier.removeFontObserver(this);
	}
}
