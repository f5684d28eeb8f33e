/*
 * Drives a two-faced weather widget: a current-weather face and a forecast face on the same node,
 * flipped about the X axis by vertical drags, flings or a tap on the weather part. The constructor
 * builds both faces, wires click listeners, registers for weather updates, language and
 * launcher-loading notices and a temperature-unit broadcast, then shows whatever weather is cached
 * in SharedPreferences. Each fetched or pushed Weather is saved to preferences and read back
 * through getWeather, so unit conversion and placeholder defaults apply in one place before both
 * faces refresh. Tapping the location or date moves the widget into a full-screen location view
 * and back, restoring its saved position, anchor and parent. mCurrentId and mParentNodeId decide
 * which gestures and clicks are honoured.
 */
package com.milarix.lqwidget.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.ViewConfiguration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureVelocityTracker;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.window.LFWindowNotification;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.ease.UIEaseBackOutAction;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.melrelix.livesdk.modules.weather.WeatherListener;
import com.melrelix.livesdk.modules.weather.WeatherUpdateListener;
import com.melrelix.livesdk.modules.weather.model.City;
import com.melrelix.livesdk.modules.weather.model.CurrentWeather;
import com.melrelix.livesdk.modules.weather.model.DailyForecasts;
import com.melrelix.livesdk.modules.weather.model.DayWeather;
import com.melrelix.livesdk.modules.weather.model.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 天气有3个主要View构成：CurrentWeatherView、WeatherDetailView、WeatherFullView,分别为显示当前天气、天气预报、地理
 * 位置搜索的三个视图。<br>
 * 天气控件的大致流程如下：<br>
 * 1.启动桌面，加载WeatherHSLQWidgetView，显示CurrentWeatherView，注册天气更新监听器监听天气，随后从SharedPreferences
 * 中拿到天气数据，显示；若从SharedPreferences中拿不到数据则直接显示，会显示异常值。<br>
 * 2.监听到天气更新，保存该天气数据到SharedPreferences，并刷新CurrentWeatherView和WeatherDetailView。<br>
 * 
 */

public class WeatherHSLQWidgetView extends LQWidgetPluginView implements
		UIActionTweenListener,UINotificationListener, WeatherListener, WeatherUpdateListener {
	
	private static final String TAG = "WeatherHSLQWidgetView";

	/**
	 * Fling speed threshold before scaling; RotateListener multiplies it by screen density, e.g.
	 * 100 at density 2 gives 200.
	 */
	private static final float FLING_THRESHOLD_VELOCITY = 100;

	public static final int WEATHER_WIDGET_ID = 10011;

	/**
	 * Broadcast action that TemperatureUnitChangeReceiver listens for; on receipt the cached
	 * weather is re-read with the current unit setting.
	 */
	public static final String TEMPERATURE_UNIT_CHANGE = "com.milarix.lqwidget.view.WeatherHSLQWidgetView.temperatureUnitChange";

	/**
	 * Resource string key for the toast that onErr shows while the full view is open.
	 */
	private static final String WEATHER_FAILED = "weather_failed";

	/** 当前view的id--正面 **/
	private static final int CURRENT_WEATHER = 1;
	/** 当前view的id--反面 **/
	private static final int DETAIL_WEATHER = 2;
	/** 逆方向 **/
	private static final int DIRECTION_NEGATIVE = -1;
	/** 正方向 **/
	private static final int DIRECTION_POSITIVE = 1;
	/**
	 * Compared with stored units so getWeather converts a value only when it is not already in
	 * Fahrenheit.
	 */
	public static final String TEMPERATURE_UNIT_FAH_CONSTANTS = "℉";
	/** 当前View处于HomeScreen **/
	private static final int IN_HOMESCREEN = 3;
	/** 当前View处于FullView **/
	private static final int IN_FULLVIEW = 4;

	/**
	 * Depth offset for the flip, set in the constructor to screen width / 20 with integer
	 * division, e.g. 1080 gives 54 and 1090 also gives 54; it is static, so the latest
	 * construction sets it for every instance.
	 */
	private static float sTHICK = 0f;
	/** 当前处于正面还是反面的标志 **/
	private int mCurrentId = CURRENT_WEATHER;
	/** CurrentWeatherView--显示当前天气 **/
	private CurrentWeatherView mCurrentWeatherView;
	/** WeatherDetailView--显示天气预报 **/
	private WeatherDetailView mWeatherDetailView;
	// 给FullView使用
	/** 开始的位置父视图 **/
	private UINode mBeginParent = null;
	/** 原始位置x **/
	private float mBeginPosX = 0;
	/** 原始位置y **/
	private float mBeginPosY = 0;
	/** 原始位置x anchorPoint **/
	private float mAnchorPointX = 0;
	/** 原始位置y anchorPoint **/
	private float mAnchorPointY = 0;
	/** 位于homescreen还是fullView的标志 **/
	private int mParentNodeId = IN_HOMESCREEN;
	/** 是否按下 **/
	private boolean mPressed;
	/** 是否有效的move **/
	private boolean mIsValidMove;
	/** 是否正在滚动 **/
	private boolean mScrolling;
	/** 方向:正上方为正，反之为负 **/
	private int mDirection;
	/** 判定为滑动的最小距离 **/
	protected float mTouchSlop;
	/**
	 * Captured in the constructor before RotateListener is created, so that listener's fling
	 * threshold already includes it.
	 */
	private float mDensity;
	/** WeatherFullView,关于地点搜索 **/
	private WeatherFullView mWeatherFullView;
	/**
	 * Passed to both faces and the full view; its isSDcard flag selects where onErr looks up the
	 * failure string.
	 */
	private LQParseWidgetInfo mInfo;
	private WeatherHSLQWidgetViewCallback mWeatherHSLQWidgetViewCallback;
	/**
	 * Registered at the end of the constructor and unregistered in dispose; stays null if the
	 * constructor ran without Gdx.cntx.
	 */
	private TemperatureUnitChangeReceiver mReceiver;

	/**
	 * Null until goToWeatherFullView runs for the first time.
	 */
	public WeatherFullView getWeatherFullView() {
		return mWeatherFullView;
	}

	/**
	 * Touch is enabled first so the gesture listener set below receives events. Everything from
	 * child creation onward needs Gdx.cntx; without it the view has no faces and no registrations,
	 * and mTouchSlop stays 0.
	 */
	public WeatherHSLQWidgetView(LQParseWidgetInfo info,
			WeatherHSLQWidgetViewCallback weatherHSLQWidgetViewCallback) {
		mWeatherHSLQWidgetViewCallback = weatherHSLQWidgetViewCallback;
		enableTouch();
		mInfo = info;
		if (Gdx.graphics != null) {
			mDensity = Gdx.graphics.getDensity();
			sTHICK = Gdx.graphics.getWidth() / 20;
		}

		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			final ViewConfiguration configuration = ViewConfiguration
					.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
			mCurrentWeatherView = new CurrentWeatherView(info,weatherHSLQWidgetViewCallback);
			// The current face is anchored at its centre and placed at the widget's centre, while
			// the detail face sits at the origin with its anchor ignored and starts hidden until
			// resetComponent makes it visible.
			mCurrentWeatherView.ignoreAnchorPointForPosition(false);
			mCurrentWeatherView.setAnchorPoint(0.5f, 0.5f);
			mCurrentWeatherView.setPosition(getWidth() / 2, getHeight() / 2);

			mWeatherDetailView = new WeatherDetailView(info);
			mWeatherDetailView.ignoreAnchorPointForPosition(true);
			mWeatherDetailView.setPosition(0, 0);
			mWeatherDetailView.setVisible(false);
			addChild(mWeatherDetailView);
			addChild(mCurrentWeatherView);
			RotateListener listener = new RotateListener();
			setOnGestureListener(listener);
			// Location and date share one listener that toggles the full view.
			mCurrentWeatherView.getClockPart().getLocationView()
					.setOnClickListener(mLocationViewListener);
			mCurrentWeatherView.getClockPart().getDate()
					.setOnClickListener(mLocationViewListener);
			mCurrentWeatherView.getClockPart().getClock()
					.setOnClickListener(new UIClickAdapter() {
						@Override
						public void onClick(UIView view, UIInputEvent event) {
							Gdx.cntx.runOnUIThreadSafely(new Runnable() {

								@Override
								public void run() {
									// The alarm intent fires only from the front face on the home
									// screen; the check runs inside the runnable posted to the UI
									// thread.
									if (mParentNodeId == IN_FULLVIEW
											|| mCurrentId == DETAIL_WEATHER) {
										return;
									}
									Intent alarm = new Intent();
									// Uses the standard SET_ALARM action with NEW_TASK and starts
									// it from the activity context.
									alarm.setAction("android.intent.action.SET_ALARM");
									alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									if (Gdx.cntx != null) {
										Context context = (Context) Gdx.cntx.getActivityContext();
										LFActivityUtils.startActivity(context, alarm,true);
                                        NQSDKLiveAdapter.onAction(context, 0,
                                                "2704",
                                                null, 0, null);
									}
								}
							});
						}
					});
			mCurrentWeatherView.getWeatherPart().setOnClickListener(
					new UIClickAdapter() {
						@Override
						public void onClick(UIView view, UIInputEvent event) {
							// Ignored in the full view or on the forecast face; otherwise
							// direction is forced positive and the fling tween runs from 0 to 1,
							// ending on the forecast face.
							if (mParentNodeId == IN_FULLVIEW
									|| mCurrentId == DETAIL_WEATHER) {
								return;
							}
							NQSDKLiveAdapter.onAction(context, 0,"2703", null, 0, null);
							mDirection = 1;
							notifyOnPageChangeByFling(0);
						}
					});
			// The saved city id, or an empty string when none was saved, is the only city
			// registered for updates.
			String cityId = getCurrentLocation();
			ArrayList<String> cityIds = new ArrayList<String>();
			cityIds.add(cityId);
			NQSDKLiveAdapter.registerWeatherUpdateListener(context, cityIds,this);

			// When the flag is set the first fetch waits for the launcher-loading notice handled
			// in onReceive; otherwise it starts at once.
			if (isRegisterLauncherLoadingFinishedNotificationWeather) {
				LauncherLoadingFinishedNotificationWeather.registerLauncherLoadingFinishedNotificationWeather(this, WeatherHSLQWidgetView.this, null);
			} else {
				getCurrentWeather(cityId);
			}
			
			// Shows cached data immediately; getWeather never returns null, so missing preferences
			// appear as placeholders such as "?" and "-".
			Weather weather = getWeather();
			if (weather != null) {
				mCurrentWeatherView.onRefreshWeather(weather);
				mWeatherDetailView.onRefreshWeather(weather);
			}
			// 天气打点统计
			NQSDKLiveAdapter.onAction(context, 0, "2701",null, 0, null);
			// onReceive handles the language_changed notice delivered through this observer.
			LanguageNotifier.addLanguageObserver(this, WeatherHSLQWidgetView.this, null);
			
			mReceiver = new TemperatureUnitChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TEMPERATURE_UNIT_CHANGE);
			context.registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * Ignored on the forecast face; otherwise toggles between full view and home screen depending
	 * on whether the widget currently sits inside the full view.
	 */
	UIClickAdapter mLocationViewListener = new UIClickAdapter() {

		@Override
		public void onClick(UIView view, UIInputEvent event) {
			if (mCurrentId == DETAIL_WEATHER) {
				return;
			}
			if (getParentNode() instanceof WeatherFullView) {
				returnToHomeScreen();
				return;
			}
			goToWeatherFullView();
		}
	};

	/**
	 * Every tween started with this view as listener lands here each frame; the key picks the
	 * handler, and the empty key used by page-change tweens falls through to notifyOnPageOffset,
	 * which redraws the flip at that progress.
	 */
	@Override
	public void updateTweenAction(float value, String key, Object userObject) {
		if (key.equals(CURRENT_WEATHERVIEW_TWEEN_KEY)) {
			currentWeatherViewRecover(value);
		} else if (key.equals(WEATHER_DETAILVIEW_TWEEN_KEY)) {
			weatherDetailViewRecover(value);
		} else {
			notifyOnPageOffset(value);
		}
	}

	private class UpdateCurrentWeatherInfo {
		String cityId;
		String message;
	}

	/**
	 * Both notices refetch weather for the saved city; a language change also refreshes the full
	 * view's hot-city list when that view and its selector exist.
	 */
	@Override
	public void onReceive(Object userObject) {
		if ("language_changed".equals(userObject)) {
			String cityId = getCurrentLocation();
		    getCurrentWeather(cityId);
			if (mWeatherFullView != null
					&& mWeatherFullView.getLocationSelectedView()!=null) {
				mWeatherFullView.getLocationSelectedView().refershHotCityList();
			}
		}
		if ("launcher_loading_finished_notification_Weather".equals(userObject)) {

			String cityId = getCurrentLocation();
			getCurrentWeather(cityId);

		}
	}

	private static final String CURRENT_WEATHERVIEW_TWEEN_KEY = "current_weatherview_tween_key";
	private static final String WEATHER_DETAILVIEW_TWEEN_KEY = "weather_detailview_tween_key";

	private static final String WEATHER_WIDGET_PREFERENCE = "weatherWidgetPreference";
	private static final String CITY_ID_KEY = "city_id_key";// 用于存储当前城市，以便下一次启动桌面的latestCity
	private static final String WEATHER = "weather";
	// 用于存储weather的key的前缀
	private static final String CURRENT_WEATHER_ICON_KEY = "current_weather_icon_key";
	private static final String CURRENT_WEATHER_TEXT_KEY = "current_weather_text_key";
	private static final String CURRENT_WEATHER_TEMPERATURE_KEY = "current_weather_temperature_key";
	private static final String CURRENT_WEATHER_TEMPERATURE_UNIT_KEY = "current_weather_temperature_unit_key";

	private static final String WEATHER_CITYID_KEY = "weather_cityid_key";
	private static final String WEATHER_CITYNAME_KEY = "weather_cityname_key";
	private static final String FORECAST_DATE_KEY = "forecast_date_key";
	private static final String FORECAST_MAX_TEMP_KEY = "forecast_max_temp_key";
	private static final String FORECAST_MIN_TEMP_KEY = "forecast_min_temp_key";
	private static final String FORECAST_WEATHER_ICON_KEY = "forecast_weather_icon_key";
	private static final String FORECAST_TEMPERATURE_UNIT_KEY = "forecast_temperature_unit_key";

	/**
	 * Shows the failure toast only while the full view is open; on the home screen an error leaves
	 * the cached display as it is.
	 */
	@Override
	public void onErr() {
		if (mParentNodeId == IN_FULLVIEW) {
			String errorStr = LFUtils.getString((Context)Gdx.cntx.getApplicationContext(), "lqwidget/weather/", WEATHER_FAILED,mInfo.isSDcard);
			LFToastUtil.showMessageByGDXToastSelf(errorStr);
		}
	}

	/**
	 * The pushed weather is broadcast as-is, then saved and read back through getWeather so the
	 * faces get the same unit conversion and defaults as at startup; the refresh itself is posted
	 * to the GL thread.
	 */
	@Override
	public void onWeatherUpdate(Weather weather) {
		UINotificationCenter.getInstance().postNotification("weather_update", weather);
		saveWeather(weather);

		final Weather weatherNew = getWeather();
		Gdx.cntx.runOnGLThreadSafely(new Runnable() {
			
			@Override
			public void run() {
				mCurrentWeatherView.onRefreshWeather(weatherNew);
				mWeatherDetailView.onRefreshWeather(weatherNew);
			}
		});
	}

	/**
	 * Null results are ignored. Otherwise it mirrors onWeatherUpdate, posting the refresh through
	 * Gdx.app, then re-registers the update listener for the saved city.
	 */
	@Override
	public void getWeatherSucc(Weather weather) {
		if (weather != null) {
			UINotificationCenter.getInstance().postNotification("weather_update", weather);
			saveWeather(weather);

			final Weather weatherNew = getWeather();
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					mCurrentWeatherView.onRefreshWeather(weatherNew);
					mWeatherDetailView.onRefreshWeather(weatherNew);
				}

			});

			String cityId = getCurrentLocation();
			ArrayList<String> cityIds = new ArrayList<String>(1);
			cityIds.add(cityId);
			// 需要先注销WeatherUpdateListener，再注册，否则onWeatherUpdate不会被调用
			NQSDKLiveAdapter.unRegisterWeatherUpdateListener((Context)Gdx.cntx.getApplicationContext(),this);
			NQSDKLiveAdapter.registerWeatherUpdateListener((Context)Gdx.cntx.getApplicationContext(),cityIds, this);
		}
	}

	/**
	 * Undoes each registration made in the constructor: weather updates, launcher-loading and
	 * language observers, and the unit receiver.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Context  context = (Context)Gdx.cntx.getApplicationContext();
		NQSDKLiveAdapter.unRegisterWeatherUpdateListener(context, this);
        LauncherLoadingFinishedNotificationWeather.unregisterLauncherLoadingFinishedNotificationWeather(this);
		LanguageNotifier.removeLanguageObserver(this);
		if(mReceiver != null){
			context.unregisterReceiver(mReceiver);
		}
	}

	public void getCurrentWeather(String cityId) {
		getCurrentWeather(cityId, null);
	}

	/**
	 * 根据提供的城市id，获取其天气情况，content不为空时弹出提示。
	 */
	public void getCurrentWeather(String cityId, String content) {
		updateCurrentWeather(cityId, content);
	}

	/**
	 * Requests weather in the language string read from the resource manager, with this view as
	 * callback; the optional toast shows right after the request is issued, not when the result
	 * arrives.
	 */
	private void updateCurrentWeather(String cityId, String content) {
		String language = EFResourceManager.getInstance().getReflectString("language");
		NQSDKLiveAdapter.getWeather((Context)Gdx.cntx.getApplicationContext(), cityId, language, this);
		if (content != null) {
			LFToastUtil.showMessageByGDXToastSelf(content);
		}
	}

	/**
	 * 保存当前位置的cityId
	 */
	public void saveCurrentLocation(String cityId) {

		// commit writes synchronously; getCurrentLocation reads the same preference file and key.
		SharedPreferences sharedPreferences = ((Context)Gdx.cntx.getApplicationContext()).getSharedPreferences(WEATHER_WIDGET_PREFERENCE,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(CITY_ID_KEY, cityId).commit();
	}

	/**
	 * 获取保存的当前位置的cityId
	 */
	private String getCurrentLocation() {
		SharedPreferences sharedPreferences = ((Context)Gdx.cntx.getApplicationContext()).getSharedPreferences(WEATHER_WIDGET_PREFERENCE, Context.MODE_PRIVATE);
		// Returns an empty string when no city has been saved.
		return sharedPreferences.getString(CITY_ID_KEY, "");
	}

	/**
	 * 保存weather
	 */
	private void saveWeather(Weather weather) {
		// Uses a preference file separate from the one holding the saved city id.
		SharedPreferences weatherPreferences = ((Context)Gdx.cntx.getApplicationContext()).getSharedPreferences(
				WEATHER, Context.MODE_PRIVATE);

		// Current conditions and city are written in a single commit.
		CurrentWeather currentWeather = weather.getCurrentWeather();
		weatherPreferences
				.edit()
				.putInt(CURRENT_WEATHER_ICON_KEY,
						currentWeather.getWeatherIcon())
				.putString(CURRENT_WEATHER_TEXT_KEY,
						currentWeather.getWeatherText())
				.putString(CURRENT_WEATHER_TEMPERATURE_KEY,
						currentWeather.getTemperature())
				.putString(CURRENT_WEATHER_TEMPERATURE_UNIT_KEY,
						currentWeather.getTemperatureUnit())

				.putString(WEATHER_CITYID_KEY, weather.getCity().getCityId())
				.putString(WEATHER_CITYNAME_KEY,
						weather.getCity().getCityName()).commit();

		// Forecasts are stored per index by appending it to the key, e.g. FORECAST_MAX_TEMP_KEY +
		// 2 gives "forecast_max_temp_key2"; a null list writes nothing, slots beyond the list's
		// size keep earlier values, and dates are stored as epoch milliseconds.
		List<DailyForecasts> forecastList = weather.getDailyForecasts();
		for (int i = 0;forecastList != null && i < forecastList.size(); i++) {
			DailyForecasts dailyForecasts = forecastList.get(i);
			int forecastWeatherIcon = dailyForecasts.getDay().getWeatherIcon();
			weatherPreferences
					.edit()
					.putString(FORECAST_MAX_TEMP_KEY + i,
							dailyForecasts.getMaxTemp())
					.putString(FORECAST_MIN_TEMP_KEY + i,
							dailyForecasts.getMinTemp())
					.putInt(FORECAST_WEATHER_ICON_KEY + i, forecastWeatherIcon)
					.putString(FORECAST_TEMPERATURE_UNIT_KEY + i,
							dailyForecasts.getTempUnit())
					.putLong(FORECAST_DATE_KEY + i,
							dailyForecasts.getDate().getTimeInMillis())
					.commit();
		}
	}

	/**
	 * 从SharedPreferences读取保存的Weather，用于显示初始界面。
	 * 设置CurrentWeatherIcon、天气文字、温度和温度单位、城市、未来五天的温度、天气图标和日期。
	 */
	private Weather getWeather() {
		// Builds a complete Weather object every time, filling each missing preference with a
		// placeholder.
		Weather weather = new Weather();
		CurrentWeather currentWeather = new CurrentWeather();
		weather.setCurrentWeather(currentWeather);

		SharedPreferences weatherPreferences = ((Context)Gdx.cntx.getApplicationContext()).getSharedPreferences(WEATHER, Context.MODE_PRIVATE);
		// -1 marks a missing icon.
		int currentWeaterIcon = weatherPreferences.getInt(CURRENT_WEATHER_ICON_KEY, -1);
		currentWeather.setWeatherIcon(currentWeaterIcon);
		String currentWeatherText = weatherPreferences.getString(
				CURRENT_WEATHER_TEXT_KEY, "?");
		currentWeather.setWeatherText(currentWeatherText);
		String currentWeatherTem = weatherPreferences.getString(
				CURRENT_WEATHER_TEMPERATURE_KEY, "-");
		currentWeather.setTemperature(currentWeatherTem);
		String currentWeatherTemUnit = weatherPreferences.getString(
				CURRENT_WEATHER_TEMPERATURE_UNIT_KEY, "℃");

		// Converts only when the Fahrenheit setting is on and the stored unit is not already ℉,
		// e.g. stored "25" with ℃ becomes "77" ℉; a value stored in ℉ is shown as stored whatever
		// the setting.
		if (Gdx.cntx != null && NQSDKLiveAdapter.getWeatherUnitToFah((Context)Gdx.cntx.getApplicationContext())
				&& !currentWeatherTemUnit.equals(TEMPERATURE_UNIT_FAH_CONSTANTS)) {
			currentWeatherTem = celisToFahren(currentWeatherTem);
			currentWeatherTemUnit = TEMPERATURE_UNIT_FAH_CONSTANTS;
		}
		currentWeather.setTemperature(currentWeatherTem);
		currentWeather.setTemperatureUnit(currentWeatherTemUnit);

		City city = new City();
		String cityId = weatherPreferences.getString(WEATHER_CITYID_KEY, "");
		city.setCityId(cityId);
		String cityName = weatherPreferences.getString(WEATHER_CITYNAME_KEY,
				"?");
		city.setCityName(cityName);
		weather.setCity(city);

		// Exactly five forecast slots are read, indexes 0 to 4 as written by saveWeather; a
		// missing date defaults to the current time.
		List<DailyForecasts> forecastList = new ArrayList<DailyForecasts>();
		for (int i = 0; i < 5; i++) {
			DailyForecasts dailyForecasts = new DailyForecasts();
			String forecastMaxTemp = weatherPreferences.getString(
					FORECAST_MAX_TEMP_KEY + i, "-");
			dailyForecasts.setMaxTemp(forecastMaxTemp);
			String forecastMinTemp = weatherPreferences.getString(
					FORECAST_MIN_TEMP_KEY + i, "-");
			dailyForecasts.setMinTemp(forecastMinTemp);
			int forecastWeatherIcon = weatherPreferences.getInt(
					FORECAST_WEATHER_ICON_KEY + i, -1);
			DayWeather day = new DayWeather();
			day.setWeatherIcon(forecastWeatherIcon);
			dailyForecasts.setDay(day);
			String forecastTemperatureUnit = weatherPreferences.getString(
					FORECAST_TEMPERATURE_UNIT_KEY + i,
					"℃");
			dailyForecasts.setTempUnit(forecastTemperatureUnit);

			long timeMills = weatherPreferences.getLong(FORECAST_DATE_KEY + i,
					System.currentTimeMillis());

			// Same one-way conversion as the current temperature; the placeholder "-" fails
			// parsing and stays "-".
			if (Gdx.cntx != null 
					&& NQSDKLiveAdapter.getWeatherUnitToFah((Context)Gdx.cntx.getApplicationContext()) 
					&& !forecastTemperatureUnit.equals(TEMPERATURE_UNIT_FAH_CONSTANTS)) {
				forecastMinTemp = celisToFahren(forecastMinTemp);
				forecastMaxTemp = celisToFahren(forecastMaxTemp);
				forecastTemperatureUnit = TEMPERATURE_UNIT_FAH_CONSTANTS;
			}
			dailyForecasts.setMinTemp(forecastMinTemp);
			dailyForecasts.setMaxTemp(forecastMaxTemp);
			dailyForecasts.setTempUnit(forecastTemperatureUnit);

			// The stored milliseconds are formatted as yyyy-MM-dd in the default time zone and
			// locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(timeMills);
			String dateStr = dateFormat.format(date);
			dailyForecasts.setDate(dateStr);
			forecastList.add(dailyForecasts);
		}
		weather.setDailyForecasts(forecastList);
		return weather;
	}

	/**
	 * Reloads the theme config before reporting size, so the width and height returned are the
	 * values parseXml just set, or earlier ones if the config yielded no element.
	 */
	@Override
	protected float[] onMeasure() {
		parseXml();
		return new float[] { WeatherWidgetConfig.sModelWidth,WeatherWidgetConfig.sModelHeight };
	}

	@Override
	protected void onLayout() {

	}

	@Override
	protected void initView() {

	}


	/**
	 * Turns vertical drags into flip progress: it waits for a steep enough drag, fixes a
	 * direction, maps the drag to a 0..1 value for notifyOnPageOffset, and on release chooses
	 * between fling, snap back or completion.
	 */
	class RotateListener extends UIGestureAdapter {
		private float mFlingThresholdVelocity = FLING_THRESHOLD_VELOCITY * mDensity;
		private GestureVelocityTracker mVelocityTracker = new GestureVelocityTracker();
		private float mFlingVelocity;
		/**
		 * Last progress below 1, used when the finger lifts.
		 */
		private float mValue;
		private float mLastX;
		private float mLastY;
		/**
		 * Accumulated drag since touch down; the sign of the Y total decides the direction.
		 */
		private float mYMove;
		protected float mXMove;

		@Override
		public void onTouchDown(UIInputEvent event, float x, float y,
				int pointer, int button) {
			// Any running action is stopped on every touch down, even in the full view, before the
			// gesture state is checked.
			stopAllActions();
			if (!mPressed) {
				// No flipping while the widget is shown in the full view.
				if(mParentNodeId == IN_FULLVIEW){
					return;
				}
				mPressed = true;
				final float stageX = event.getStageX();
				final float stageY = event.getStageY();
				mVelocityTracker.start(stageX, stageY, Gdx.input.getCurrentEventTime());
				mLastX = stageX;
				mLastY = stageY;
				mXMove = mYMove = 0;
			}
		}

		@Override
		public void onTouchDragged(UIInputEvent event, float x, float y,
				int pointer, int button) {
			if (mPressed) {
				final float stageX = event.getStageX();
				final float stageY = event.getStageY();

				mVelocityTracker.update(stageX, stageY, Gdx.input.getCurrentEventTime());
				float deltaY = stageY - mLastY;
				float deltaX = stageX - mLastX;
				mXMove += deltaX;// 每次的x的偏移值的累加
				mYMove += deltaY;// 每次y的偏移值的累加
				// A drag becomes a flip only after the Y distance exceeds the touch slop and the
				// Y/X ratio exceeds tan(60°) ≈ 1.73, i.e. steeper than 60 degrees from horizontal;
				// with no X movement the ratio is infinite and passes. Until then only the last
				// point is updated.
				if (!mIsValidMove) {
					float diff = mYMove;
					if (Math.abs(mYMove) > mTouchSlop) {
						if ((Math.abs(mYMove) / Math.abs(mXMove)) > (Math.tan((float) (Math.PI / 3)))) {
							mIsValidMove = true;
						}
					}
					if (!mIsValidMove) {
						mLastX = stageX;
						mLastY = stageY;
						return;
					}
					// Direction is fixed once per gesture from the sign of the accumulated Y at
					// the moment the drag qualifies.
					if (diff > 0) {
						mDirection = 1;
					} else {
						mDirection = -1;
					}
					// Claims the gesture so other touch targets drop it.
					cancelOtherTouchFocus(this);
				}
				// 不允许与滑动方向相反的位移
				if (mDirection == DIRECTION_POSITIVE && mYMove < 0) {
					mYMove = 0;
				} else if (mDirection == DIRECTION_NEGATIVE && mYMove > 0) {
					mYMove = 0;
				}
				// Progress is drag distance over 1.75 widget heights, e.g. a 200-high widget needs
				// 350 units for a full flip, so 175 units gives 0.5.
				float moveHeight = getHeight() * 1.75f;
				final float value = mYMove * mDirection / moveHeight;
				// Reaching 1 marks a completed flip; mValue keeps the last value below 1, and
				// release then calls notifyOnPageChange(1.0f).
				if (value >= 1.0f) {
					mScrolling = true;
					notifyOnPageOffset(1.0f);
				} else {
					mScrolling = false;
					mValue = value;
					notifyOnPageOffset(value);
				}
				mLastX = stageX;
				mLastY = stageY;
			}
		}

		@Override
		public void onTouchUp(UIInputEvent event, float x, float y,
				int pointer, int button) {
			// Without a valid move a release only clears state. A release whose Y speed in the
			// drag's direction beats the threshold completes the flip from mValue; slower releases
			// go to notifyOnPageChange, which completes at 0.5 or more and springs back below.
			if (mPressed) {
				if (mIsValidMove) {
					if (!mScrolling) {
						final float stageX = event.getStageX();
						final float stageY = event.getStageY();

						mVelocityTracker.update(stageX, stageY, Gdx.input.getCurrentEventTime());
						mFlingVelocity = mVelocityTracker.getVelocityY();
						boolean isFling = (mFlingVelocity * mDirection) > mFlingThresholdVelocity;

						if (isFling) {
							notifyOnPageChangeByFling(mValue);
						} else {
							notifyOnPageChange(mValue);
						}
					} else {
						notifyOnPageChange(1.0f);
					}
				}
				mIsValidMove = false;
				mPressed = false;
				mScrolling = false;
			}
		}

		@Override
		public void onTouchCancelled(UIInputEvent event, int pointer,
				int button) {
			// No page change runs on cancel; notifyOnPageCancel settles both faces so only
			// mCurrentId's face shows.
			if (mPressed) {
				notifyOnPageCancel();
				mPressed = false;
				mIsValidMove = false;
				mScrolling = false;
			}
		}

	}

	/**
	 * Draws the flip at progress value in 0..1: the leaving face rotates by 180*value and fades
	 * out, the arriving face rotates by 180*(value+1) and fades in, both pushed back by sTHICK.
	 * The sign follows mDirection, e.g. positive direction at 0.5 gives current -90°, detail -270°
	 * and opacity 0.5 for each.
	 */
	protected void notifyOnPageOffset(float value) {
		// Both faces must be visible before the opacities below apply, since the detail face
		// starts hidden.
		resetComponent();
		final float anchorTotal = sTHICK ;
		if (mDirection == DIRECTION_POSITIVE) {
			if (mCurrentId == CURRENT_WEATHER) {
				mCurrentWeatherView.disableTransformVisual3D();
				mCurrentWeatherView.rotateXVisual3D(-180 * value);
				mCurrentWeatherView.translateVisual3D(0, 0, anchorTotal);
				mCurrentWeatherView.setOpacity(1 - value);
				mWeatherDetailView.disableTransformVisual3D();
				mWeatherDetailView.rotateXVisual3D(-180 * (value + 1));
				mWeatherDetailView.translateVisual3D(0, 0, anchorTotal);
				mWeatherDetailView.setOpacity(value);
			} else if (mCurrentId == DETAIL_WEATHER) {
				// 上滑，跳转到Current
				mCurrentWeatherView.disableTransformVisual3D();
				mCurrentWeatherView.rotateXVisual3D(-180 * (value + 1));
				mCurrentWeatherView.translateVisual3D(0, 0, anchorTotal);
				mCurrentWeatherView.setOpacity(value);
				mWeatherDetailView.disableTransformVisual3D();
				mWeatherDetailView.rotateXVisual3D(-180 * value);
				mWeatherDetailView.translateVisual3D(0, 0, anchorTotal);
				mWeatherDetailView.setOpacity(1 - value);
			}
		} else if (mDirection == DIRECTION_NEGATIVE) {

			if (mCurrentId == CURRENT_WEATHER) {
				mCurrentWeatherView.disableTransformVisual3D();
				mCurrentWeatherView.rotateXVisual3D(180 * value);
				mCurrentWeatherView.translateVisual3D(0, 0, anchorTotal);
				mCurrentWeatherView.setOpacity(1 - value);
				mWeatherDetailView.disableTransformVisual3D();
				mWeatherDetailView.rotateXVisual3D(180 * (value + 1));
				mWeatherDetailView.translateVisual3D(0, 0, anchorTotal);
				mWeatherDetailView.setOpacity(value);
			} else if (mCurrentId == DETAIL_WEATHER) {
				// 下滑，跳转到前面
				mCurrentWeatherView.disableTransformVisual3D();
				mCurrentWeatherView.rotateXVisual3D(180 * (value + 1));
				mCurrentWeatherView.translateVisual3D(0, 0, anchorTotal);
				mCurrentWeatherView.setOpacity(value);
				mWeatherDetailView.disableTransformVisual3D();
				mWeatherDetailView.rotateXVisual3D(180 * value);
				mWeatherDetailView.translateVisual3D(0, 0, anchorTotal);
				mWeatherDetailView.setOpacity(1 - value);

			}
		}
	}

	private void resetComponent() {
		mWeatherDetailView.setVisible(true);
		mCurrentWeatherView.setVisible(true);
		mWeatherDetailView.setOpacity(1f);
		mCurrentWeatherView.setOpacity(1f);
	}

	/**
	 * Clears gesture state, then tweens progress from value with elastic ease over 0.8 s: at 0.5
	 * or above to 1, flipping mCurrentId when done; below that back to 0 without flipping. Both
	 * paths end in notifyOnPageCancel, which runs after the flip so it settles the new front face.
	 */
	private void notifyOnPageChange(float value) {
		mIsValidMove = false;
		mPressed = false;
		mScrolling = false;
		// 滑动超过了一半,切换到另外一面
		if (value >= .5) {
			UIActionTween UIActionTween = com.milarix.uiengine.actions.base.UIActionTween.obtain(0.8f, "", null, value, 1,this);
			UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction.obtain(UIActionTween);
			UIActionTween.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					if (mCurrentId == CURRENT_WEATHER) {
						mCurrentId = DETAIL_WEATHER;
						onCurrentIdChange(mCurrentId);
					} else if (mCurrentId == DETAIL_WEATHER) {
						mCurrentId = CURRENT_WEATHER;
						onCurrentIdChange(mCurrentId);
					}
					notifyOnPageCancel();
				}
			});
			// Stopping first keeps an earlier tween from writing progress at the same time.
			stopAllActions();
			runAction(elasticAction);
		} else {
			UIActionTween UIActionTween = com.milarix.uiengine.actions.base.UIActionTween.obtain(0.8f,"", null, value, 0,this);
			UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction.obtain(UIActionTween);
			UIActionTween.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					notifyOnPageCancel();
				}
			});
			stopAllActions();
			runAction(elasticAction);
		}
	}

	/**
	 * Completes the flip over 2.5 s from value to 1; also used by the weather-part tap with value
	 * 0. The last argument passed to onAction differs per outcome: "1" when landing on the
	 * forecast face, "0" when landing on the current face.
	 */
	private void notifyOnPageChangeByFling(float value) {
		mIsValidMove = false;
		mPressed = false;
		mScrolling = false;
		UIActionTween UIActionTween = com.milarix.uiengine.actions.base.UIActionTween.obtain(2.5f, "", null,value, 1,this);
		UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction.obtain(UIActionTween);
		UIActionTween.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction action) {
				if (mCurrentId == CURRENT_WEATHER) {
					mCurrentId = DETAIL_WEATHER;
					onCurrentIdChange(mCurrentId);
                    NQSDKLiveAdapter.onAction((Context)Gdx.cntx.getApplicationContext(), 0,
                            "2705", null, 0, "1");
				} else if (mCurrentId == DETAIL_WEATHER) {
					mCurrentId = CURRENT_WEATHER;
					onCurrentIdChange(mCurrentId);
                    NQSDKLiveAdapter.onAction((Context)Gdx.cntx.getApplicationContext(), 0,
                            "2705", null, 0, "0");
				}
				notifyOnPageCancel();
			}
		});
		stopAllActions();
		runAction(elasticAction);
	}

	/**
	 * Only the front face accepts touches, so clicks on the hidden face cannot fire.
	 */
	private void onCurrentIdChange(int currentId) {
		if (currentId == DETAIL_WEATHER) {
			mWeatherDetailView.enableTouch();
			mCurrentWeatherView.disableTouch();
		} else if (currentId == CURRENT_WEATHER) {
			mWeatherDetailView.disableTouch();
			mCurrentWeatherView.enableTouch();
		}
	}

	/**
	 * Runs a 0.1 s tween on the front face whose key routes to the matching recover method, easing
	 * its depth from sTHICK to 0; when done both transforms are cleared and opacities set so only
	 * the front face shows.
	 */
	private void notifyOnPageCancel() {
		if (mCurrentId == CURRENT_WEATHER) {
			UIActionTween UIActionTween = com.milarix.uiengine.actions.base.UIActionTween
					.obtain(0.1f, CURRENT_WEATHERVIEW_TWEEN_KEY, null, 0, 1,
							this);
			UIActionTween.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					mCurrentWeatherView.disableTransformVisual3D();
					mWeatherDetailView.disableTransformVisual3D();
					mCurrentWeatherView.setOpacity(1f);
					mWeatherDetailView.setOpacity(0f);
				}
			});
			mCurrentWeatherView.runAction(UIActionTween);
		} else {
			UIActionTween UIActionTween = com.milarix.uiengine.actions.base.UIActionTween
					.obtain(0.1f, WEATHER_DETAILVIEW_TWEEN_KEY, null, 0, 1,
							this);
			UIActionTween.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					mCurrentWeatherView.disableTransformVisual3D();
					mWeatherDetailView.disableTransformVisual3D();
					mWeatherDetailView.setOpacity(1f);
					mCurrentWeatherView.setOpacity(0f);
				}
			});
			mWeatherDetailView.runAction(UIActionTween);
		}
	}

	/**
	 * Depth offset falls linearly with value, e.g. sTHICK 54 at value 0.5 gives 27, and 0 at value
	 * 1.
	 */
	private void currentWeatherViewRecover(float value) {
		final float anchorTotal = sTHICK - sTHICK * value;
		mCurrentWeatherView.disableTransformVisual3D();
		mCurrentWeatherView.translateVisual3D(0, 0, anchorTotal);
	}

	private void weatherDetailViewRecover(float value) {
		final float anchorTotal = sTHICK - sTHICK * value;
		mWeatherDetailView.disableTransformVisual3D();
		mWeatherDetailView.translateVisual3D(0, 0, anchorTotal);
	}

	/**
	 * Copies sizes from the theme's weather config into static WeatherWidgetConfig fields shared
	 * by all weather views; if no element is found the previous values stay, and a non-numeric
	 * attribute makes Float.parseFloat throw NumberFormatException.
	 */
	public void parseXml() {
		XmlReader.Element element = EFThemeFileUtils.getElement( WEATHER_CONFIG_FILE);
		
		if(element != null){
			WeatherWidgetConfig.sModelHeight = Float.parseFloat(element.getAttribute(WEATHER_MODEL_HEIGHT));
			WeatherWidgetConfig.sModelWidth = Float.parseFloat(element.getAttribute(WEATHER_MODEL_WIDTH));
			WeatherWidgetConfig.sFrontFontSize = Float.parseFloat(element.getAttribute(WEATHER_CURRENT_FONT_SIZE));
			WeatherWidgetConfig.sBackFontSize = Float.parseFloat(element.getAttribute(WEATHER_BACK_FONT_SIZE));
			WeatherWidgetConfig.sNumberFontSize = Float.parseFloat(element.getAttribute(WEATHER_NUMBER_FONT_SIZE));
			WeatherWidgetConfig.sClockNumSize = Float.parseFloat(element.getAttribute(WEATHER_COLOCK_NUMBER_SIZE));
			WeatherWidgetConfig.sCurrentViewGap = Float.parseFloat(element.getAttribute(WEATHER_CURRENT_VIEW_GAP));
			WeatherWidgetConfig.sFullViewContentGap = Float.parseFloat(element.getAttribute(WEATHER_FULL_VIEW_CONTENT_GAP));
			WeatherWidgetConfig.sLocationFontSize = Float.parseFloat(element.getAttribute(WEATHER_LOCATION_FONT_SIZE));
			WeatherWidgetConfig.sTabHeight = Float.parseFloat(element.getAttribute(WEATHER_TAB_HEIGHT));
			WeatherWidgetConfig.sClockNumShadowWidth = Float.parseFloat(element.getAttribute("clock_shadow_width"));
		
			
		}
		element = null;
		
		// Requests a collection after dropping the parsed tree; the JVM may ignore the request.
		System.gc();
	}

	/**
	 * Converts a Celsius string to whole Fahrenheit, truncating toward zero: "25" gives 77, "-10"
	 * gives 14, "-17.8" gives 0 (from -0.04). Input that does not parse, such as "-", is returned
	 * unchanged.
	 */
	public static String celisToFahren(String cStr) {

		try {
			double c = Double.valueOf(cStr);
			long f = (long) (32 + (1.8 * c));
			cStr = Long.toString(f);
		} catch (NumberFormatException e) {
		}
		return cStr;
	}

	/**
	 * Android delivers the broadcast on the main thread, where the preferences are read; only the
	 * face refresh is posted to the GL thread.
	 */
	private class TemperatureUnitChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final Weather weather = getWeather();
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					mCurrentWeatherView.onRefreshWeather(weather);
					mWeatherDetailView.onRefreshWeather(weather);
				}
			});
		}
	}

	/**
	 * Refused while the full view's search animation runs; otherwise marks the return as in
	 * progress, switches mParentNodeId back so touches and clicks are honoured again, and hands
	 * this widget to the full view's dismiss animation.
	 */
	public void returnToHomeScreen() {
		if (mWeatherFullView.isShowSearchAnimation) {
			return;
		}
		isInReturnHomeAnimation = true;
		mParentNodeId = IN_HOMESCREEN;
		mWeatherFullView.playDissmissLocationSelector(this);
		
		WeatherNotifyUtils.notification(false);
	}
	
	/**
	 * 切换到天气全屏视图
	 */
	public void goToWeatherFullView() {
		// Creates the full view once and reuses it afterwards.
		if (mWeatherFullView == null) {
			mWeatherFullView = new WeatherFullView(mInfo, WeatherHSLQWidgetView.this);
		}
		mParentNodeId = IN_FULLVIEW;
		mBeginPosX = getX();
		mBeginPosY = getY();
		mAnchorPointX = getAnchorPointX();
		mAnchorPointY = getAnchorPointY();
		// Position, anchor and parent are saved for animationToNormalScreen; the position is
		// converted to world coordinates while the old parent is still attached and becomes the
		// starting point inside the full view.
		float[] points = getParentNode().convertToWorldSpace(mBeginPosX,mBeginPosY);
		mBeginParent = getParentNode();
		removeFromParent();
		setPosition(points[0], points[1]);
		setAnchorPoint(0.5f, 0.5f);
		mWeatherFullView.addChild(WeatherHSLQWidgetView.this);
		NQSDKLiveAdapter.onAction((Context)Gdx.cntx.getApplicationContext(),0,"2702",null,0,null);
		LFWindowNotification.showDialog(mWeatherFullView);
        // The blur flag passed depends on whether a live wallpaper is active.
        if(WallpaperController.getInstance().hasLiveWallpaper()){
            mWeatherFullView.addBlurBackground(true);
        }else{
            mWeatherFullView.addBlurBackground(false);
        }
		animationToFullScreen(points[0]);
	}

	//动画到全屏显示
	private void animationToFullScreen(final float endx) {
		//Y坐标为：横屏的高度/2+定位栏高度/2+内容间距CONTENT_GAP=横屏高度/2+locationBox的高度/2+CONTENT_GAP
		final float endy = Gdx.graphics.getHeight() / 2 + mWeatherFullView.getLocationSelectedView().getHeight() / 2
				+ WeatherWidgetConfig.sFullViewContentGap;
		// Target Y, e.g. height 1920, location box 100 and gap 20 give 960 + 50 + 20 = 1030; X
		// keeps the world X captured before reparenting.
		UIMoveToAction uiMoveToAction = UIMoveToAction.obtain_2(0.3f, endx,endy);
		UIEaseBackOutAction uiEaseBackOutAction = UIEaseBackOutAction.obtain(uiMoveToAction);
		// The position is snapped to the target at stop so the back-out overshoot leaves no
		// residue, then the location selector is shown.
		uiMoveToAction.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction action) {
				WeatherHSLQWidgetView.this.setPosition(endx, endy);
				mWeatherFullView.playShowLocationSelector();
			}
		});
		stopAllActions();
		runAction(uiEaseBackOutAction);
	}

	/**
	 * Guards animationToNormalScreen against re-entry until its move finishes.
	 */
	private boolean isAnimationToNormalCompleted = true;
	/**
	 * Set by returnToHomeScreen and cleared when the move back finishes.
	 */
	public boolean isInReturnHomeAnimation = false;
	/**
	 * Read in the constructor to choose whether the first fetch waits for the launcher-loading
	 * notice.
	 */
	private boolean isRegisterLauncherLoadingFinishedNotificationWeather = false;
	/**
	 * 动画到Normal
	 */
	public void animationToNormalScreen() {
		// Ignores calls while a return move is running. It closes the dialog, restores the saved
		// anchor, maps the current position into the original parent's space, reattaches there and
		// moves back to the saved position over 0.3 s.
		if (!isAnimationToNormalCompleted) {
			return;
		}
		isAnimationToNormalCompleted = false;
		LFWindowNotification.closeDialog();
		removeFromParent();
		setAnchorPoint(mAnchorPointX, mAnchorPointY);
		float posx = getX();
		float posy = getY();
		float[] points = mBeginParent.convertToNodeSpace(posx, posy);
		setPosition(points[0], points[1]);
		mBeginParent.addChild(WeatherHSLQWidgetView.this);
		UIMoveToAction uiMoveToAction = UIMoveToAction.obtain_2(0.3f,mBeginPosX,mBeginPosY);
		uiMoveToAction.addListener(new UIAction.UIActionAdapter() {

			@Override
			public void onActionStop(UIAction action) {
				isAnimationToNormalCompleted = true;
				isInReturnHomeAnimation = false;
				setPosition(mBeginPosX, mBeginPosY);
				// Ends fully opaque and visible, with the current face shown too, whatever state
				// the widget had on arrival.
				if (getDisplayedOpacity() != 1f) {
					setOpacity(1f);
					mCurrentWeatherView.setOpacity(1f);
				}
				if (!isVisible()) {
					setVisible(true);
					mCurrentWeatherView.setVisible(true);
				}
			}
		});
		stopAllActions();
		runAction(uiMoveToAction);
	}
	
	/**
	 * Theme file read by parseXml; the constants below are its attribute names.
	 */
	public static final String WEATHER_CONFIG_FILE = "weather_config.xml";
	
	public static final String WEATHER_TAB_HEIGHT = "tab_height";

	public static final String WEATHER_MODEL_HEIGHT ="model_height";
	public static final String WEATHER_MODEL_WIDTH ="model_width";
	public static final String WEATHER_CURRENT_FONT_SIZE ="current_font_size";
	public static final String WEATHER_BACK_FONT_SIZE ="back_font_size";
	public static final String WEATHER_NUMBER_FONT_SIZE ="number_font_size";
	public static final String WEATHER_COLOCK_NUMBER_SIZE ="clock_number_size";
	public static final String WEATHER_CURRENT_VIEW_GAP ="current_view_gap";
	public static final String WEATHER_FULL_VIEW_CONTENT_GAP ="full_view_content_gap";
	public static final String WEATHER_LOCATION_FONT_SIZE ="location_font_size";

}
