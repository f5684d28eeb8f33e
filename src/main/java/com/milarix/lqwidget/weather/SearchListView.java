/*
 * Drives the full-screen city search: a text field at the top, a divider, and a result list below.
 * Each text change sends the current string to NQSDKLiveAdapter.getCity with this view as the
 * callback, and getCitySucc hands the results to the list on the render thread. Choosing a result
 * saves it, requests its weather through the widget view and animates back to the home screen.
 * isEditText records whether the field should hold the keyboard, so onResume can reattach it.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextFieldTTF;
import com.melrelix.livesdk.modules.weather.CityListener;
import com.melrelix.livesdk.modules.weather.model.City;

import java.util.List;

public class SearchListView extends UIView implements LFListView.OnItemClickListener, UITextFieldTTF.UITextFieldListener, CityListener{
	public static final float TOP_MARGIN = 20*Gdx.graphics.getDensity();
	private static final float LIST_TOP_MARGIN = 10*Gdx.graphics.getDensity();
	private static final float DEVIDE_LINE_MARGIN = 10*Gdx.graphics.getDensity();
	private LQParseWidgetInfo mInfo = null;
	private WeatherHSLQWidgetView mWeatherHSLQWidgetView = null;
	/**
	 * True while the text field should own the keyboard; it is set by taps and by setVisible.
	 */
	private boolean isEditText = false;
	private SearchEditTextView mSearchEditText;
	private UISprite mDevideLine;
	private CitySelectedListView mCityListView;

	public SearchListView(LQParseWidgetInfo info) {
		super();
		mInfo = info;
		enableTouch();
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mSearchEditText = new SearchEditTextView(info, this);
		mSearchEditText.ignoreAnchorPointForPosition(false);
		mSearchEditText.setAnchorPoint(0.5f, 0.5f);
		// The field is centre-anchored, so its top edge sits TOP_MARGIN below the screen top.
		mSearchEditText.setPosition(getWidth()/2, getHeight() - mSearchEditText.getHeight()/2 - TOP_MARGIN);
		
		Texture devide = EFResourceManager.getInstance().getTexture(WeatherConstant.PIC_LINE);
		mDevideLine = new UISprite(devide);
		mDevideLine.setOpacity(0.3f);
		mDevideLine.setAnchorPoint(0.5f, 0.5f);
		// The divider spans the width minus one margin on each side, is 2 units tall and is drawn
		// at 30% opacity.
		mDevideLine.setSize(getWidth() - DEVIDE_LINE_MARGIN*2, 2);
		addChild(mDevideLine);
		
		// The list gets whatever height remains after the search box, the top margin and the list
		// margin.
		mCityListView = new CitySelectedListView(info, getWidth(), getHeight()-mSearchEditText.getHeight()-TOP_MARGIN-LIST_TOP_MARGIN);
		mCityListView.ignoreAnchorPointForPosition(false);
		mCityListView.setAnchorPoint(0.5f, 0.5f);
		mCityListView.setPosition(getWidth()/2, mCityListView.getHeight()/2 - LIST_TOP_MARGIN);
		mCityListView.setOnItemClickListener(this);
		
		// The divider's y is the list height minus two thirds of LIST_TOP_MARGIN; with a margin of
		// 20 it sits about 13.3 below that height.
		mDevideLine.setPosition(getWidth()/2, mCityListView.getHeight() - LIST_TOP_MARGIN*2/3);
		
		addChild(mSearchEditText);
		addChild(mCityListView);
		
		// Tapping the field brings up the keyboard and turns editing on.
		mSearchEditText.setOnClickListener(new UIClickAdapter(){
			@Override
			public void onClick(UIView nodeSprite, UIInputEvent event) {
				super.onClick(nodeSprite, event);
				isEditText = true;
				mSearchEditText.getEditText().attachToIME();
			}
		});
		
		// Tapping the result list hides the keyboard and turns editing off.
		mCityListView.setOnClickListener(new UIClickAdapter(){
			@Override
			public void onClick(UIView nodeSprite, UIInputEvent event) {
				super.onClick(nodeSprite, event);
				isEditText = false;
				mSearchEditText.getEditText().detachFromIME();
			}
		});
	}
	
	public void setWeatherView(WeatherHSLQWidgetView weatherHSLQWidgetView) {
		mWeatherHSLQWidgetView = weatherHSLQWidgetView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is reattached on resume only if the field held it before.
		if (mSearchEditText != null) {
			if (isEditText) {
				mSearchEditText.getEditText().attachToIME();
			}
		}
	}
	
	@Override
	public void setVisible(boolean isVisible) {
		// Showing the view opens the keyboard. Hiding it closes the keyboard and clears the text,
		// so the next search starts empty.
		super.setVisible(isVisible);
		isEditText = isVisible;
		if (isVisible) {
			mSearchEditText.getEditText().attachToIME();
		} else {
			mSearchEditText.getEditText().detachFromIME();
			mSearchEditText.getEditText().setString("");
		}
	}

	@Override
	public boolean onInterceptDraw(UITextFieldTTF textfield) {
		return false;
	}

	@Override
	public boolean onTextFieldAttachToIME(UITextFieldTTF textfield) {
		return false;
	}

	@Override
	public boolean onTextFieldDetachFromIME(UITextFieldTTF textfield) {
		return false;
	}

	@Override
	public boolean onTextFieldInsertText(UITextFieldTTF textfield,	String text) {
		// Returns true once the field is wider than the box less five icon widths. With a 300-wide
		// box and a 20-wide icon, text wider than 200 reports the field as full.
		return textfield.getWidth() > mSearchEditText.getWidth() - mSearchEditText.getSearchIcon().getWidth()*5;
	}

	@Override
	public boolean onTextFieldDeleteBackward(UITextFieldTTF textfield, String delText) {
		return false;
	}
	
	@Override
	public void onTextFieldTextChanged(UITextFieldTTF textfield) {
		// A query is sent on every change, including an empty string after all text is deleted.
		String str = textfield.getString();
		
		NQSDKLiveAdapter.getCity((Context)Gdx.cntx.getApplicationContext(), str, this);
	}
	
	@Override
    public void onErr() {
	    Logger.logCommonError("SearchListView Error");
    }
	
	@Override
	public void getCitySucc(final List<City> cityList) {
	    // postRunnable runs the list update on the render thread; a null list leaves the previous
	    // results in place.
	    Gdx.app.postRunnable(new Runnable(){

            @Override
            public void run() {
            	if(cityList != null)
            	mCityListView.setList(cityList);
            }});
	}

	@Override
	public void onItemClick(Object item) {
		// mWeatherHSLQWidgetView must be set through setWeatherView first. The animation back runs
		// even when the item is not a City.
		if (item instanceof City) {
			String str = LFUtils.getString((Context)Gdx.cntx.getApplicationContext(), WeatherConstant.WEATHER_STRING_PATH, LocationSelectedView.WEATHER_CHANGE_CITY, mInfo.isSDcard);
			mWeatherHSLQWidgetView.saveCurrentLocation(((City)item).getCityId());
            mWeatherHSLQWidgetView.getCurrentWeather(((City)item).getCityId(), str);
		}
		WeatherFullView weatherFullView = mWeatherHSLQWidgetView.getWeatherFullView();
		weatherFullView.animationToShowWeatherFullViewToHomeScreen();
	}
}
