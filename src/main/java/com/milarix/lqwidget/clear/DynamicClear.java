/*
 * Builds a launcher widget that shows memory use as a percentage label over a two-layer radial
 * bar, and plays a staged cleanup animation when tapped. A click starts manager.autoCleanup on a
 * background thread and begins a chain of actions. Each phase's stop listener calls
 * setStatCleanStopActionInit with a flag and then starts the next phase: widget shrink, radar
 * grow, fan spin with ripple circles, radar shrink, star spin, icon grow, and finally a bar
 * animation to the new usage. LQTaskKillerManager pushes memory changes through
 * mTaskKillerListener, which refreshes the label and bar. mState gates a new cleanup, and the
 * final bar action's stop returns it to the default state and shows a result toast.
 */
package com.milarix.lqwidget.clear;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.launcher.oldgdx.help.InterpolatorFactory;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.FontColorNotifier;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.resources.textcolor.LFIconTextColorNotification;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIProgressFromToAction;
import com.milarix.uiengine.actions.interval.UIRotateByAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIProgressTimer;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

/**
 * 
 *动画管理
 * 
 */
public class DynamicClear extends LQWidgetPluginView implements  UIClickListener, UINotificationListener{
	static public String NAME = "com.milarix.lqwidget.clear.DynamicClear";
	public static final int CLEAR_WIDGET_ID = 10010;
	private final String bg_name = "clear_icon_bg.png";
	private final String brush_name = "Clear_progress_bottom.png";
	private final String progress_name_green = "clean_colorful_green.png";
	private final String progress_name_red = "clean_colorful_red.png";
	private final String radar_name = "fengshan.png";
	protected UINode mShadowBackground;
	private final String clean_fengshan_bg = "clean_fengshan_bg.png";
	private final String clean_fan = "clean_fan.png";
	private final String clean_fan_shadow = "clean_fan_shadow.png";
	private final String fengshan_bg = "fengshan_bg.png";
	private final String clean_circle_grey = "clean_circle_grey.png";
	private final String clean_circle_01 = "clean_circle_01.png";
	private final String clean_circle_02 = "clean_circle_02.png";
	private final String clean_star = "clean_star.png";
	
	/**
	 * Flags handed to setStatCleanStopActionInit as each animation phase ends; they are switch
	 * tags, not durations. CLEAN_BEIMIAN_SCALE_STOP has no case there, so it falls to the default
	 * and changes nothing.
	 */
	public static final int CLEAN_ZHENGMIAN_SCALE = 18800;
	public static final int CLEAN_FENGSHAN_RUN_ACTION = 18801;
	public static final int CLEAN_HIDE_BEIMIAN = 18802;
	public static final int CLEAN_STAR_ACTION_STOP = 18803;
	public static final int CLEAN_BEIMIAN_SCALE_STOP = 18804;

	/**
	 * Values held in mState. setState toggles radar and clean-node visibility for SCANNING,
	 * DEFALUT and CLEAN, while FLIPING only records the value. clean() proceeds only in
	 * STATE_DEFALUT, and UIFromToAction.stop returns the widget to it.
	 */
	private final int STATE_DEFALUT = 0;
	private final int STATE_SCANNING = 1;
	private final int STATE_FLIPING = 2;
	private final int STATE_CLEAN = 3;
	//临界颜色百分值：
	private final float threshold = 70.0f;
	
	/**
	 * Durations handed to the UI actions below. runRadarNodeAction passes a literal 0.43f rather
	 * than one of these, so editing them does not change that phase.
	 */
	private final float CLEAN_ZHENGMIAN_SCALE_ACTION_DURATION = 0.26f;
	private final float CLEAN_HIDE_BEIMIAN_ACTION_DURATION = 0.36f;
	private final float SCAN_ACTION_DURATION = 1.9f;
	private final float SCAN_ACTION_STAR_ACTION_DURATION = 0.9f;
	private final float CLEAN_ACTION_DURATION = 0.5f;
	private final float CLEAN_ACTION_FENGSHAN_PROGRESS_DURATION = 1f;
	private final float DELAY_ACTION_DURATION = 0.15f;
	private final float CLEAN_ICON_SCALE_IN_ACTION_DURATION = 0.3f;
	private final float CLEAN_STAR_ACTION_DURATION = 0.26f;
	/**
	 * Two separate 3000 rotation amounts: the first drives the star spin in runStarAction and the
	 * second the fan spin in runRadarScanAction, so each can be tuned on its own.
	 */
	private final float CLEAN_STAR_ROTATE_ACTION_SCAN_ANGLE = 3000;
	private final float SCAN_ANGLE = 3000;
	/**
	 * Read once in the constructor from a dimension resource and used only for the percentage
	 * label; the title uses the fontSize argument instead.
	 */
	private final float FONT_SIZE;
	
	/**
	 * Set after a toast for the "1M" case: the first such run shows the _best_1 message and later
	 * ones the _best_2 message until a different amount clears it.
	 */
	private boolean isRepet = false;
	
	private UISprite mBgSprite;
	private UISprite mCleanFengShan;
	private UISprite mFengShanBg;
	private UISprite mCleanFanShadow;
	private UISprite mCleanCircleGrey;
	
	private UISprite mCleanCircle01;
	private UISprite mCleanCircle02;
	private UISprite mCleanCircle03;
	private UISprite mCleanCircle04;
	private UISprite mCleanCircle05;
	private UISprite mCleanCircle06;
	private UISprite mCleanCircle07;
	private UISprite mCleanStar;
	private UISprite mCleanProgressColorSprite;
	private UISprite mCleanFan;
	
	/**
	 * Percentage sweep over mCleanProgressColorSprite inside the radar node; it starts at 0 and
	 * runCleanFengShanProgressAction drives it from 100 to 0 and back to 100 during the scan.
	 */
	private UIProgressTimer mCleanProgressColor;
	private UINode mIconView;
	private UIView mCleanNode;
	private UIView mRadarNode;
	private UITextLabelTTF mTextTTF;
	private UISprite mBrushSprite;
	private UISprite mProgressSprite_green;
	private UISprite mProgressSprite_red;
	
	/**
	 * Current phase, one of the STATE_ constants; it is written only through setState.
	 */
	private int mState;
	
	private LFRectangle mIconRect;
	private LFRectangle mTitleRect;
	
	/**
	 * The memory bar on the icon face: two progress timers over the same percentage whose
	 * opacities switch at 70.
	 */
	private UIProgressTimer2Sprite mProgressRadial;
	
	private LQTaskKillerManager mTaskKillerManager;

	private long mTotalMemoryValue;
	private long mUseAbleMemoryValue;
	
	/**
	 * Usage percent read from the label at click time; runCleanAction(float) uses it as an upper
	 * bound for the bar's target.
	 */
	private int mOldCleanValue;
	/**
	 * Captured by clean() before autoCleanup runs; getRunningAppNumber counts it, and toastShow
	 * compares that count against mOldNumber.
	 */
	private ArrayList<LQTaskKillerInfo> mRunningTaskInfo;
	private int mOldNumber;
	/**
	 * Usable memory before cleanup, set by clean(); toastShow subtracts it from the value read
	 * after the bar animation to get the freed amount.
	 */
	private long mOldValue;
	private long mCurrentValue;
	
	private UITextLabelTTF mTitleText;
	
	//曲线插值器
	private UIAEBezierInterpolator mClean_circle_max_alpha_01;
	private UIAEBezierInterpolator mClean_circle_max_scale_01;
	private UIAEBezierInterpolator mClean_circle_min_alpha_02;
	private UIAEBezierInterpolator mClean_circle_min_scale_02;
	private UIAEBezierInterpolator mClean_circle_max_alpha_03;
	private UIAEBezierInterpolator mClean_circle_max_scale_03;
	private UIAEBezierInterpolator mClean_circle_min_alpha_04;
	private UIAEBezierInterpolator mClean_circle_min_scale_04;
	private UIAEBezierInterpolator mClean_circle_max_alpha_05;
	private UIAEBezierInterpolator mClean_circle_max_scale_05;
	private UIAEBezierInterpolator mClean_circle_min_alpha_06;
	private UIAEBezierInterpolator mClean_circle_min_scale_06;
	private UIAEBezierInterpolator mClean_circle_max_alpha_07;
	private UIAEBezierInterpolator mClean_circle_max_scale_07;

	/**
	 * Templates reused by runCleanCircleAnimation, which rewrites mTarget and mInterpolator before
	 * each UICleanCircleAction is built; the action copies the fields, so each action keeps its
	 * own values. Begin and end are percentages that update divides by 100.
	 */
	private CleanCircleData mCleanCircle_max_alpha;
	private CleanCircleData mCleanCircle_max_scale;
	private CleanCircleData mCleanCircle_min_alpha;
	private CleanCircleData mCleanCircle_min_scale;

	/**
	 * Builds the node tree, reads the first memory percent and registers for manager and settings
	 * notifications. setSize must precede loadResource because scaleClearFengShanMian sizes each
	 * radar sprite to getWidth(). Positions are set near the end because obtainCleanPos reads the
	 * radar node's size, which comes from the grey circle.
	 */
	public DynamicClear(LQWidgetInfo info, float width, float height, float fontSize, LFRectangle iconRect, LFRectangle titleRect, LFTextFactory textFactory){
		super(info);
		Context context = (Context)Gdx.cntx.getApplicationContext();
		FONT_SIZE = context.getResources().getDimension(R.dimen.lq_widget_clear_font_size);
		setSize(width, height);
		mIconRect = iconRect;
		mTitleRect = titleRect;
		loadResource();
		
		mCleanNode = new UIView();
		mCleanNode.setSize(mBgSprite.getSize());
		mCleanNode.addChild(mBrushSprite);
		// Order -1 keeps the background beneath the brush sprite, which was added at the default
		// order.
		mCleanNode.addChild(mBgSprite, -1);
		
		mRadarNode = new UIView();
		// Draw order inside the radar: grey circle at -3 lowest, then background and colour sweep
		// at the default, fan at 1, fengshan at 2 and fan shadow at 3 on top.
		mRadarNode.addChild(mCleanFengShan, 2);
		mRadarNode.addChild(mCleanFan, 1);
		mRadarNode.addChild(mCleanFanShadow, 3);
		mRadarNode.addChild(mFengShanBg);
		mRadarNode.addChild(mCleanCircleGrey, -3);
		mCleanProgressColor = new UIProgressTimer(mCleanProgressColorSprite);
		mCleanProgressColor.setPercentage(0);
		mRadarNode.addChild(mCleanProgressColor);
		
		// Ripple circles start hidden; UICleanCircleAction.start shows each one and its stop hides
		// it again.
		mCleanCircle01.setVisible(false);
		mCleanCircle02.setVisible(false);
		mCleanCircle03.setVisible(false);
		mCleanCircle04.setVisible(false);
		mCleanCircle05.setVisible(false);
		mCleanCircle06.setVisible(false);
		mCleanCircle07.setVisible(false);
		// Forces every circle to a width-by-width square, matching the size scaleClearFengShanMian
		// already gave them.
		mCleanCircle01.setSize(width, width);
		mCleanCircle02.setSize(width, width);
		mCleanCircle03.setSize(width, width);
		mCleanCircle04.setSize(width, width);
		mCleanCircle05.setSize(width, width);
		mCleanCircle06.setSize(width, width);
		mCleanCircle07.setSize(width, width);
		
		mIconView = new UINode();
		mIconView.setSize(mBgSprite.getSize());
		// Fits the background-sized icon into the icon rectangle: a 120-wide rectangle and a
		// 240-wide background give scale 0.5.
		mIconView.setScale(mIconRect.width/mBgSprite.getWidth());
		
		// The radar node takes the grey circle's size, which obtainCleanPos and the vertical
		// positions below read.
		mRadarNode.setSize(mCleanCircleGrey.getSize());
		
		addChild(mRadarNode);//添加圆形扇面的效果根节点
		addChild(mCleanCircle01 ,-4);
		addChild(mCleanCircle02 ,-4);
		addChild(mCleanCircle03 ,-4);
		addChild(mCleanCircle04 ,-4);
		addChild(mCleanCircle05 ,-4);
		addChild(mCleanCircle06 ,-4);
		addChild(mCleanCircle07 ,-4);
		// Circles at -4 and the star at -5 draw under the radar node, which is added at the
		// default order.
		addChild(mCleanStar ,-5);
		
		// Starts in the default state, which hides the radar and shows the clean node.
		setState(STATE_DEFALUT);
	
		mTaskKillerManager = LQTaskKillerManager.getInstance();
		// The manager calls onTaskUpdate on this listener when memory figures change; dispose
		// removes it again.
		mTaskKillerManager.registerLQTaskerListener(mTaskKillerListener);
		
		mTextTTF = new UITextLabelTTF("", "", FONT_SIZE, true);
		mTextTTF.setAnchorPoint(0.5f, 0.5f);
		mTextTTF.ignoreAnchorPointForPosition(false);
		// Dividing by 2.1 instead of 2 sets the label centre slightly off the vertical middle: for
		// a node height of 210, y is 100 rather than 105.
		mTextTTF.setPosition(mCleanNode.getWidth()/2,mCleanNode.getHeight()/2.1f);
		mTextTTF.setFontFillColor(Color.valueOf(obtainMemoryPercentStringColor()));
		String text;
		// Falls back to 45 when the percent string is empty; the radial bar below gets the same 45
		// through the text.equals("45") test, and a real reading of 45 gives the same result
		// either way.
		if(TextUtils.isEmpty(getMemoryPercentString())){
			text = "45";
		}else{
			text = getMemoryPercentString();
		}
		mTextTTF.setString(text+"%");
		mOldCleanValue = Integer.parseInt(getMemoryPercentString());
		mCleanNode.addChild(mTextTTF);
		setOnClickListener(this);
		
		// The _red sprite goes into the first timer, which setPercentage shows at 70 and above,
		// and the _green sprite into the second, shown below 70.
		mProgressRadial = new UIProgressTimer2Sprite(mProgressSprite_red, mProgressSprite_green);
		mProgressRadial.setType(0);
		int precent = text.equals("45")?45:Integer.parseInt(getMemoryPercentString());
		mProgressRadial.setPercentage(precent);
		// Places the composite at its own half size inside mCleanNode.
		mProgressRadial.setPosition(mProgressRadial.getWidth()/2.0f, mProgressRadial.getHeight()/2.0f);
		mCleanNode.addChild(mProgressRadial);
        
        if(mTitleText == null){
            LFIconManager iconMgr = LFIconManager.getInstance();
            String textStyle = iconMgr.getTextStyle();
            String titleString = ((Context)Gdx.cntx.getApplicationContext()).getResources().getString(R.string.live_task_killer_string);
            if(!TextUtils.isEmpty(textStyle)) {
                mTitleText = new UITextLabelTTF(titleString, textStyle, fontSize,
                       titleRect.getWidth(), titleRect.getHeight(), UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, textFactory);
            } else {
                mTitleText = new UITextLabelTTF(titleString, "", fontSize,
                       titleRect.getWidth(), titleRect.getHeight(), UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, textFactory);
            }
            mTitleText.ignoreAnchorPointForPosition(true);}
        // The title box takes the title rectangle's size and the x offset centres it: a 200-wide
        // widget and a 160-wide title give x 20.
        mTitleText.setSize(mTitleRect.width, mTitleRect.height);
        float textSizeWidth = (width - mTitleText.getWidth()) / 2.0f;
        mTitleText.setPosition(textSizeWidth, iconRect.y);
        addChild(mTitleText);
        // Title colour: the desktop font colour setting wins when non-empty, otherwise the icon
        // manager's text colour is used.
        if(Gdx.cntx!=null){
			Context mContext = (Context)Gdx.cntx.getApplicationContext();
			String fontColor =  LauncherConfig.getDesksettingFontColor(mContext);
			if(!TextUtils.isEmpty(fontColor)){
				mTitleText.setFontFillColor(Color.valueOf(fontColor));
			}else{
			    mTitleText.setFontFillColor(Color.valueOf(LFIconManager.getInstance().getIconTextColor()));
			}}
		mIconView.addChild(mCleanNode);
		addChild(mIconView);
		mIconView.ignoreAnchorPointForPosition(false);
		mIconView.setAnchorPoint(0.5f,0.5f);
		// The anchor is the centre, so x is the rectangle's left edge plus half the scaled width,
		// and y flips the rectangle against the widget height: height 200, rect y 20, rect height
		// 120 and scaled height 120 give 200 + 60 - 20 - 120 = 120.
		mIconView.setPosition(mIconRect.x + (mIconView.getWidth()*(mIconRect.width/mBgSprite.getWidth()))/2.0f,
				getHeight() + (mIconView.getHeight()*(mIconRect.width/mBgSprite.getWidth()))/2.0f -mIconRect.y - mIconRect.height);
		// Radar layers sit at the radar node's horizontal middle and half its height; the star and
		// circles are children of the widget, so they add poss[1] themselves, matching the radar
		// node being shifted by poss[1] below.
		float[] poss = obtainCleanPos(titleRect);
		mCleanFengShan.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mCleanProgressColor.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mCleanFan.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mCleanFanShadow.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mFengShanBg.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mCleanCircleGrey.setPosition(poss[0], mRadarNode.getHeight()/2.0f);
		mCleanStar.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);

		mCleanCircle01.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle02.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle03.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle04.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle05.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle06.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		mCleanCircle07.setPosition(poss[0], poss[1]+mRadarNode.getHeight()/2.0f);
		
		mRadarNode.setPosition(0, poss[1]);
		
		// makeShadowBackground is empty here, so mShadowBackground stays null and
		// setIconShadowVisible does nothing unless makeShadowBackground is overridden to set it.
		makeShadowBackground();
		setIconShadowVisible();
		// The icon_shadow setting re-runs setIconShadowVisible through mSettingsChangeObserver;
		// the other four registrations route to onReceive on this widget.
		SettingsNotifier.addObserver(this, mSettingsChangeObserver, "icon_shadow", null);
		LanguageNotifier.addLanguageObserver(this, this, null);
		LFIconTextColorNotification.registerIconTextColorChange(this, this, null);

		FontChangeNotifier.addFontObserver(this, this, null);
		FontColorNotifier.addObserver(this, this, null);
	}
	
	/**
	 * x is the radar's horizontal middle. y depends on the screen height cast to int: exactly 1134
	 * gives a third of the title height and anything else the whole title height, so a title
	 * height of 60 gives 20 or 60.
	 */
	private float []obtainCleanPos(LFRectangle titleRect){
		float []poss = new float[2];
		float h= Gdx.graphics.getHeight();
		poss[0]= mRadarNode.getWidth()/2.0f;
		switch ((int)h) {
		case 1134:
			poss[1] = titleRect.getHeight()/3.0f;
			break;
		default:
			poss[1] = titleRect.getHeight();
			break;
		}
		return poss;
	}
	
	/**
	 * Each sprite and interpolator is created only while its field is null. Textures come from
	 * EFResourceManager with linear filtering, and each sprite is placed at its own half size. All
	 * but the background, brush and the two progress sprites are first squared to the widget width
	 * by scaleClearFengShanMian, so their positions use the new size.
	 */
	private void loadResource(){
		if(mBgSprite == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(bg_name);
			textTure.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			mBgSprite = new UISprite(textTure);
			mBgSprite.setPosition(mBgSprite.getWidth() / 2.0f, mBgSprite.getHeight() / 2.0f);
		}
		
		if(mBrushSprite == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(brush_name);
			textTure.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			mBrushSprite = new UISprite(textTure);
			mBrushSprite.setPosition(mBrushSprite.getWidth() / 2.0f, mBrushSprite.getHeight() / 2.0f);
		}
		
		if(mProgressSprite_green == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(progress_name_green);
			textTure.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			mProgressSprite_green = new UISprite(textTure);
			mProgressSprite_green.setPosition(mProgressSprite_green.getWidth() / 2.0f, mProgressSprite_green.getHeight() / 2.0f);
		}
		
		if(mProgressSprite_red == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(progress_name_red);
			textTure.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			mProgressSprite_red = new UISprite(textTure);
			mProgressSprite_red.setPosition(mProgressSprite_red.getWidth() / 2.0f, mProgressSprite_red.getHeight() / 2.0f);
		}
		
		if(mCleanFengShan == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(radar_name);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanFengShan = new UISprite(textTure);
			scaleClearFengShanMian(mCleanFengShan);
			mCleanFengShan.setPosition(mCleanFengShan.getWidth() / 2.0f, mCleanFengShan.getHeight() / 2.0f);
		}
		
		if(mCleanProgressColorSprite == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_fengshan_bg);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanProgressColorSprite = new UISprite(textTure);
			scaleClearFengShanMian(mCleanProgressColorSprite);
			mCleanProgressColorSprite.setPosition(mCleanProgressColorSprite.getWidth() / 2.0f, mCleanProgressColorSprite.getHeight() / 2.0f);
		}
		
		if(mCleanStar == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_star);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanStar = new UISprite(textTure);
			scaleClearFengShanMian(mCleanStar);
			mCleanStar.setPosition(mCleanStar.getWidth() / 2.0f, mCleanStar.getHeight() / 2.0f);
			mCleanStar.setVisible(false);
		}
		
		if(mCleanFan == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_fan);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanFan = new UISprite(textTure);
			scaleClearFengShanMian(mCleanFan);
			mCleanFan.setPosition(mCleanFan.getWidth() / 2.0f, mCleanFan.getHeight() / 2.0f);
		}
		
		if(mCleanFanShadow == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_fan_shadow);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanFanShadow = new UISprite(textTure);
			scaleClearFengShanMian(mCleanFanShadow);
			mCleanFanShadow.setPosition(mCleanFanShadow.getWidth() / 2.0f, mCleanFanShadow.getHeight() / 2.0f);
		}
		
		if(mFengShanBg == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(fengshan_bg);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mFengShanBg = new UISprite(textTure);
			scaleClearFengShanMian(mFengShanBg);
			mFengShanBg.setPosition(mFengShanBg.getWidth() / 2.0f, mFengShanBg.getHeight() / 2.0f);
		}
		
		if(mCleanCircleGrey == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_grey);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircleGrey = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircleGrey);
			mCleanCircleGrey.setPosition(mCleanCircleGrey.getWidth() / 2.0f, mCleanCircleGrey.getHeight() / 2.0f);
		}
		
		if(mCleanCircle01 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_01);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle01 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle01);
			mCleanCircle01.setPosition(mCleanCircle01.getWidth() / 2.0f, mCleanCircle01.getHeight() / 2.0f);
		}
		
		if(mCleanCircle02 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_02);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle02 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle02);
			mCleanCircle02.setPosition(mCleanCircle02.getWidth() / 2.0f, mCleanCircle02.getHeight() / 2.0f);
		}
		
		// Circles 03, 05 and 07 reuse the clean_circle_01 texture, and 04 and 06 the
		// clean_circle_02 texture; each still gets its own sprite so the actions can drive them
		// separately.
		if(mCleanCircle03 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_01);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle03 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle03);
			mCleanCircle03.setPosition(mCleanCircle03.getWidth() / 2.0f, mCleanCircle03.getHeight() / 2.0f);
		}
		
		if(mCleanCircle04 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_02);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle04 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle04);
			mCleanCircle04.setPosition(mCleanCircle04.getWidth() / 2.0f, mCleanCircle04.getHeight() / 2.0f);
		}
		
		if(mCleanCircle05 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_01);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle05 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle05);
			mCleanCircle05.setPosition(mCleanCircle05.getWidth() / 2.0f, mCleanCircle05.getHeight() / 2.0f);
		}
		
		if(mCleanCircle06 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_02);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle06 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle06);
			mCleanCircle06.setPosition(mCleanCircle06.getWidth() / 2.0f, mCleanCircle06.getHeight() / 2.0f);
		}
		
		if(mCleanCircle07 == null){
			Texture textTure = EFResourceManager.getInstance().getTexture(clean_circle_01);
			textTure.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
			mCleanCircle07 = new UISprite(textTure);
			scaleClearFengShanMian(mCleanCircle07);
			mCleanCircle07.setPosition(mCleanCircle07.getWidth() / 2.0f, mCleanCircle07.getHeight() / 2.0f);
		}
		// Curves for the ripple circles load from internal assets under this folder; odd-numbered
		// circles use the max curves and even ones the min curves, each with separate alpha and
		// scale files.
		String path = "lqwidget/clear/clean_curve_bin/";
		if(mClean_circle_max_alpha_01 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_alpha_01.bin");
			mClean_circle_max_alpha_01 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_alpha_03 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_alpha_03.bin");
			mClean_circle_max_alpha_03 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_alpha_05 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_alpha_05.bin");
			mClean_circle_max_alpha_05 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_alpha_07 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_alpha_07.bin");
			mClean_circle_max_alpha_07 = new UIAEBezierInterpolator(address);
		}
		
		if(mClean_circle_max_scale_01 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_scale_01.bin");
			mClean_circle_max_scale_01 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_scale_03 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_scale_03.bin");
			mClean_circle_max_scale_03 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_scale_05 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_scale_05.bin");
			mClean_circle_max_scale_05 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_max_scale_07 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_max_scale_07.bin");
			mClean_circle_max_scale_07 = new UIAEBezierInterpolator(address);
		}
		
		if(mClean_circle_min_alpha_02 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_alpha_02.bin");
			mClean_circle_min_alpha_02 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_min_alpha_04 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_alpha_04.bin");
			mClean_circle_min_alpha_04 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_min_alpha_06 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_alpha_06.bin");
			mClean_circle_min_alpha_06 = new UIAEBezierInterpolator(address);
		}
		
		if(mClean_circle_min_scale_02 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_scale_02.bin");
			mClean_circle_min_scale_02 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_min_scale_04 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_scale_04.bin");
			mClean_circle_min_scale_04 = new UIAEBezierInterpolator(address);
		}
		if(mClean_circle_min_scale_06 == null){			
			FileHandle address = Gdx.files.internal(path+"clean_circle_min_scale_06.bin");
			mClean_circle_min_scale_06 = new UIAEBezierInterpolator(address);
		}

		// Percent ranges for the ripples: odd circles fade from 50 to 0 opacity and grow from 70
		// to 100 scale; even circles fade from 100 to 0 and grow from 80 to 100.
		if(mCleanCircle_max_alpha == null){
			mCleanCircle_max_alpha = new CleanCircleData();
			mCleanCircle_max_alpha.mType = mCleanCircle_max_alpha.TYPE_ALPHA;
			mCleanCircle_max_alpha.mBegin = 50.0f;
			mCleanCircle_max_alpha.mEnd = 0.0f;
		}
		if(mCleanCircle_max_scale == null){
			mCleanCircle_max_scale = new CleanCircleData();
			mCleanCircle_max_scale.mType = mCleanCircle_max_scale.TYPE_SCALE;
			mCleanCircle_max_scale.mBegin = 70.0f;
			mCleanCircle_max_scale.mEnd = 100.0f;
		}
		if(mCleanCircle_min_alpha == null){
			mCleanCircle_min_alpha = new CleanCircleData();
			mCleanCircle_min_alpha.mType = mCleanCircle_min_alpha.TYPE_ALPHA;
			mCleanCircle_min_alpha.mBegin = 100.0f;
			mCleanCircle_min_alpha.mEnd = 0.0f;
		}
		if(mCleanCircle_min_scale == null){
			mCleanCircle_min_scale = new CleanCircleData();
			mCleanCircle_min_scale.mType = mCleanCircle_min_scale.TYPE_SCALE;
			mCleanCircle_min_scale.mBegin = 80.0f;
			mCleanCircle_min_scale.mEnd = 100.0f;
		}
	}
	
	/**
	 * Makes the sprite a square whose side is the widget's current width, so it depends on setSize
	 * having run first.
	 */
	private void scaleClearFengShanMian(UISprite sprite){
		sprite.setSize(getWidth(), getWidth());
	}
	
	/**
	 * SCANNING shows the radar and hides the clean node; DEFALUT and CLEAN do the opposite;
	 * FLIPING stores the state and changes nothing.
	 */
	private void setState(int state) {
		mState = state;
		if (mState == STATE_SCANNING) {
			mRadarNode.setVisible(true);
			mCleanNode.setVisible(false);
		} else if (mState == STATE_DEFALUT) {
			mRadarNode.setVisible(false);
			mCleanNode.setVisible(true);
		} else if (mState == STATE_CLEAN) {
			mRadarNode.setVisible(false);
			mCleanNode.setVisible(true);
		} else if (mState == STATE_FLIPING) {
		}

	}
	
	/**
	 * First phase: the whole widget shrinks to scale 0 over 0.26; its stop hides icon and title,
	 * shows the radar and starts runRadarNodeAction.
	 */
	private void runCleanNode(){
		UIScaleToAction scaleToAction = UIScaleToAction.obtain(CLEAN_ZHENGMIAN_SCALE_ACTION_DURATION,0.0f);
		scaleToAction.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction action, float value) {
			}
			
			@Override
			public void onActionStop(UIAction action) {
				setStatCleanStopActionInit(CLEAN_ZHENGMIAN_SCALE);
				runRadarNodeAction();
				
			}
			
			@Override
			public void onActionStart(UIAction action) {
			}
		});
		runAction(scaleToAction);
	}
	/**
	 * Second phase: the widget scales back from 0 to 1 over 0.43 with the radar showing, then the
	 * fan scan starts.
	 */
	private void runRadarNodeAction(){
		UIScaleToAction scaleToAction = UIScaleToAction.obtain(0.43f,1.0f);
		scaleToAction.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction action, float value) {				
			}
			
			@Override
			public void onActionStop(UIAction action) {
				// This flag has no case in the switch, so only the call to runRadarScanAction has
				// an effect here.
				setStatCleanStopActionInit(CLEAN_BEIMIAN_SCALE_STOP);
				runRadarScanAction();
				
			}
			
			@Override
			public void onActionStart(UIAction action) {
			}
		});
		runAction(scaleToAction);
	}
	
	/**
	 * Fourth phase, run on mRadarNode rather than on the widget: the radar shrinks to 0.3 over
	 * 0.36, then the stop resets the widget scale, hides the radar, shows the star fully opaque
	 * and starts the star spin.
	 */
	private void runHideRadarNodeAction(){
		UIScaleToAction uiscToAction = UIScaleToAction.obtain(CLEAN_HIDE_BEIMIAN_ACTION_DURATION, 0.3f);
		uiscToAction.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction action, float value) {
			}
			
			@Override
			public void onActionStop(UIAction action) {
				setStatCleanStopActionInit(CLEAN_HIDE_BEIMIAN);
				runStarAction();
			}
			
			@Override
			public void onActionStart(UIAction action) {
			}
		});
		mRadarNode.runAction(uiscToAction);
	}

	/**
	 * Fifth phase on the star: an eased rotation for 0.9, then fade-out and shrink to 0 together
	 * over 0.26. The sequence's stop restores visibility and sets the widget to scale 0.1 before
	 * runCleanIconAction grows it.
	 */
	private void runStarAction(){
		UIRotateByAction mUIFoundSDAnimAction = UIRotateByAction.obtain(SCAN_ACTION_STAR_ACTION_DURATION, CLEAN_STAR_ROTATE_ACTION_SCAN_ANGLE);
		UIInterpolator mClassicEaseOutInterpolator1 = InterpolatorFactory.
				createInterpolator(31);
		UIEaseInterpolationAction mUISlideAction1 = UIEaseInterpolationAction.
				obtain(mUIFoundSDAnimAction, mClassicEaseOutInterpolator1);		
		
		UIFadeOutAction fadeOutAction = UIFadeOutAction.obtain(CLEAN_STAR_ACTION_DURATION);
		UIScaleToAction scaleToAction = UIScaleToAction.obtain(CLEAN_STAR_ACTION_DURATION,0.0f);
		UIParallelAction parallelAction = UIParallelAction.obtain(fadeOutAction, scaleToAction);
		UISequenceAction sequenAction = UISequenceAction.obtain(mUISlideAction1, parallelAction);
		
		sequenAction.addListener(new UIAction.UIActionListener() {
			
			@Override
			public void onActionUpdate(UIAction action, float value) {
			}
			
			@Override
			public void onActionStop(UIAction action) {
				setStatCleanStopActionInit(CLEAN_STAR_ACTION_STOP);
				runCleanIconAction();
			}
			
			@Override
			public void onActionStart(UIAction action) {
			}
		});
		mCleanStar.runAction(sequenAction);
	}
	
	/**
	 * Sixth phase: restores the icon face, then posts the scale-in through postRunnable so it runs
	 * on a later pass of the render loop, skipping it if the widget has been disposed by then. The
	 * scale runs from the 0.1 set by CLEAN_STAR_ACTION_STOP to 1 over 0.3, and its stop starts the
	 * bar animation.
	 */
	private void runCleanIconAction(){
		mRadarNode.setVisible(false);
		mCleanNode.setVisible(true);
		mIconView.setVisible(true);
		Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    if (!isDisposed()) {
                        UIScaleToAction scaleToAction = UIScaleToAction.obtain(CLEAN_ICON_SCALE_IN_ACTION_DURATION,1.0f);
                        scaleToAction.addListener(new UIAction.UIActionListener() {

                            @Override
                            public void onActionUpdate(UIAction action, float time) {
                            }

                            @Override
                            public void onActionStop(UIAction action) {
                                runCleanAction();
                            }

                            @Override
                            public void onActionStart(UIAction action) {
                            }
                        });
                        runAction(scaleToAction);
                    }
                }
            });

	}

	/**
	 * Applies the visibility and scale changes due at the end of each phase; the caller starts the
	 * next phase right after. Flags with no case, CLEAN_BEIMIAN_SCALE_STOP included, do nothing.
	 */
	private void setStatCleanStopActionInit(int FlagState){
		switch (FlagState) {
		case CLEAN_ZHENGMIAN_SCALE:
			mIconView.setVisible(false);
			mTitleText.setVisible(false);
			mRadarNode.setVisible(true);
			break;
		// Reached when the fan scan ends; shows the star ahead of the radar shrink.
		case CLEAN_FENGSHAN_RUN_ACTION:
			if(!mCleanStar.isVisible()){
				mCleanStar.setVisible(true);
			}
			
			break;
		case CLEAN_HIDE_BEIMIAN:
			setScale(1.0f);
			mRadarNode.setVisible(false);
			mCleanStar.setVisible(true);
			mCleanStar.setOpacity(1.0f);
			break;
		// Scale 1 is set and visibility restored, then the widget is set to 0.1 so the following
		// scale-in grows from a small size rather than appearing at full size.
		case CLEAN_STAR_ACTION_STOP:
			setScale(1.0f);
			mRadarNode.setScale(1.0f);
			mTitleText.setVisible(true);
			mIconView.setVisible(true);
			mCleanStar.setScale(1.0f);
			mCleanStar.setVisible(true);
			setVisible(true);
			setScale(0.1f);
			break;

		default:
			break;
		}
		
		}
	
	/**
	 * Final phase: reads fresh totals after the cleanup and turns them into a used percent with
	 * long integer division, e.g. total 4000 and usable 1000 give 100 - 25 = 75. Does nothing once
	 * dispose has cleared the manager.
	 */
	private void runCleanAction(){
		if(mTaskKillerManager!=null){
			
			mTotalMemoryValue = mTaskKillerManager.getTotalMemoryValue();
			mUseAbleMemoryValue = mTaskKillerManager.getUsableMemoryValue();
			runCleanAction(100-mUseAbleMemoryValue*100/mTotalMemoryValue);
		}
	}
	
    /**
     * Third phase: spins mCleanFengShan by SCAN_ANGLE with an eased rotation over 1.9, then waits
     * 0.15. Starting the sequence also starts the colour sweep and the ripples, and
     * setState(STATE_SCANNING) swaps the radar in for the clean node. When it ends the star is
     * shown and the radar shrink begins.
     */
    private void runRadarScanAction() {
        UIRotateByAction mUIFoundSDAnimAction = UIRotateByAction.obtain(SCAN_ACTION_DURATION, SCAN_ANGLE);
		UIInterpolator mClassicEaseOutInterpolator1 = InterpolatorFactory.
				createInterpolator(32);
		UIEaseInterpolationAction mUISlideAction1 = UIEaseInterpolationAction.
				obtain(mUIFoundSDAnimAction, mClassicEaseOutInterpolator1);
		
		UIDelayTimeAction mUIDelayTimeAction = UIDelayTimeAction.obtain(DELAY_ACTION_DURATION);		
		UISequenceAction sequenceActionShan = UISequenceAction.obtain(mUISlideAction1, mUIDelayTimeAction);
		sequenceActionShan.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionStop(UIAction action) {
				setStatCleanStopActionInit(CLEAN_FENGSHAN_RUN_ACTION);
				runHideRadarNodeAction();
			}

			@Override
			public void onActionStart(UIAction action) {
				runCleanFengShanProgressAction();
				runCleanCircleAnimation();
			}

			@Override
			public void onActionUpdate(UIAction action, float time) {
			}
		});
		mCleanFengShan.runAction(sequenceActionShan);
		setState(STATE_SCANNING);
	}
	
	/**
	 * Starts two actions on each of the seven circles, one for opacity and one for scale. The
	 * shared template must get its target and curve before each constructor call because the
	 * action copies them there. Durations grow from about 0.67 for circle 01 to about 2.63 for
	 * circle 07; whichever of a circle's two actions stops first hides it.
	 */
	private void runCleanCircleAnimation(){
		mCleanCircle_max_alpha.mTarget = mCleanCircle01;
		mCleanCircle_max_alpha.mInterpolator = mClean_circle_max_alpha_01;
		UICleanCircleAction action_alpha_01 = new UICleanCircleAction(0.6666667f, mCleanCircle_max_alpha);		
		mCleanCircle_max_scale.mTarget = mCleanCircle01;
		mCleanCircle_max_scale.mInterpolator = mClean_circle_max_scale_01;
		UICleanCircleAction action_scale_01 = new UICleanCircleAction(0.8f, mCleanCircle_max_scale);		
		mCleanCircle01.runAction(action_scale_01);
		mCleanCircle01.runAction(action_alpha_01);
		
		mCleanCircle_min_alpha.mTarget = mCleanCircle02;
		mCleanCircle_min_alpha.mInterpolator = mClean_circle_min_alpha_02;
		UICleanCircleAction action_alpha_02 = new UICleanCircleAction(1.0333333f, mCleanCircle_min_alpha);		
		mCleanCircle_min_scale.mTarget = mCleanCircle02;
		mCleanCircle_min_scale.mInterpolator = mClean_circle_min_scale_02;
		UICleanCircleAction action_scale_02 = new UICleanCircleAction(0.9f, mCleanCircle_min_scale);		
		mCleanCircle02.runAction(action_scale_02);
		mCleanCircle02.runAction(action_alpha_02);
		
		mCleanCircle_max_alpha.mTarget = mCleanCircle03;
		mCleanCircle_max_alpha.mInterpolator = mClean_circle_max_alpha_03;
		UICleanCircleAction action_alpha_03 = new UICleanCircleAction(1.3666667f, mCleanCircle_max_alpha);		
		mCleanCircle_max_scale.mTarget = mCleanCircle03;
		mCleanCircle_max_scale.mInterpolator = mClean_circle_max_scale_03;
		UICleanCircleAction action_scale_03 = new UICleanCircleAction(1.3f, mCleanCircle_max_scale);		
		mCleanCircle03.runAction(action_scale_03);
		mCleanCircle03.runAction(action_alpha_03);
		
		mCleanCircle_min_alpha.mTarget = mCleanCircle04;
		mCleanCircle_min_alpha.mInterpolator = mClean_circle_min_alpha_04;
		UICleanCircleAction action_alpha_04 = new UICleanCircleAction(1.6f, mCleanCircle_min_alpha);		
		mCleanCircle_min_scale.mTarget = mCleanCircle04;
		mCleanCircle_min_scale.mInterpolator = mClean_circle_min_scale_04;
		UICleanCircleAction action_scale_04 = new UICleanCircleAction(1.4666667f, mCleanCircle_min_scale);		
		mCleanCircle04.runAction(action_scale_04);
		mCleanCircle04.runAction(action_alpha_04);
		
		mCleanCircle_max_alpha.mTarget = mCleanCircle05;
		mCleanCircle_max_alpha.mInterpolator = mClean_circle_max_alpha_05;
		UICleanCircleAction action_alpha_05 = new UICleanCircleAction(2.0f, mCleanCircle_max_alpha);		
		mCleanCircle_max_scale.mTarget = mCleanCircle05;
		mCleanCircle_max_scale.mInterpolator = mClean_circle_max_scale_05;
		UICleanCircleAction action_scale_05 = new UICleanCircleAction(1.8666667f, mCleanCircle_max_scale);		
		mCleanCircle05.runAction(action_scale_05);
		mCleanCircle05.runAction(action_alpha_05);
		
		
		mCleanCircle_min_alpha.mTarget = mCleanCircle06;
		mCleanCircle_min_alpha.mInterpolator = mClean_circle_min_alpha_06;
		UICleanCircleAction action_alpha_06 = new UICleanCircleAction(2.2333333f, mCleanCircle_min_alpha);		
		mCleanCircle_min_scale.mTarget = mCleanCircle06;
		mCleanCircle_min_scale.mInterpolator = mClean_circle_min_scale_06;
		UICleanCircleAction action_scale_06 = new UICleanCircleAction(2.1f, mCleanCircle_min_scale);		
		mCleanCircle06.runAction(action_scale_06);
		mCleanCircle06.runAction(action_alpha_06);
		
		mCleanCircle_max_alpha.mTarget = mCleanCircle07;
		mCleanCircle_max_alpha.mInterpolator = mClean_circle_max_alpha_07;
		UICleanCircleAction action_alpha_07 = new UICleanCircleAction(2.6333334f, mCleanCircle_max_alpha);		
		mCleanCircle_max_scale.mTarget = mCleanCircle07;
		mCleanCircle_max_scale.mInterpolator = mClean_circle_max_scale_07;
		UICleanCircleAction action_scale_07 = new UICleanCircleAction(2.5f, mCleanCircle_max_scale);		
		mCleanCircle07.runAction(action_scale_07);
		mCleanCircle07.runAction(action_alpha_07);
	}
	/**
	 * 100 to 0 then 0 to 100, each over 1, on the radar's colour sweep; it runs alongside the 1.9
	 * plus 0.15 fan sequence.
	 */
	private void runCleanFengShanProgressAction(){
		UIProgressFromToAction uiProgressFromToAction1 = UIProgressFromToAction.obtain(CLEAN_ACTION_FENGSHAN_PROGRESS_DURATION, 100f, 0.0f);
		UIProgressFromToAction uiProgressFromToAction2 = UIProgressFromToAction.obtain(CLEAN_ACTION_FENGSHAN_PROGRESS_DURATION, 0.0f, 100.0f);
		UISequenceAction seqAction = UISequenceAction.obtain(uiProgressFromToAction1, uiProgressFromToAction2);
		mCleanProgressColor.runAction(seqAction);
	}
	
	/**
	 * Colours the label for the current reading and animates the bar over 0.5 from its current
	 * value to the lower of mOldCleanValue and endPercent: with the label at 62 at click time, a
	 * new reading of 65 animates to 62 and a reading of 48 animates to 48. The action's stop
	 * returns the state to default and shows the toast.
	 */
	private void runCleanAction(float endPercent){
		mTextTTF.setFontFillColor(Color.valueOf(obtainMemoryPercentStringColor()));
		float current = mProgressRadial.getPercentage();
		UIFromToAction actionInterval;
		if(mOldCleanValue<endPercent){
			actionInterval= new UIFromToAction(CLEAN_ACTION_DURATION, current ,mOldCleanValue);
		}else{
			actionInterval= new UIFromToAction(CLEAN_ACTION_DURATION, current ,endPercent);
		}
		mProgressRadial.runAction(actionInterval);
		setState(STATE_CLEAN);
	}
	/**
	 * 根据内存占比显示颜色（占用达到70%显示红色，低于70%显示绿色）
	 */
	private  String obtainMemoryPercentStringColor() {
		// Compares the integer percent with threshold: 69 picks the first colour string, 70 or
		// more the second.
		int mMemoryPercentString = Integer.parseInt(getMemoryPercentString());
		String mTextColor;
		if(mMemoryPercentString < threshold) {
			mTextColor = "53d22c";
		} else {
			mTextColor = "ff4126";
		}
		return mTextColor;

	}
	
	 /**
	  * Runs on the thread started by onClick. It acts only in the default state and with a
	  * manager, recording the running task list, usable memory and task count before autoCleanup
	  * so toastShow can compare afterwards.
	  */
	 public void clean(){
		   LQTaskKillerManager manager = mTaskKillerManager;
		   if (manager != null && mState == STATE_DEFALUT){
	    	mRunningTaskInfo = manager.getRunningTaskInfos();
	    	mOldValue = manager.getUsableMemoryValue();
	    	mOldNumber = getRunningAppNumber();
	    	manager.autoCleanup(0);
		  }
	}
	 
	 /**
	  * Usage is 100 minus the usable share, with the share truncated by long division: total 3000
	  * and usable 1000 give 33, so "67". mTotalMemoryValue and mUseAbleMemoryValue are overwritten
	  * as a side effect.
	  */
	 private String getMemoryPercentString(){
		mTotalMemoryValue = mTaskKillerManager.getTotalMemoryValue();
		mUseAbleMemoryValue = mTaskKillerManager.getUsableMemoryValue();
		int percent = (int)(mUseAbleMemoryValue*100/mTotalMemoryValue);
		return Integer.toString(100-percent);
	 }

	/**
	 * Called by the manager on memory changes; sets label colour, text and bar to the new percent
	 * and requests a frame so the change is drawn.
	 */
	private LQTaskKillerListener mTaskKillerListener = new LQTaskKillerListener(){

		@Override
		public void onTaskUpdate() {
		    mTextTTF.setFontFillColor(Color.valueOf(obtainMemoryPercentStringColor()));
		    mTextTTF.setString(String.valueOf(Integer.parseInt(getMemoryPercentString())+"%"));
            int mPercentage = Integer.parseInt(getMemoryPercentString());
            mProgressRadial.setPercentage(mPercentage);
            Gdx.graphics.requestRendering();
        }
	 };
	/**
	 * Stops the widget's and the bar's actions, detaches from the manager, then removes and
	 * disposes the main nodes before removing the language, font and font-colour observers.
	 * Clearing mTaskKillerManager makes clean() and runCleanAction() skip their work afterwards.
	 */
	@Override
	public void dispose() {
		stopAllActions();
		mProgressRadial.stopAllActions();
		mTaskKillerManager.removeLQTaskerListener(mTaskKillerListener);
		mTaskKillerManager = null;
		if(mBgSprite!= null){
			mBgSprite.removeFromParent();
			mBgSprite.dispose();
		}
		
		if(mCleanNode!=null){
			mCleanNode.removeFromParent();
			mCleanNode.dispose();
		}
		
		if(mRadarNode!=null){
			mRadarNode.removeFromParent();
			mRadarNode.dispose();
		}
		
		if(mTextTTF!=null){
			mTextTTF.removeFromParent();
			mTextTTF.dispose();
		}
		
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);
		FontColorNotifier.removeObserver(this);
		
		super.dispose();
	}
	
	@Override
	public void onClick(UIView view, UIInputEvent event) {
		// Parsed before the running-action check, so a click during an animation still overwrites
		// mOldCleanValue; "58%" gives 58.
		mOldCleanValue = Integer.parseInt(mTextTTF.getString().replace("%", ""));
		// When nothing is running, the cleanup runs off the calling thread and the animation is
		// started.
		if(!hasRunAction(view)){
			new Thread(){
				@Override
				public void run() {
					clean();
				}
			}.start();
			// The animation starts at once on this thread while cleanup proceeds on the other; the
			// final bar phase reads memory figures only after the whole chain has run.
			runCleanNode();
		}
		
	}
	
	/**
	 * 判断当前View是否有正在执行的动作
	 */
	private boolean hasRunAction(UIView view) {
		boolean hasAction = false;
		// The view must be a DynamicClear. Its children with all their descendants and the view
		// itself are checked.
		ArrayList<UINode> list = ((DynamicClear)view).getChildren();
		for (UINode node : list) {
			if (hasRunActionInTree(node)) {
				hasAction = true;
				break;
			}
		}
		if(!hasAction){
			// The shrink, regrow and scale-in phases run their actions on the widget itself, so
			// this last check catches them when no child is animating.
			hasAction = getActionManager().getNumberOfRunningActionsInTarget(view) != 0;
		}
		return hasAction;
	}

	/**
	 * Depth-first: true as soon as the node or any descendant has a running action; a node whose
	 * children are null counts as a leaf.
	 */
	private boolean hasRunActionInTree(UINode node) {
		if (getActionManager().getNumberOfRunningActionsInTarget(node) != 0) {
			return true;
		}
		ArrayList<UINode> children = node.getChildren();
		if (children != null) {
			for (UINode child : children) {
				if (hasRunActionInTree(child)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reports a square whose side is the icon manager's icon-text icon size.
	 */
	@Override
	protected float[] onMeasure(){
        float []iconSize = new float[2];
        float obtainSize = LFIconManager.getInstance().getIconTextIconSize();
        iconSize[0] = obtainSize;
        iconSize[1] = obtainSize;
		return iconSize;
	}

    @Override
    protected void onLayout() {

    }

    @Override
	protected void initView() {
		
	}

	/**
	 * Shows the shadow node only when it exists and an application context is available; this
	 * method never hides it.
	 */
	private void setIconShadowVisible(){
		Context mContext = (Context)Gdx.cntx.getApplicationContext();
		if(mShadowBackground != null && mContext != null){
			mShadowBackground.setVisible(true);
		}
	}
	
	protected void makeShadowBackground(){

	}
	
    /**
     * Ignores the arguments and places the widget at its own half width and half height.
     */
    @Override
    public void setPosition(float x, float y) {
       super.setPosition(getWidth()/2, getHeight()/2);
    }

	/**
	 * Called for the icon_shadow setting registered in the constructor.
	 */
	private UINotificationListener mSettingsChangeObserver = new UINotificationListener(){

		@Override
		public void onReceive(Object userObject) {
			setIconShadowVisible();
		}
		
	};
	
	/**
	 * show notice：when finish accelerating.
	 */
	private void toastShow(){
		Context mContext = (Context)Gdx.cntx.getApplicationContext();
		Resources mResouces = mContext.getResources();

		// Both counts come from getRunningAppNumber, which reads the list stored by clean(); a
		// negative difference is clamped to 0.
		int currentNumber = getRunningAppNumber();
		int number = mOldNumber - currentNumber;
		if (number < 0){
			number = 0;
		}
		
		if(mTaskKillerManager!=null){
			mCurrentValue = mTaskKillerManager.getUsableMemoryValue();
			// Freed memory is usable memory now minus usable memory before autoCleanup, formatted
			// by LQTaskKillerUtils.toMemoryString.
			long value = mCurrentValue - mOldValue;
			
			String string  = LQTaskKillerUtils.toMemoryString(value);
			// When the freed amount formats as exactly "1M", the first such run shows the _best_1
			// text and sets isRepet, later ones the _best_2 text; any other amount shows the
			// count-and-size message and clears isRepet. Every toast sits at a sixth of the screen
			// height.
			if("1M".equals(string)){
				if(isRepet){
					LFToastUtil.showMessage(mContext, mResouces.getString(R.string.live_task_killer_clean_up_to_the_best_2), 0, Gdx.graphics.getHeight()/6);
				}else{
					LFToastUtil.showMessage(mContext, mResouces.getString(R.string.live_task_killer_clean_up_to_the_best_1), 0, Gdx.graphics.getHeight()/6);
					isRepet = true;
				}

			}else{
				LFToastUtil.showMessage(mContext, mResouces.getString(R.string.live_task_killer_clean_up_1)+number+mResouces.getString(R.string.live_task_killer_clean_up_2)
						+ string+mResouces.getString(R.string.live_task_killer_clean_up_3), 0, Gdx.graphics.getHeight()/6);
				isRepet = false;
			}
		}
	}
	
	/**
	 * Zero until clean() has stored a task list.
	 */
	public int getRunningAppNumber() {
		return mRunningTaskInfo != null ? mRunningTaskInfo.size() : 0;
	}
	
	
	/**
	 * Interval action that moves mProgressRadial linearly between two percentages and mirrors the
	 * value in the label; its stop ends the cleanup cycle.
	 */
	private class UIFromToAction extends UIActionInterval{

		protected float mFromPercentage;
		protected float mToPercentage;
		
		public  UIFromToAction(float duration, float fromPercentage, float toPercentage){
			super();
			this.initWithDuration(duration, fromPercentage, toPercentage);
		}

		@Override
		public void start(UINode target) {
			super.start(target);
		}

		protected boolean initWithDuration(float duration,
				float fromPercentage, float toPercentage) {
			boolean result = false;

			if (super.initWithDuration(duration)) {
				result = true;
				mFromPercentage = fromPercentage;
				mToPercentage = toPercentage;
			}

			return result;
		}

		@Override
		public void update(float t) {
			// Linear step: from 80 to 40 at t 0.5 gives 60. setPercentage then sets opacities by
			// the 70 split, and the block below overrides them when the range crosses 70.
			float scale = mFromPercentage + (mToPercentage - mFromPercentage)*t;
			mProgressRadial.setPercentage(scale);
			// For 80 to 40 at t 0.5 each timer gets opacity 0.5, cross-fading the two sprites
			// instead of switching at once. The 70 here, the one in UIProgressTimer2Sprite and
			// threshold are separate values and must change together.
			if (mFromPercentage > 70.0f && mToPercentage < 70.0f){ 
				if (mFromPercentage > mToPercentage)
					mProgressRadial.setAlpha(1.0f - t);
				else if(mFromPercentage < mToPercentage)
					mProgressRadial.setAlpha(t);
			}
			// The label shows the clamped bar value truncated to an int, so 59.8 shows "59%".
			mTextTTF.setString((int)mProgressRadial.getPercentage()+"%");
			super.update(t);
		}
		@Override
		public void stop() {
			// Returns to the default state before the toast, which lets the next click's clean()
			// run.
			setState(STATE_DEFALUT);
			toastShow();
			super.stop();
        }
	}
	
	/**
	 * Stacks two progress timers over different sprites with one shared percentage; after
	 * setPercentage at most one is opaque, while setAlpha blends them.
	 */
	private class UIProgressTimer2Sprite extends UINode{
		
		public UIProgressTimer mProgressTimer1;
		public UIProgressTimer mProgressTimer2;
		protected float mPercentage;
		
		public UIProgressTimer2Sprite(UISprite spirte1, UISprite spirte2){
			mProgressTimer1 = new UIProgressTimer(spirte1);
			mProgressTimer1.setPosition(mProgressTimer1.getWidth()/2.0f, mProgressTimer1.getHeight()/2.0f);
			mProgressTimer2 = new UIProgressTimer(spirte2);
			mProgressTimer2.setPosition(mProgressTimer2.getWidth()/2.0f, mProgressTimer2.getHeight()/2.0f);
			addChild(mProgressTimer1);
			addChild(mProgressTimer2);
		}
		
		/**
		 * Values are clamped to 0..100, so 120 stores 100 and -5 stores 0; an equal value skips
		 * the clamp but is still reapplied to both timers. At 70 or more the first timer gets
		 * opacity 1 and the second 0, below 70 the reverse.
		 */
		public void setPercentage(float fercentage){
			if (fercentage != mPercentage) {
				mPercentage = Math.max(Math.min(fercentage, 100f), 0.0f);
			}
			mProgressTimer1.setPercentage(mPercentage);
			mProgressTimer2.setPercentage(mPercentage);
			float p=0;
			if (mPercentage>= 70.0f)
				p = 1.0f;
			else
				p = 0.0f;
			mProgressTimer1.setOpacity(p);
			mProgressTimer2.setOpacity(1.0f - p);
		}
		
		/**
		 * Tags both timers with the given value; the constructor passes 0.
		 */
		public void setType(int type){
			mProgressTimer1.setTag(type);
			mProgressTimer2.setTag(type);
		}
		
		public float getPercentage(){
			return mPercentage;
		}
		
		@Override
		public void dispose() {
			mProgressTimer1.dispose();
			mProgressTimer2.dispose();
			super.dispose();
		}

		/**
		 * Gives opacity f to the first timer and 1 - f to the second, so 0.3 gives 0.3 and 0.7.
		 */
		public void setAlpha(float f){
			mProgressTimer1.setOpacity(f);
			mProgressTimer2.setOpacity(1.0f - f);			
		}
		
	}
	
	/**
	 * Drives one ripple circle's scale or opacity along a curve loaded from a .bin file, using its
	 * own copy of the given data so later edits to the shared templates don't reach it.
	 */
	private class UICleanCircleAction extends UIActionInterval{
		private CleanCircleData mCleanCircleData;

		/**
		 * The copy is taken here, so the template values at construction time are the ones the
		 * action uses.
		 */
		public UICleanCircleAction(Float duration, CleanCircleData data) {
			mDuration = duration;
			mCleanCircleData = new CleanCircleData();
			if(data!=null){
				mCleanCircleData.mType = data.mType;
				mCleanCircleData.mTarget = data.mTarget;
				mCleanCircleData.mInterpolator = data.mInterpolator;
				mCleanCircleData.mBegin = data.mBegin;
				mCleanCircleData.mEnd = data.mEnd;
			}
		}

		/**
		 * Shows the circle and sets opacity 0 before the first update applies the curve.
		 */
		@Override
		public void start(UINode target) {
			if(mCleanCircleData!=null){
				mCleanCircleData.mTarget.setVisible(true);
				mCleanCircleData.mTarget.setOpacity(0f);
			}
			super.start(target);
		}

		@Override
		public void stop() {
			if(mCleanCircleData!=null){
				mCleanCircleData.mTarget.setVisible(false);
			}
			super.stop();
		}

		/**
		 * value = begin + (end - begin) * curve(t): for the odd-circle scale range 70 to 100 and a
		 * curve value of 0.5 the scale is 0.85; for the odd alpha range 50 to 0 it gives opacity
		 * 0.25. Type 0 changes nothing.
		 */
		@Override
		public void update(float t) {
			UINode target = mCleanCircleData.mTarget;
			float value = mCleanCircleData.mBegin + 
					(mCleanCircleData.mEnd - mCleanCircleData.mBegin) * 
					mCleanCircleData.mInterpolator.getInterpolation(t);
			if(mCleanCircleData.mType == mCleanCircleData.TYPE_SCALE ){
				target.setScale(value/100.0f);
			}else if(mCleanCircleData.mType == mCleanCircleData.TYPE_ALPHA ){
				target.setOpacity(value/100.0f);
			}
			super.update(t);
		}
		
		
	}

	/**
	 * Type, target, curve and a begin and end in percent for one ripple property; mType 0 matches
	 * neither TYPE_ALPHA nor TYPE_SCALE.
	 */
	private class CleanCircleData{
		public final int TYPE_ALPHA = 1;
		public final int TYPE_SCALE = 2;
		public int mType = 0;
		public UINode mTarget;
		public float mBegin;
		public float mEnd;
		public UIInterpolator mInterpolator;
	}

	/**
	 * Handles the notifications registered in the constructor by their string keys: icon text
	 * colour sets the title to the label colour, a language change reloads the title string, a
	 * font change swaps the font only when its name differs, and the font colour key applies a
	 * non-empty desktop font colour.
	 */
	@Override
	public void onReceive(Object userObject) {
	    if("icon_text_color_change".equals(userObject)){
            if(mTitleText !=null){
                LFIconManager iconManager  = LFIconManager.getInstance();
                mTitleText.setFontFillColor(Color.valueOf(iconManager.getLabelTextColor()));
            }
        }else if("language_changed".equals(userObject)){
            String clearString = ((Context)Gdx.cntx.getApplicationContext()).getResources().getString(R.string.live_task_killer_string);
            if(mTitleText != null){
                mTitleText.setString(clearString);
            }
        }else if("font_changed".equals(userObject)){
            if(mTitleText!=null){
                LFIconManager iconManager = LFIconManager.getInstance();
                String oldTextStyle = mTitleText.getFontName();
                String newTextStyle = iconManager.getTextStyle();
                if(!oldTextStyle.equals(newTextStyle)) {
                    mTitleText.setFontName(newTextStyle);
                }
            }

        }else if(FontColorNotifier.fontColorKey.equals(userObject)){
			if(mTitleText !=null &&  Gdx.cntx!=null){
				Context mContext = (Context)Gdx.cntx.getApplicationContext();
				String fontColor =  LauncherConfig.getDesksettingFontColor(mContext);
				if(!TextUtils.isEmpty(fontColor)){
					mTitleText.setFontFillColor(Color.valueOf(fontColor));
				}
			}
		}
	}
	
}
