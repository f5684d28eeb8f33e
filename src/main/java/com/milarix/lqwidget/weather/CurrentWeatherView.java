/*
 * Builds a one-row widget from a weather part (icon, description and temperature), a thin divider
 * line and a clock part, laid out left to right with a configured gap. Weather codes map to PNG
 * names in mWeatherIconOverLay, and those names map to drawable resource ids in
 * mWeatherIconHashMap. Textures load through a TextureCache that dispose() releases.
 * onRefreshWeather pushes the icon, the text, the temperature and the city name into the two
 * parts, and onError swaps in localized fallback strings. The icon lookups need initWeatherIcon to
 * have filled the name map, which it does only when Gdx.cntx is set.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.utils.TextureCache;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.melrelix.livesdk.modules.weather.model.CurrentWeather;
import com.melrelix.livesdk.modules.weather.model.Weather;

import lf.launcher.R;

public class CurrentWeatherView extends UIView {
	/**
	 * Maps an icon file name to its drawable resource id.
	 */
	private ArrayMap<String, Integer> mWeatherIconHashMap;
	/**
	 * Maps a numeric weather code from the weather model to an icon file name.
	 */
	private ArrayMap<Integer, String> mWeatherIconOverLay;

	private WeatherPart mWeatherPart;
	private ClockPart mClockPart;
	private UISprite mDevideLine;

	private LQParseWidgetInfo info;

	private static final String WEATHER_UNKNOW = "weather_unknow";

	private static final String LOCATION_FAILED = "weather_location_not_found";

	private WeatherHSLQWidgetViewCallback mWeatherHSLQWidgetViewCallback;

	public ClockPart getClockPart() {
		return mClockPart;
	}

	public WeatherPart getWeatherPart() {
		return mWeatherPart;
	}

	private TextureCache mTextureCache;

	public CurrentWeatherView(LQParseWidgetInfo info, WeatherHSLQWidgetViewCallback weatherHSLQWidgetViewCallback) {
		mWeatherIconHashMap = new ArrayMap<String, Integer>();
		mWeatherIconOverLay = new ArrayMap<Integer, String>();

		// The cache is created with a size of 2, and the icon textures are loaded only through it.
		mTextureCache = new TextureCache(2);
		mWeatherHSLQWidgetViewCallback = weatherHSLQWidgetViewCallback;

		enableTouch();
		this.info = info;
		initWeatherIcon();
		initWeatherIconOverLay();

		// The icon size comes from the sunny drawable's bounds scaled to the screen, so the map
		// must already be filled here.
		float[] sizes = measureWeatherIconSize();
		LFUtils.printMemory("CurrentWeatherView");
		LFUtils.printMemory("weatherTexture");
		UISprite weatherIcon = new UISprite();
		weatherIcon.setSize(sizes[0], sizes[1]);

		LFUtils.printMemory("weatherIcon");
		mWeatherPart = new WeatherPart(weatherIcon, "-", WeatherWidgetConfig.sFrontFontSize);
		mWeatherPart.setAnchorPoint(0.5f, 0.5f);
		mWeatherPart.ignoreAnchorPointForPosition(false);
		// Code 1 maps to sunny.png, which gives a placeholder icon until the first refresh.
		mWeatherPart.setWeatherIcon(makeWeatherIcon(1));

		mClockPart = new ClockPart(info, mWeatherHSLQWidgetViewCallback);
		mClockPart.setAnchorPoint(0.5f, 0.5f);
		mClockPart.ignoreAnchorPointForPosition(false);

		// The row is as tall as the taller of the two parts, and both are centred on half of that
		// height.
		float height = Math.max(mWeatherPart.getHeight(), mClockPart.getHeight());

		setHeight(height);

		Texture devideLineTexture = EFResourceManager.getInstance().getTexture("line.png");
		mDevideLine = new UISprite(devideLineTexture);
		mDevideLine.setSize(2, getHeight() * 4 / 5);
		mDevideLine.setAnchorPoint(0.5f, 0.5f);
		mDevideLine.ignoreAnchorPointForPosition(false);

		addChild(mWeatherPart);
		addChild(mDevideLine);
		addChild(mClockPart);

		// Centres go left to right. For example, with a weather width of 100, a gap of 10, a line
		// width of 2 and a clock width of 80, the centres are 50, 111 (100+10+1) and 162
		// (100+20+2+40).
		mWeatherPart.setPosition(mWeatherPart.getWidth() / 2, getHeight() / 2);
		mDevideLine.setPosition(mWeatherPart.getWidth() + WeatherWidgetConfig.sCurrentViewGap + mDevideLine.getWidth()
				/ 2, getHeight() / 2);
		mClockPart.setPosition(mWeatherPart.getWidth() + WeatherWidgetConfig.sCurrentViewGap * 2 + mDevideLine.getWidth()
				+ mClockPart.getWidth() / 2, getHeight() / 2);

		// The total width is the three widths plus two gaps, which gives 202 in the example above.
		setWidth(mWeatherPart.getWidth() + mDevideLine.getWidth() + mClockPart.getWidth()
				+ WeatherWidgetConfig.sCurrentViewGap * 2);
	}

	@Override
	public void dispose() {
		super.dispose();
		mTextureCache.release();
	}

	/**
	 * Codes with no entry (9, 10, 27 and 28, and anything outside 1 to 44) get null from the
	 * lookup and take the callers' fallback path.
	 */
	private void initWeatherIconOverLay() {
		mWeatherIconOverLay.clear();

		mWeatherIconOverLay.put(1, "sunny.png");
		mWeatherIconOverLay.put(2, "sunny.png");
		mWeatherIconOverLay.put(3, "sunny.png");
		mWeatherIconOverLay.put(4, "sunny.png");
		mWeatherIconOverLay.put(5, "sunny.png");
		mWeatherIconOverLay.put(6, "partly_cloudy.png");
		mWeatherIconOverLay.put(7, "cloudy.png");
		mWeatherIconOverLay.put(8, "cloudy.png");

		mWeatherIconOverLay.put(11, "fog.png");
		mWeatherIconOverLay.put(12, "rain.png");
		mWeatherIconOverLay.put(13, "partly_cloudy.png");
		mWeatherIconOverLay.put(14, "partly_cloudy.png");

		mWeatherIconOverLay.put(15, "rain.png");
		mWeatherIconOverLay.put(16, "partly_cloudy.png");
		mWeatherIconOverLay.put(17, "partly_cloudy.png");
		mWeatherIconOverLay.put(18, "rain.png");
		mWeatherIconOverLay.put(19, "rain.png");
		mWeatherIconOverLay.put(20, "partly_cloudy.png");
		mWeatherIconOverLay.put(21, "partly_cloudy.png");
		mWeatherIconOverLay.put(22, "snow.png");
		mWeatherIconOverLay.put(23, "partly_cloudy.png");

		mWeatherIconOverLay.put(24, "sleet.png");
		mWeatherIconOverLay.put(25, "sleet.png");
		mWeatherIconOverLay.put(26, "rain.png");

		mWeatherIconOverLay.put(29, "rain_snow.png");
		mWeatherIconOverLay.put(30, "sunny.png");
		mWeatherIconOverLay.put(31, "snow.png");
		mWeatherIconOverLay.put(32, "wind.png");
		mWeatherIconOverLay.put(33, "sunny.png");
		mWeatherIconOverLay.put(34, "sunny.png");
		mWeatherIconOverLay.put(35, "cloudy.png");
		mWeatherIconOverLay.put(36, "cloudy.png");
		mWeatherIconOverLay.put(37, "cloudy.png");
		mWeatherIconOverLay.put(38, "cloudy.png");
		mWeatherIconOverLay.put(39, "cloudy.png");
		mWeatherIconOverLay.put(40, "cloudy.png");
		mWeatherIconOverLay.put(41, "cloudy.png");
		mWeatherIconOverLay.put(42, "cloudy.png");
		mWeatherIconOverLay.put(43, "cloudy.png");
		mWeatherIconOverLay.put(44, "cloudy.png");
	}

	/**
	 * Without Gdx.cntx the map stays empty, and any later get() that unboxes to int would throw.
	 */
	private void initWeatherIcon() {
		if (Gdx.cntx != null) {

			mWeatherIconHashMap.put("cloudy.png", R.drawable.cloudy);
			mWeatherIconHashMap.put("sunny.png", R.drawable.sunny);
			mWeatherIconHashMap.put("dust.png", R.drawable.dust);
			mWeatherIconHashMap.put("fog.png", R.drawable.fog);
			mWeatherIconHashMap.put("heavyrain.png", R.drawable.heavyrain);
			mWeatherIconHashMap.put("heavysnow.png", R.drawable.heavysnow);
			mWeatherIconHashMap.put("night_less_cloudy.png", R.drawable.night_less_cloudy);
			mWeatherIconHashMap.put("night.png", R.drawable.night);
			mWeatherIconHashMap.put("partly_cloudy.png", R.drawable.partly_cloudy);
			mWeatherIconHashMap.put("rain_snow.png", R.drawable.rain_snow);
			mWeatherIconHashMap.put("rain.png", R.drawable.rain);
			mWeatherIconHashMap.put("sleet_rain.png", R.drawable.sleet_rain);
			mWeatherIconHashMap.put("sleet.png", R.drawable.sleet);
			mWeatherIconHashMap.put("snow.png", R.drawable.snow);
			mWeatherIconHashMap.put("thunderstorm.png", R.drawable.thunderstorm);
			mWeatherIconHashMap.put("wind.png", R.drawable.wind);
		}

	}

	/**
	 * The icon is updated in place on the existing sprite, the temperature string joins the value
	 * and its unit, and the city name goes to the clock part.
	 */
	public void onRefreshWeather(Weather weather) {		
		CurrentWeather currentWeather = weather.getCurrentWeather();
		int weatherIcon = currentWeather.getWeatherIcon();
		displayWeatherIcon(mWeatherPart.getWeatherIcon(), weatherIcon);

		mWeatherPart.setWeatherDes(currentWeather.getWeatherText());
		mWeatherPart.setTemperatureDes(currentWeather.getTemperature() + currentWeather.getTemperatureUnit(),
				currentWeather);

		mClockPart.refreshLocation(weather.getCity().getCityName());
	}

	/**
	 * Returns a cached texture for the code's icon, falling back to sunny.png when the code has no
	 * mapping.
	 */
	private Texture makeWeatherIcon(int weatherIcon) {
		String iconFile = mWeatherIconOverLay.get(weatherIcon);

		int resId = mWeatherIconHashMap.get("sunny.png");
		
		Texture overLayImage;

		if (iconFile != null) {
			resId = mWeatherIconHashMap.get(iconFile);
			overLayImage = mTextureCache.loadTexture(resId);
		} else {
			overLayImage = mTextureCache.loadTexture(resId);
		}

		return overLayImage;
	}

	/**
	 * Scales the sunny drawable's pixel size from a 1080x1920 reference to the current screen,
	 * decoding bounds only (inJustDecodeBounds) so no bitmap is allocated. For example, a 216-wide
	 * icon on a 720-wide screen gives 216/1080*720 = 144. Returns {0, 0} when Gdx.cntx is null.
	 */
	private float[] measureWeatherIconSize() {
		float[] result = new float[2];
		if (Gdx.cntx != null) {
			float screenWidth = Gdx.graphics.getWidth();
			float screenHeight = Gdx.graphics.getHeight();

			Context context = ((Context) Gdx.cntx.getApplicationContext());
			int resId = mWeatherIconHashMap.get("sunny.png");

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), resId, opt);

			result[0] = opt.outWidth / 1080f * screenWidth;
			result[1] = opt.outHeight / 1920f * screenHeight;
		}
		return result;
	}

	/**
	 * Loads the mapped texture into the given sprite; when a code has no mapping the sprite keeps
	 * its current texture.
	 */
	private void displayWeatherIcon(UISprite icon, int weatherIcon) {
		String iconFile = mWeatherIconOverLay.get(weatherIcon);

		int resId = mWeatherIconHashMap.get("sunny.png");

		if (iconFile != null) {
			resId = mWeatherIconHashMap.get(iconFile);

			mTextureCache.loadSpriteTexture(resId, icon);
		}
	}

	/**
	 * Same lookup as makeWeatherIcon, but it returns the resource id instead of a texture.
	 */
	private int makeWeatherIconResId(int weatherIcon) {
		String iconFile = mWeatherIconOverLay.get(weatherIcon);

		int resId = mWeatherIconHashMap.get("sunny.png");

		if (iconFile != null) {
			resId = mWeatherIconHashMap.get(iconFile);
		}

		return resId;
	}

	/**
	 * The location slot shows the "location not found" string, and the weather text shows
	 * "unknown". Both are read from the widget's resource path, using info.isSDcard to choose
	 * where it comes from.
	 */
	public void onError() {
		Context context = (Context) Gdx.cntx.getApplicationContext();
		String locationDes = LFUtils.getString(context, "lqwidget/weather/", LOCATION_FAILED, info.isSDcard);
		String weatherDes = LFUtils.getString(context, "lqwidget/weather/", WEATHER_UNKNOW, info.isSDcard);

		mWeatherPart.setWeatherDes(weatherDes);
		mClockPart.refreshLocation(locationDes);
	}
}
