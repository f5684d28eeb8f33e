/*
 * Builds a vertically stacked weather block of three nodes, all centred horizontally: the
 * temperature label at the bottom, the description label above it, and the icon on top. The labels
 * and icon are placed once in the constructor. Later calls change only their text or texture. The
 * constructor registers the view as a font observer, and dispose unregisters it. In between, a
 * "font_changed" notification moves both labels to the current text style.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;
import com.melrelix.livesdk.modules.weather.model.CurrentWeather;

import lf.launcher.R;

public class WeatherPart extends UIView implements UINotificationListener {

	private UITextLabelTTF mWeatherDes = null;
	private UITextLabelTTF mTemperatureDes;
	/**
	 * Pixel gaps scale with screen density, so at density 2 the icon gap is 6 and the temperature
	 * gap is 10.
	 */
	private float ICON_WEATHER_GAP = 3 * Gdx.graphics.getDensity();
	private float WEATHER_TEMP_GAP = 5 * Gdx.graphics.getDensity();
	private UISprite mWeatherIcon;

	/**
	 * The temperature label is never measured for width, so the block is as wide as the wider of
	 * the description label and the icon.
	 */
	public WeatherPart(UISprite weatherIcon, String temperatureDes, float weatherSize) {
		enableTouch();
		mWeatherIcon = weatherIcon;
		LFIconManager lfIconManager = LFIconManager.getInstance();
		String mFontName = lfIconManager.getTextStyle();
		mWeatherDes = new UITextLabelTTF(temperatureDes, mFontName, (weatherSize - 5), true);
		mTemperatureDes = new UITextLabelTTF(temperatureDes, mFontName, weatherSize, true);
		mTemperatureDes.enableShadow(1f, -1f, 0.4f, 0.5f);

		this.setWidth(Math.max(mWeatherDes.getWidth(), weatherIcon.getWidth()));

		mTemperatureDes.setAnchorPoint(0.5f, 0.5f);
		mTemperatureDes.ignoreAnchorPointForPosition(false);
		mTemperatureDes.setPosition(getWidth() / 2, mTemperatureDes.getHeight() / 2);
		mWeatherDes.setAnchorPoint(0.5f, 0.5f);
		mWeatherDes.ignoreAnchorPointForPosition(false);
		mWeatherDes.enableShadow(1f, -1f, 0.4f, 0.5f);
		// Worked example at density 2 with temperature height 20 and description height 16: the
		// description centre sits at y = 8 + 20 + 10 = 38.
		mWeatherDes.setPosition(getWidth() / 2, mWeatherDes.getHeight() / 2 + mTemperatureDes.getHeight() + WEATHER_TEMP_GAP);
		weatherIcon.ignoreAnchorPointForPosition(false);
		weatherIcon.setAnchorPoint(0.5f, 0.5f);
		// Continuing the example with an icon 40 high: the icon centre is at y = 20 + 10 + 16 + 6
		// + 20 = 72, so its top reaches 92.
		weatherIcon.setPosition(getWidth() / 2, mTemperatureDes.getHeight() + WEATHER_TEMP_GAP + mWeatherDes.getHeight()
				+ ICON_WEATHER_GAP + weatherIcon.getHeight() / 2);

		addChild(weatherIcon);
		addChild(mWeatherDes);
		addChild(mTemperatureDes);
		// The height is the sum of the three node heights and both gaps, which matches the icon's
		// top edge; in the example, 16 + 6 + 40 + 20 + 10 = 92.
		this.setHeight(mWeatherDes.getHeight() + ICON_WEATHER_GAP + weatherIcon.getHeight() + mTemperatureDes.getHeight() + WEATHER_TEMP_GAP);


		FontChangeNotifier.addFontObserver(this, this, null);
	}

	/**
	 * When Gdx.cntx is null the label is left unchanged, not even set without shortening.
	 */
	public void setWeatherDes(String weatherDes) {
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			Resources sResources = context.getResources();
			String locale = sResources.getString(R.string.language);
			// Shorten long descriptions, with a tighter limit for Chinese text
			if (locale.equals("zh")) {
				// A 9-character Chinese text becomes its first 5 characters plus "..", which is 7
				// characters; text of exactly 7 characters is kept whole.
				if (weatherDes != null && weatherDes.length() > 7) {
					weatherDes = weatherDes.substring(0, 5) + "..";
				}

			} else {
				// Other languages are cut only above 12 characters, to the first 10 plus "..", so
				// the result is at most 12 characters.
				if (weatherDes != null && weatherDes.length() > 12) {
					weatherDes = weatherDes.substring(0, 10) + "..";
				}
			}

			mWeatherDes.setString(weatherDes);
		}
	}

	/**
	 * A non-empty string takes priority. Otherwise the text is built from the weather's
	 * temperature and unit. If both are empty or null, the label keeps its previous text.
	 */
	public void setTemperatureDes(String weatherDes, CurrentWeather currentWeather) {
		if (!TextUtils.isEmpty(weatherDes)) {
			mTemperatureDes.setString(weatherDes);
		} else {
			if (currentWeather != null) {
				String temperatureDes = currentWeather.getTemperature() + currentWeather.getTemperatureUnit();
				mTemperatureDes.setString(temperatureDes);
			}
		}
	}

	public void setWeatherIcon(Texture weatherTexture) {

		if (mWeatherIcon != null) {

			mWeatherIcon.setTexture(weatherTexture);
			// The sprite is resized to the texture's pixel size and mapped to the whole texture,
			// so icons of different sizes are shown unscaled.
			mWeatherIcon.setSize(weatherTexture.getWidth(), weatherTexture.getHeight());
			mWeatherIcon.setTextureCoords(0, 0, weatherTexture.getWidth(), weatherTexture.getHeight());
		}
	}

	public UISprite getWeatherIcon() {
		return mWeatherIcon;
	}

	@Override
	public void onReceive(Object object) {
		if (object != null) {
			// 监听字体改变的通知
			if ("font_changed".equals(object)) {
				if (mWeatherDes != null && mTemperatureDes != null) {
					
					LFIconManager lfIconManager = LFIconManager.getInstance();
					// The description label's font name is the reference for both labels; both are
					// switched together, only when the current style differs.
					String oldFontName = mWeatherDes.getFontName();
					String newFontName = lfIconManager.getTextStyle();
					boolean isNameChanged = !oldFontName.equals(newFontName);
					if (isNameChanged) {
						mWeatherDes.setFontName(newFontName);
						mTemperatureDes.setFontName(newFontName);
					}
				}
			}
		}

	}

	@Override
	public void dispose() {
		super.dispose();
		// Unregistering stops the notifier from calling onReceive on a disposed view.
		FontChangeNotifier.removeFontObserver(this);
	}

}
