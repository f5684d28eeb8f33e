/*
 * Builds a five-day weather panel: a row of day items with a tab row of day labels above it, both
 * refreshed from a forecast. The constructor fills two icon maps, then builds placeholder items
 * and "-" labels, and places the tab row directly above the item list. onRefreshWeather turns each
 * forecast's numeric icon code into a file name through mWeatherIconOverLay, then into a drawable
 * id through mWeatherIconHashMap. It labels each day as today, tomorrow or a weekday, and pushes
 * the results into the items and the tab. The texture cache is handed to every item on refresh and
 * released in dispose.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.util.ResourceIdFinder;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.utils.TextureCache;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.uiengine.nodes.UIView;
import com.melrelix.livesdk.modules.weather.model.DailyForecasts;
import com.melrelix.livesdk.modules.weather.model.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lf.launcher.R;

public class WeatherDetailView extends UIView {
	/**
	 * Maps icon file names to drawable ids, falling back to the "sunny.png" entry for unknown
	 * names. It is filled only when Gdx.cntx is non-null, and readers unbox the "sunny.png" entry
	 * to int, so they need the map filled first.
	 */
	private HashMap<String, Integer> mWeatherIconHashMap = new HashMap<String, Integer>();
	
	private LQParseWidgetInfo mInfo;
	
	private static final String WEATHER_TODAY = "weather_today";
	private static final String WEATHER_TMR = "weather_tmr";
	private static float GAP = 0;

	private ArrayList<String> mTabList;
	
	private ArrayList<WeatherItem> mWeatherItemList;
	private WeatherTab mWeatherTab;
	private float tabHeight = 23 * Gdx.graphics.getDensity();
	private TextureCache mTextureCache = null;
	
	public WeatherDetailView(LQParseWidgetInfo info) {
		mTextureCache = new TextureCache(5);
		enableTouch();
		// Replaces the density-based initial value set at the field.
		tabHeight = WeatherWidgetConfig.sTabHeight;
		mInfo = info;
		// Both maps must be filled before initDefaultWeatherItem, because measureWeatherIconSize
		// reads the "sunny.png" entry.
		initWeatherIcon();
		initWeatherIconOverLay();
		
		mWeatherItemList = initDefaultWeatherItem();
		
		WeatherItemList weatherList = new WeatherItemList(mWeatherItemList, info, tabHeight);
		weatherList.ignoreAnchorPointForPosition(true);
		weatherList.setPosition(0, GAP);
		addChild(weatherList);
		
		mTabList = initWeatherTab();
		mWeatherTab = new WeatherTab(mTabList, info, tabHeight);
		mWeatherTab.ignoreAnchorPointForPosition(true);
		// The tab's y is the list height plus GAP, so the tab sits right on top of the list.
		mWeatherTab.setPosition(0, weatherList.getHeight() + GAP);
		addChild(mWeatherTab);
		
		setSize(WeatherWidgetConfig.sModelWidth, WeatherWidgetConfig.sModelHeight + GAP);
	}
	
	/**
	 * Five placeholders, matching the five items and the five forecasts onRefreshWeather consumes.
	 */
	private ArrayList<String> initWeatherTab() {
		ArrayList<String> weekList = new ArrayList<String>();
		weekList.add("-");
		weekList.add("-");
		weekList.add("-");
		weekList.add("-");
		weekList.add("-");
		return weekList;
	}
	
	private ArrayList<WeatherItem> initDefaultWeatherItem() {
		ArrayList<WeatherItem> weekList = new ArrayList<WeatherItem>();
		// Every item gets the same size array, measured once from the sunny icon.
		float[] size = measureWeatherIconSize();
		WeatherItem item1 = new WeatherItem("", "", size);
		weekList.add(item1);
		WeatherItem item2 = new WeatherItem("", "", size);
		weekList.add(item2);
		WeatherItem item3 = new WeatherItem("", "", size);
		weekList.add(item3);
		WeatherItem item4 = new WeatherItem("", "", size);
		weekList.add(item4);
		WeatherItem item5 = new WeatherItem("", "", size);
		weekList.add(item5);
		return weekList;
	}

	private void initWeatherIcon() {
		if (Gdx.cntx != null) {
			mWeatherIconHashMap.put("cloudy.png", R.drawable.mini_cloudy);
			mWeatherIconHashMap.put("sunny.png", R.drawable.mini_sunny);
			mWeatherIconHashMap.put("dust.png", R.drawable.mini_dust);
			mWeatherIconHashMap.put("fog.png", R.drawable.mini_fog);
			mWeatherIconHashMap.put("heavyrain.png", R.drawable.mini_heavyrain);
			mWeatherIconHashMap.put("heavysnow.png", R.drawable.mini_heavysnow);
			mWeatherIconHashMap.put("night_less_cloudy.png", R.drawable.mini_night_less_cloudy);
			mWeatherIconHashMap.put("night.png", R.drawable.mini_night);
			mWeatherIconHashMap.put("partly_cloudy.png", R.drawable.mini_partly_cloudy);
			mWeatherIconHashMap.put("rain_snow.png", R.drawable.mini_rain_snow);
			mWeatherIconHashMap.put("rain.png", R.drawable.mini_rain);
			// "sleet_rain.png" shares the plain rain drawable.
			mWeatherIconHashMap.put("sleet_rain.png", R.drawable.mini_rain);
			mWeatherIconHashMap.put("sleet.png", R.drawable.mini_sleet);
			mWeatherIconHashMap.put("snow.png", R.drawable.mini_snow);
			mWeatherIconHashMap.put("thunderstorm.png", R.drawable.mini_thunderstorm);
			mWeatherIconHashMap.put("wind.png", R.drawable.mini_wind);
		}
	}
	
	/**
	 * Maps forecast icon codes to file names. Codes with no entry (9, 10, 27, 28, above 44) yield
	 * null, and getWeatherResId then falls back to sunny. For example, 13 gives
	 * "partly_cloudy.png" and then mini_partly_cloudy, while 9 gives null and then mini_sunny.
	 */
	private HashMap<Integer, String> mWeatherIconOverLay = new HashMap<Integer, String>();
	private void initWeatherIconOverLay() {
		mWeatherIconOverLay.clear();
		mWeatherIconOverLay.put(1, "sunny.png");	
		mWeatherIconOverLay.put(2, "sunny.png");			
		mWeatherIconOverLay.put(3, "sunny.png");			
		mWeatherIconOverLay.put(4,    "sunny.png");	
		mWeatherIconOverLay.put(5,    "sunny.png");	
		mWeatherIconOverLay.put(6,   "partly_cloudy.png");	 
		mWeatherIconOverLay.put(7,   "cloudy.png");	
		mWeatherIconOverLay.put(8,   "cloudy.png");	
		mWeatherIconOverLay.put(11,  "fog.png");	
		mWeatherIconOverLay.put(12,  "rain.png");	
		mWeatherIconOverLay.put(13,  "partly_cloudy.png");	  
		mWeatherIconOverLay.put(14,  "partly_cloudy.png");	  
		mWeatherIconOverLay.put(15,  "rain.png");	
		mWeatherIconOverLay.put(16,  "partly_cloudy.png");	
		mWeatherIconOverLay.put(17,  "partly_cloudy.png");	
		mWeatherIconOverLay.put(18,  "rain.png");	
		mWeatherIconOverLay.put(19,  "rain.png");	
		mWeatherIconOverLay.put(20, "partly_cloudy.png");	
		mWeatherIconOverLay.put(21, "partly_cloudy.png");	
		mWeatherIconOverLay.put(22,   "snow.png");	
		mWeatherIconOverLay.put(23, "partly_cloudy.png");		
		mWeatherIconOverLay.put(24,   "sleet.png");	
		mWeatherIconOverLay.put(25,   "sleet.png");	
		mWeatherIconOverLay.put(26,   "rain.png");	
		mWeatherIconOverLay.put(29,   "rain_snow.png");	
		mWeatherIconOverLay.put(30,   "sunny.png");	
		mWeatherIconOverLay.put(31,   "snow.png");
		mWeatherIconOverLay.put(32,   "wind.png");	
		mWeatherIconOverLay.put(33,   "sunny.png");
		mWeatherIconOverLay.put(34,   "sunny.png");
		mWeatherIconOverLay.put(35,   "cloudy.png");
		mWeatherIconOverLay.put(36,   "cloudy.png");
		mWeatherIconOverLay.put(37,   "cloudy.png");
		mWeatherIconOverLay.put(38,   "cloudy.png");
		mWeatherIconOverLay.put(39,   "cloudy.png");
		mWeatherIconOverLay.put(40,   "cloudy.png");
		mWeatherIconOverLay.put(41,   "cloudy.png");
		mWeatherIconOverLay.put(42,   "cloudy.png");
		mWeatherIconOverLay.put(43,   "cloudy.png");
		mWeatherIconOverLay.put(44,   "cloudy.png");
	}
	
	/**
	 * Resolves a file name to a drawable the same way getWeatherResId does, then loads it through
	 * the shared cache.
	 */
	private Texture getWeatherTexture(String weather) {
		Texture texture;
		int weatherIcon = mWeatherIconHashMap.get("sunny.png");
		if (mWeatherIconHashMap.containsKey(weather)) {
			weatherIcon = mWeatherIconHashMap.get(weather);
			texture = mTextureCache.loadTexture(weatherIcon);
		} else {
			texture = mTextureCache.loadTexture(weatherIcon);
		}
		return texture;
	}
	
	/**
	 * Returns {0, 0} when there is no context. Otherwise it scales the sunny icon's pixel size
	 * from a 1080x1920 reference to the screen. For example, a 108 px wide icon on a 720 px wide
	 * screen gives 108 / 1080 * 720 = 72.
	 */
	private float[] measureWeatherIconSize() {
		float[] tempArray = new float[2];
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			int weatherResId = mWeatherIconHashMap.get("sunny.png");
			BitmapFactory.Options opt = new BitmapFactory.Options(); 
			// Only the bounds are decoded, filling outWidth and outHeight without allocating the
			// bitmap.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), weatherResId, opt);
			tempArray[0] = (float) opt.outWidth / 1080 * Gdx.graphics.getWidth();
			tempArray[1] = (float) opt.outHeight / 1920 * Gdx.graphics.getHeight();
		}
		return tempArray;
	}

	private int getWeatherResId(String weather){
		int weatherIcon = mWeatherIconHashMap.get("sunny.png");
		if (mWeatherIconHashMap.containsKey(weather)) {
			weatherIcon = mWeatherIconHashMap.get(weather);
		}

		return weatherIcon;
	}
	
	
	/**
	 * Needs at least five daily forecasts and uses only the first five. With fewer, the tab list
	 * is still cleared, but neither the items nor the tab are refreshed.
	 */
	public void onRefreshWeather(Weather weather) {
		List<DailyForecasts> forecastsList = weather.getDailyForecasts();
		mTabList.clear();
		if (forecastsList != null && forecastsList.size() >= 5) {
			for (int i = 0; i < 5; ++i) {
				DailyForecasts mDailyForecast = forecastsList.get(i);
				Calendar c = mDailyForecast.getDate();
				Date date;
				// A missing date falls back to now, which then matches today's weekday.
				if(c == null)
					date = new Date();
				else
					date = c.getTime();
				
				String week = null;
				SimpleDateFormat w;
				//get language
				int languageId = ResourceIdFinder.getInstance((Context) Gdx.cntx.getApplicationContext())
						.getStringId("language");
				String language = ((Context) Gdx.cntx.getApplicationContext()).getString(languageId);
				// For "zh" it uses the full weekday name in the default locale; otherwise it uses
				// the abbreviated English name, such as "Mon".
				if (language.equals("zh")){	
					w = new SimpleDateFormat("EEEE");
				} else {
					w = new SimpleDateFormat("EEE", Locale.ENGLISH);
				}
				
				week = w.format(date);			
				//detect further day in one week
				Date curDate = new Date();
				// Today is detected by weekday name alone, so any forecast date on the current
				// weekday gets the today label.
				String curWeek = w.format(curDate);
				// The forecast is tomorrow when its calendar day is the day after the current one,
				// whatever the time of day.
				Calendar tmrCal = Calendar.getInstance();
				// Tomorrow is the current calendar day plus one, compared by year and day of year,
				// so year boundaries are handled by Calendar.
				tmrCal.add(Calendar.DAY_OF_YEAR, 1);
				Calendar dateCal = Calendar.getInstance();
				dateCal.setTime(date);
				boolean isTomorrow = dateCal.get(Calendar.YEAR) == tmrCal.get(Calendar.YEAR)
						&& dateCal.get(Calendar.DAY_OF_YEAR) == tmrCal.get(Calendar.DAY_OF_YEAR);
				
				// The today test runs first, so the tomorrow label applies only when the weekday
				// differs from today's.
				if(week.equals(curWeek)){
				//Get Today
				week = LFUtils.getString((Context) Gdx.cntx.getApplicationContext(), "lqwidget/weather/", WEATHER_TODAY, mInfo.isSDcard);
				mTabList.add(week);
				}else if(isTomorrow){
				//Get Tomorrow
				week = LFUtils.getString((Context) Gdx.cntx.getApplicationContext(), "lqwidget/weather/", WEATHER_TMR, mInfo.isSDcard);
				mTabList.add(week);
				}else{
					mTabList.add(week);
				}
			

				int weatherIcon = mDailyForecast.getDay().getWeatherIcon();
				// An icon code of 6 gives "partly_cloudy.png" and then that drawable's id.
				int resId = getWeatherResId(mWeatherIconOverLay.get(weatherIcon));
				
				
				// Item i shows forecast i; each item receives the shared texture cache to load its
				// own icon.
				mWeatherItemList.get(i).onRefershWeather(mDailyForecast, mDailyForecast.getMaxTemp(), mDailyForecast.getMinTemp(), resId, mTextureCache);
				
			}
			// The tab is refreshed once, after all five labels are collected.
			mWeatherTab.refreshWeek(mTabList);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Releases the cached textures after the base class has disposed.
		mTextureCache.release();
	}
}
