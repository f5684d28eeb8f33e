/*
 * Clock panel for the weather widget, built from three rows stacked by rising y: a location
 * button, a date row (month-day, then weekday), and the large time with a shadow copy and an am/pm
 * label. The constructor builds and lays out everything once, and only when a Gdx context exists.
 * It then starts a ClockTimer whose ticks call clockTimeChanged, which reformats every text on the
 * GL thread and re-lays out the date row. onPause and onResume stop and restart the timer,
 * font-change notifications move the date labels to the current text style, and dispose releases
 * the timer and the font observer.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.util.ResourceIdFinder;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.views.LFButton;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import lf.launcher.R;

public class ClockPart extends UIView implements ClockTimerListener, UINotificationListener {

    /**
     * These paddings and gaps are scaled by screen density, so GAP of 12 becomes 24 at a density
     * of 2.
     */
    private static final float ITEM_TOPPADDING = 2 * Gdx.graphics.getDensity();
    private static final float ITEM_BOTTOMPADDING = 2 * Gdx.graphics.getDensity();
    private static final float ITEM_RIGHTPADDING = 7 * Gdx.graphics.getDensity();
    private static final float ITEM_LEFTPADDING = 7 * Gdx.graphics.getDensity();
    private static final float GAP = 12 * Gdx.graphics.getDensity();
    private static final float ITEM_TOP_MARGIN = 2 * Gdx.graphics.getDensity();
    /**
     * Created on the first start and reused by every later restart; stays null if the constructor
     * skipped its setup.
     */
    private ClockTimer mClockTimer;
	private WeatherHSLQWidgetViewCallback mWeatherHSLQWidgetViewCallback;
	/**
	 * Last formatted time text, shared by the main and shadow time labels.
	 */
	private String mCurrentTime;
	private UIView mClock;
	private UITextLabelTTF mTime;
	private UITextLabelTTF mShadownTime;
	private ImageView mLocationView;
	private UITextLabelTTF mWeek;
	private UITextLabelTTF mMonth;
	private UIView mDate;
    private static final String AM = "am";
    private static final String PM = "pm";
    private UITextLabelTTF mAM_PM;
	
    public ClockPart(LQParseWidgetInfo info, WeatherHSLQWidgetViewCallback weatherHSLQWidgetViewCallback){
    	mWeatherHSLQWidgetViewCallback = weatherHSLQWidgetViewCallback;
    	enableTouch();
    	// Without a Gdx context nothing is built, every view field stays null and the timer is
    	// never started. The getters, refreshLocation and clockTimeChanged all need this branch to
    	// have run.
    	if(Gdx.cntx != null){
			Context context = (Context) Gdx.cntx.getApplicationContext();
			// The system 12/24-hour setting picks the pattern: at 21:05, HH:mm gives "21:05" while
			// hh:mm gives "09:05" and the am/pm label supplies the half of the day. Locale.CHINA
			// keeps the output independent of the device locale.
			boolean is24Format = DateFormat.is24HourFormat(context);
			if(is24Format){
		          SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		          mCurrentTime = sdf.format(new Date());
			}else{
		          SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.CHINA);
		          mCurrentTime = sdf.format(new Date());
			}
	          
	          mClock = new UIView();
	          mClock.enableTouch();
	          UITextLabelTTF textLabelTTF = new UITextLabelTTF(mCurrentTime, "GeosansLight.ttf", WeatherWidgetConfig.sClockNumSize);
	          mTime = textLabelTTF;
	          textLabelTTF.enableStroke(Color.WHITE, WeatherWidgetConfig.sClockNumShadowWidth);
	          textLabelTTF.ignoreAnchorPointForPosition(true);
	          textLabelTTF.setPosition(0, 0);
	          
	          // The shadow copy has the same text and size, a black fill and stroke at 40%
	          // opacity, and an offset of (2, -1) from the main label. It is added to mClock
	          // before the main label.
	          UITextLabelTTF textLabelTTF_shadow = new UITextLabelTTF(mCurrentTime, "GeosansLight.ttf", WeatherWidgetConfig.sClockNumSize);
	          mShadownTime = textLabelTTF_shadow;
	          textLabelTTF_shadow.enableStroke(Color.BLACK, WeatherWidgetConfig.sClockNumShadowWidth);
	          textLabelTTF_shadow.setFontFillColor(Color.BLACK);
	          textLabelTTF_shadow.setOpacity(0.4f);
	          textLabelTTF_shadow.ignoreAnchorPointForPosition(true);
	          textLabelTTF_shadow.setPosition(2, -1);
	          
	          // mClock takes the size of the main label only; the shadow's 2-unit offset is not
	          // part of it.
	          mClock.setSize(textLabelTTF.getSize());
	          mClock.ignoreAnchorPointForPosition(true);
	          mClock.addChild(textLabelTTF_shadow);
	          mClock.addChild(textLabelTTF);
	          addChild(mClock);
	          
	          // The location icon is uploaded as a texture keyed by the bitmap's hash code, with
	          // linear filtering for scaling. The button shows its initial text until
	          // refreshLocation supplies a name.
	          Bitmap getBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.location);
	          Texture texture = EFResourceManager.getInstance().updateTexture(getBmp.hashCode() + "", getBmp);
	          UISprite locationSprit = new UISprite(texture);
	          locationSprit.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	          UITextImageView view =  new UITextImageView(locationSprit, "?...", WeatherWidgetConfig.sFrontFontSize); 
	          Texture texture_background = EFResourceManager.getInstance().getTexture("background.png");
			  UINineSprite pressedBg = new UINineSprite(texture_background, 10, 10, 10, 10);
			  mLocationView = new ImageView(view, pressedBg);
			  mLocationView.setPadding(ITEM_TOPPADDING, ITEM_BOTTOMPADDING, ITEM_RIGHTPADDING, ITEM_LEFTPADDING);
	          mLocationView.ignoreAnchorPointForPosition(true);
	          mLocationView.setPosition(5, 0);
	          addChild(mLocationView);
	          //Date 
	          Date date = new Date();
	          // The language comes from a resource string read through EFResourceManager. "zh"
	          // keeps the default locale for the weekday name and uses the 月/日 month-day pattern;
	          // any other value forces English and MM-dd.
	          String language = EFResourceManager.getInstance().getReflectString("language");
	          SimpleDateFormat sDateFormat;
	          if(language.equals("zh")){
		          sDateFormat = new SimpleDateFormat("EEEE");
	          }else{
		          sDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
	          }
	          String week = sDateFormat.format(date);
	          String styleFontFilePath = LFIconManager.getInstance().getTextStyle();
	          UITextLabelTTF weekTextLabelTTF = new UITextLabelTTF(week, styleFontFilePath, WeatherWidgetConfig.sFrontFontSize);
	          mWeek = weekTextLabelTTF;
	          mWeek.enableShadow(1f, -1f, 0.4f, 0.5f);
	          weekTextLabelTTF.ignoreAnchorPointForPosition(true);

	          if(language.equals("zh")){
		          sDateFormat = new SimpleDateFormat("MM月dd日");
	          }else{
		          sDateFormat = new SimpleDateFormat("MM-dd");
	          }
	          String monthWeek = sDateFormat.format(date);
	          UITextLabelTTF monthUITextLabelTTF = new UITextLabelTTF(monthWeek, styleFontFilePath, WeatherWidgetConfig.sFrontFontSize);
	          mMonth = monthUITextLabelTTF;
	          mMonth.enableShadow(1f, -1f, 0.4f, 0.5f);
	          monthUITextLabelTTF.ignoreAnchorPointForPosition(true);
	          
	          //Date view
	          mDate = new UIView();
	          mDate.enableTouch();
	          // The date row is month width + GAP + weekday width wide, and as high as the month
	          // label plus a margin on each side. The month sits at x = 0 with the weekday right
	          // after it, so the row reads month, then weekday.
	          mDate.setSize(mWeek.getWidth() + mMonth.getWidth() + GAP, mMonth.getHeight() + ITEM_TOP_MARGIN * 2);
	          monthUITextLabelTTF.setPosition(0, ITEM_TOP_MARGIN);
	          weekTextLabelTTF.setPosition(monthUITextLabelTTF.getWidth() + GAP, ITEM_TOP_MARGIN);
	          mDate.addChild(monthUITextLabelTTF);
	          mDate.addChild(weekTextLabelTTF);
	          addChild(mDate);
	          
	          mDate.ignoreAnchorPointForPosition(true);
	          // Rows stack by y: the location view at 0, the date at location height + margin, and
	          // the clock at that plus the weekday label height.
	          mDate.setPosition(0, mLocationView.getHeight() + ITEM_TOP_MARGIN);
	          
	          // clock position
	          mClock.setPosition(0, mLocationView.getHeight() + ITEM_TOP_MARGIN + weekTextLabelTTF.getHeight());
	          
	          // AM_PM
	          mAM_PM = new UITextLabelTTF("", WeatherWidgetConfig.sNumberFontSize);
	          mAM_PM.enableShadow(1f, -1f, 0.4f, 0.5f);
	          addChild(mAM_PM);
	          // Anchor (0, 1) pins the label by its left edge at the anchor's y = 1 side. It is
	          // placed GAP/4 past the clock's right edge and GAP/4 short of the clock's top y,
	          // which is 6 units each at a density of 2.
	          mAM_PM.setAnchorPoint(0, 1);
	          mAM_PM.setPosition(mClock.getWidth() + GAP/4, mClock.getHeight() + mClock.getY() - GAP/4);
	          
	          // 时间类型改变
	          if(!is24Format) {
	        	  String amPmStr = null;
	  	          Calendar calendar = Calendar.getInstance();
	  	          GregorianCalendar ca = (GregorianCalendar) calendar;
	  	          int onSameDayAMorPM = ca.get(Calendar.AM_PM);
	  	          if (onSameDayAMorPM == Calendar.AM) {
	  	              amPmStr = AM;
	  	          } else if (onSameDayAMorPM == Calendar.PM) {
	  	              amPmStr = PM;
	  	          }
	  	          mAM_PM.setString(amPmStr);
	          } else {
	        	  if(mAM_PM != null){
	        		  mAM_PM.setVisible(false);
	        	  }
	          }
		      
	          // Width is the time label's width only, so a wider date row, location view or am/pm
	          // label can reach past it. Height sums the time label, the location view, the
	          // weekday label and two margins.
	          setSize(textLabelTTF.getWidth(), textLabelTTF.getHeight() + mLocationView.getHeight() + ITEM_TOP_MARGIN * 2 + weekTextLabelTTF.getHeight());

	          // The timer starts last, once every label it updates exists. The font observer lets
	          // onReceive follow text style changes.
	          startClockTimer();
	          FontChangeNotifier.addFontObserver(this, this, null);
  	   }
    }
    /**
     * Returns the location view as an LFButton; null if the constructor skipped its setup.
     */
    public LFButton getLocationView() {
		return mLocationView;
	}
    public UIView getDate(){
		return mDate;
	}
    public UIView getClock(){
    	return mClock;
    }
    
	@Override
	public void clockTimeChanged() {
		// Label edits are posted to the GL thread through runOnGLThreadSafely, so this method
		// returns before they run.
		Gdx.cntx.runOnGLThreadSafely(new Runnable() {
			@Override
			public void run() {
				boolean is24Format = DateFormat.is24HourFormat((Context) Gdx.cntx.getApplicationContext());
				if(is24Format){
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
					mCurrentTime = sdf.format(new Date());
				}else{
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.CHINA);
					mCurrentTime = sdf.format(new Date());
				}
		          
		          mTime.setString(mCurrentTime);
		          mShadownTime.setString(mCurrentTime);

		          //Date 
		          Date date = new Date();
		          // Here the language is read through ResourceIdFinder from the application's
		          // string resources, while the constructor reads it via
		          // EFResourceManager.getReflectString.
		          int languageId = ResourceIdFinder.getInstance((Context) Gdx.cntx.getApplicationContext()).getStringId("language");
		          String language = ((Context) Gdx.cntx.getApplicationContext()).getString(languageId);
		          SimpleDateFormat sDateFormat;
		          if(language.equals("zh")){
			          sDateFormat = new SimpleDateFormat("EEEE");
		          }else{
			          sDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		          }
		          String week = sDateFormat.format(date);
		          mWeek.setString(week);
		          if(language.equals("zh")){
			          sDateFormat = new SimpleDateFormat("MM月dd日");
		          }else{
			          sDateFormat = new SimpleDateFormat("MM-dd");
		          }
		          String monthWeek = sDateFormat.format(date);
		          mMonth.setString(monthWeek);
		          //Date view
		          mMonth.setPosition(0, ITEM_TOP_MARGIN);
		          mWeek.setPosition(mMonth.getWidth() + GAP, ITEM_TOP_MARGIN);
		          mDate.setSize(mWeek.getWidth() + mMonth.getWidth() + GAP, mMonth.getHeight() + ITEM_TOP_MARGIN * 2);
		          if(!is24Format) {
		        	  // Shown again on every 12-hour tick, so switching the system back from
		        	  // 24-hour mode brings the label back.
		        	  mAM_PM.setVisible(true);
		        	  String amPmStr = null;
		  	          Calendar calendar = Calendar.getInstance();
		  	          GregorianCalendar ca = (GregorianCalendar) calendar;
		  	          int onSameDayAMorPM = ca.get(Calendar.AM_PM);
		  	          if (onSameDayAMorPM == Calendar.AM) {
		  	              amPmStr = AM;
		  	          } else if (onSameDayAMorPM == Calendar.PM) {
		  	              amPmStr = PM;
		  	          }
		  	          mAM_PM.setString(amPmStr);
		          } else {
		        	  if(mAM_PM != null){
		        		  mAM_PM.setVisible(false);
		        	  }
		          }
		          // Rendering is requested explicitly so the new text appears even when continuous
		          // rendering is off.
		          Gdx.graphics.requestRendering();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Stops the ticks while paused; the timer instance is kept so onResume can restart it.
		stopClockTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// startClockTimer refreshes the text first, so the time is current right after resume
		// rather than at the next tick.
		startClockTimer();
	}
   
	@Override
	public void dispose() {
		// The timer is disposed before the view's own teardown and the font observer removal.
		if(mClockTimer != null){
			mClockTimer.dispose();
		}
		super.dispose(); 
		FontChangeNotifier.removeFontObserver(this);
	}
	
	@Override
	public UIView getView() {
		return this;
	}
	
	public void refreshLocation(String location) {
		// Concatenating with an empty string turns a null location into the text "null".
		mLocationView.setText(location + "");
	}
	
	private void startClockTimer() {
		// This immediate refresh comes before the timer starts. The timer is created with an
		// interval argument of 20.0f only on the first call and restarted as the same instance
		// afterwards.
		clockTimeChanged();// update the time once right away
    	if(mClockTimer == null) {
    		mClockTimer = new ClockTimer(this, 20.0f, mWeatherHSLQWidgetViewCallback);
    	}
    	mClockTimer.start();
    }
    private void stopClockTimer() {
    	if(mClockTimer != null) {
    		mClockTimer.stop();
    	}
    }
    @Override
	public void onReceive(Object userInfo) {
    	// Only the "font_changed" payload is handled. The weekday and month labels switch to the
    	// current text style when it differs from the weekday label's font; the time labels keep
    	// GeosansLight.ttf.
    	if (userInfo != null && "font_changed".equals(userInfo)) {
    		// Both are null when the constructor ran without a Gdx context.
    		if(mWeek == null || mMonth == null){
    			return;
    		}
    		LFIconManager iconManager = LFIconManager.getInstance();
    		String textLabelTTF = mWeek.getFontName();
    		String styleFontFilePath = iconManager.getTextStyle();
    		boolean update = !(textLabelTTF.equals(styleFontFilePath));
    		
    		if(update){
        		mWeek.setFontName(styleFontFilePath);
        		mMonth.setFontName(styleFontFilePath);
        	}
        }
	}
    
    /**
     * Icon followed by a text label, laid out left to right with a density-scaled gap of 3 units.
     * Children are placed by their centers: with an image 20 wide, a gap of 6 and text 40 wide,
     * the view is 66 wide and the label center sits at x = 46.
     */
    public static class UITextImageView extends UIView implements UINotificationListener{
    	private UISprite mImage;
		private UITextLabelTTF textLable;
		private float mGap = 3 * Gdx.graphics.getDensity();
		/**
		 * Takes an existing label and overrides its font with the current text style; unlike the
		 * other constructor, it adds no shadow.
		 */
		public UITextImageView(UISprite image, UITextLabelTTF textLable){
			super();
			this.enableTouch();
			this.textLable = textLable;
			 LFIconManager iconManager = LFIconManager.getInstance();
			 String styleFontFilePath = iconManager.getTextStyle();
			 this.textLable.setFontName(styleFontFilePath);
			mImage = image;
			float lableHeight = Math.max(image.getHeight(), textLable.getHeight());
			float lableWidth = image.getWidth() + mGap + textLable.getWidth();
			setSize(lableWidth, lableHeight);
			
			image.setPosition(image.getWidth()/2, lableHeight / 2);
			
			textLable.setPosition((image.getWidth() + mGap) + textLable.getWidth() /2, lableHeight / 2);
			addChild(image);
			addChild(textLable);
			FontChangeNotifier.addFontObserver(this, this, null);
		}
		/**
		 * Builds its own label in the current text style, with the same shadow settings as the
		 * clock's date labels.
		 */
		public UITextImageView(UISprite image, String text, float fontSize){
			super();
			this.enableTouch();
			mImage = image;
			LFIconManager iconManager = LFIconManager.getInstance();
	         String  styleFontFilePath = iconManager.getTextStyle();
			textLable = new UITextLabelTTF(text, styleFontFilePath, fontSize); 
			textLable.enableShadow(1f, -1f, 0.4f, 0.5f);
			float lableHeight = Math.max(image.getHeight(), textLable.getHeight());
			float lableWidth = image.getWidth() + mGap + textLable.getWidth();
			setSize(lableWidth, lableHeight);
			
			image.setPosition(image.getWidth()/2, lableHeight / 2);
			textLable.setPosition((image.getWidth() + mGap) + textLable.getWidth() /2, lableHeight / 2);
			addChild(image);
			addChild(textLable);
			FontChangeNotifier.addFontObserver(this, this, null);
		}
		public UITextLabelTTF getTextLable(){
			return textLable;
		}
		public void setText(String text){
			textLable.setString(text);
			layout();
		}
		/**
		 * Children are positioned against the view height as it stands on entry. The size is then
		 * recomputed from the new label width and the larger of the image and label heights.
		 */
		private void layout(){
			mImage.setPosition(mImage.getWidth()/2, getHeight() / 2);
			textLable.setPosition((mImage.getWidth() + mGap) + textLable.getWidth() /2, getHeight() / 2);
			float lableHeight = Math.max(mImage.getHeight(), textLable.getHeight());
			float lableWidth = mImage.getWidth() + mGap + textLable.getWidth();
			setSize(lableWidth, lableHeight);
		}
		@Override
		public void onReceive(Object userInfo) {
			// Same font-change check as the enclosing panel, applied to the single label; the view
			// size is not recomputed here.
			if (userInfo != null && "font_changed".equals(userInfo)) {
	    		if(textLable == null){
	    			return;
	    		}
	    		LFIconManager iconManager = LFIconManager.getInstance();
	    		String textLabelTTF = textLable.getFontName();
	    		String styleFontFilePath = iconManager.getTextStyle();
	    		boolean update = !(textLabelTTF.equals(styleFontFilePath));
	    		
	    		if(update){
	    			textLable.setFontName(styleFontFilePath);
	        	}
	        }
		}
		@Override
		public void dispose() {
			super.dispose();
			// Removes the font observer that either constructor registered.
			FontChangeNotifier.removeFontObserver(this);
		}
    }
}
