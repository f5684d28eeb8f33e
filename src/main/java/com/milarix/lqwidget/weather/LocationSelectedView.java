/*
 * Assembles the location picker panel: a search box above a grid of hot cities, over a nine-patch
 * background sized to both. The grid's first entry is a placeholder with an empty city id that
 * asks for the current location. Picking any entry saves the choice, requests weather through the
 * widget view and returns to the home screen. setWeatherView must be called before the first
 * click, because the click handler uses that view without a null check.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.LFGridView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UIView;
import com.melrelix.livesdk.modules.weather.model.City;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectedView extends UIView {
	public static final String CITY_NAME = "name";
	public static final String CITY_CITYID = "cityId";
	public static final String WEATHER_CHANGE_CITY = "weather_change_city";
	private static final String WEATHER_LOCATE = "weather_locate";
	private static final String WEATHER_LOCATING = "weather_locating";
	public static final float ITEM_TOP_MARGIN = 10*Gdx.graphics.getDensity();
	public static final float ITEM_BOTTOM_MARGIN = 10*Gdx.graphics.getDensity();
	public static final float TOP_MARGIN = 16*Gdx.graphics.getDensity();
	public static final float BOTTOM_MARGIN = 16*Gdx.graphics.getDensity();
	private LocationGridView mGridView;
	private SearchView mSearchView;
	private LQParseWidgetInfo mInfo = null;
	private WeatherHSLQWidgetView mWeatherHSLQWidgetView = null;
	
	/**
	 * This one list object is cleared and refilled by obtainHotCityList, which also returns it.
	 */
	private List<City> mCityList = new ArrayList<City>();
	
	public LocationSelectedView(LQParseWidgetInfo info) {
		super();
		// mInfo is set before obtainHotCityList runs, because that method reads mInfo.isSDcard.
		mInfo = info;
		mCityList = obtainHotCityList();
		enableTouch();
		setWidth(WeatherWidgetConfig.sModelWidth);
		Texture background = EFResourceManager.getInstance().getTexture(WeatherConstant.PIC_DOWN_BACKGROUND);
		UINineSprite backNineSprite = new UINineSprite(background, 10, 10, 10, 10);
		backNineSprite.ignoreAnchorPointForPosition(true);
	
		float width = WeatherWidgetConfig.sModelWidth;
		// The grid is 2.2 times the model height, so a model height of 100 gives a grid 220 tall.
		float height = (float) (WeatherWidgetConfig.sModelHeight * 2.2);
		mGridView = new LocationGridView(info, WeatherWidgetConfig.sLocationFontSize, width, height);
		
		mGridView.setItemTopMargin(ITEM_TOP_MARGIN);
		mGridView.setItemBottomMargin(ITEM_BOTTOM_MARGIN);
		
		mGridView.setOnItemClickListener( new LFGridView.OnItemClickListener() {
			
			@Override
			public void onItemClick(Object item) {
				if (item instanceof City) {
					// cityId stays null for the placeholder, so saveCurrentLocation and
					// getCurrentWeather receive null and the locating message instead of a real
					// id.
					String cityId = null;
					City city = (City) item;
					String str = null;
					// an empty city id marks the "locate me" entry
					if (city == null || city.getCityId().equals("")) {
						str = LFUtils.getString((Context)Gdx.cntx.getApplicationContext(), WeatherConstant.WEATHER_STRING_PATH, WEATHER_LOCATING, mInfo.isSDcard);
					} else {
						str = LFUtils.getString((Context)Gdx.cntx.getApplicationContext(), WeatherConstant.WEATHER_STRING_PATH, WEATHER_CHANGE_CITY, mInfo.isSDcard);
						cityId = city.getCityId();
					}
					mWeatherHSLQWidgetView.saveCurrentLocation(cityId);
					mWeatherHSLQWidgetView.getCurrentWeather(cityId, str);
				} 
				// This runs on every click, whether or not the item is a City.
				mWeatherHSLQWidgetView.returnToHomeScreen();
			}
		});
		mGridView.setList(mCityList);
		mGridView.ignoreAnchorPointForPosition(false);
		mGridView.setAnchorPoint(0.5f, 0.5f);
		// With a centre anchor, y = height/2 would put the grid's bottom at the panel's bottom;
		// subtracting TOP_MARGIN/2 moves it further down by half that margin.
		mGridView.setPosition(getWidth()/2, mGridView.getHeight()/2 - TOP_MARGIN/2);
		
		mSearchView = new SearchView(info);
		mSearchView.ignoreAnchorPointForPosition(false);
		mSearchView.setAnchorPoint(0.5f, 0.5f);
		// The search box's centre sits its own half-height above the grid's height, so its bottom
		// edge meets the grid's nominal top.
		mSearchView.setPosition(getWidth()/2, mSearchView.getHeight()/2 + mGridView.getHeight());
		
		addChild(backNineSprite);
		addChild(mSearchView);
		addChild(mGridView);
		// Panel height is the sum of the grid and search box heights, and it is set before the
		// background is sized to match.
		setHeight(mGridView.getHeight() +  mSearchView.getHeight());
		backNineSprite.setSize(getWidth(), getHeight());
	}
	
	public SearchView getSearchView(){
		return mSearchView;
	}
	
	public void setWeatherView(WeatherHSLQWidgetView weatherHSLQWidgetView) {
		mWeatherHSLQWidgetView = weatherHSLQWidgetView;
	}
	
	private List<City> obtainHotCityList(){
	    
	    try {
	        mCityList.clear();
	        
	        // The language key is passed to the SDK together with the hot-city request.
	        String languageKey = EFResourceManager.getInstance().getReflectString("language");
	        City city = new City();
            String str = LFUtils.getString((Context)Gdx.cntx.getApplicationContext(), WeatherConstant.WEATHER_STRING_PATH, 
                    WEATHER_LOCATE, mInfo.isSDcard);
            city.setCityName(str);
            // The empty id is what onItemClick checks to treat this entry as the locate request.
            city.setCityId("");
            mCityList.add(city);
            
            List<City> cityList = NQSDKLiveAdapter.getHotCities((Context)Gdx.cntx.getApplicationContext(), languageKey);
            // A null result leaves only the placeholder in the list.
            if (cityList != null) {
                mCityList.addAll(cityList);
            }
	    } catch (Exception e) {
	        // keep whatever was collected so far
	    }
		
		return mCityList;
	}
	
	public void refershHotCityList() {
		
		// Does nothing while the grid is still null.
		if (mGridView != null) {
			mCityList = obtainHotCityList();
		
			mGridView.setList(mCityList);
		}
	}
}
