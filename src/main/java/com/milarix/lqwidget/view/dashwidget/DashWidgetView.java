/*
 * Placeholder launcher widget that listens for a notification named after its own widget ID. When
 * one arrives, it asks its callback to drop the placeholder and to build the real widget from the
 * posted component. The constructor registers the listener and dispose unregisters it. In between,
 * initView, onMeasure and onLayout size the view to one centered sprite, and only the music ID
 * gives that sprite an image.
 */
package com.milarix.lqwidget.view.dashwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.launcherframework.R;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;

/**
 * Placeholder widget that swaps itself for a real widget once the item of that widget is posted.
 */
public class DashWidgetView extends LQWidgetPluginView implements UIClickListener, UINotificationListener{
	public static final String DASH_WIDGET_ACTION = "com.milarix.launcher.dashwidget";
	public static final String DASH_WIDGET_PACKGNAME = "com.milarix.lqwidget.dashwidget";
	public static final int DASH_WIDGET_TAG = 131;
	public static final int DASH_WIDGET_TAG_MUSIC = 132;
	public static final int DASH_WIDGET_TAG_GALLERY = 133;
	
	public static final long DASH_WIDGET_ID = 1000856L;
	public static final long DASH_WIDGET_ID_MUSIC = 1000854L;
	
	/**
	 * Alias of DASH_WIDGET_ID, so both names compare equal to the same ID.
	 */
	public static final long WIDGET_ZUHEWIDGET_ID = DASH_WIDGET_ID;
	
	public static final String DASH_WIDGET_FILENAME = "dashwidget_config.xml";
	public static final String DASH_WIDGET_COMBINATION_PIC = "dashwidget_combination.png";
	public static final String DASH_WIDGET_MUSIC_PIC = "dashwidget_music.png";
	
	public static final String DASH_WIDGET_DOWN_ADD_ZUHE_PACKAGENAME = "com.lqwidget.group";
	
	public static final String DASH_WIDGET_DOWN_ADD_MUSIC_PACKAGENAME = "com.widget.musicwidget";
	
	/**
	 * Single child sprite; its size is the size the whole view reports from onMeasure.
	 */
	private UISprite mContent;
	
	/**
	 * May be null, in which case onReceive ignores every notification.
	 */
	private DashWidgetCallBack mCallBack;

	public DashWidgetView(LQWidgetInfo widgetinfo, DashWidgetCallBack callBack) {
		super(widgetinfo);
		// The notification name is the widget ID as decimal text, so only a post whose action is
		// that same text reaches this view. It is read after the super call has received the
		// widget info.
		DashWidgetUpdateNotifacation.registerWidgetUpdated(this, this, mLQWidgetInfo.getWidgetID() + "");
		mCallBack = callBack;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		mContent = new UISprite();
		addChild(mContent);
		if(mLQWidgetInfo != null){
			// The bitmap is decoded from the application resources and uploaded under a key built
			// from its hash code, and the tag marks the view as the music variant. Any other ID
			// leaves the sprite with no texture.
			Context context = (Context)Gdx.cntx.getApplicationContext();
			if(mLQWidgetInfo.getWidgetID() == DASH_WIDGET_ID_MUSIC){ // 音乐影集的dashwidget
				Bitmap getBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.dashwidget_music);
				Texture texture = EFResourceManager.getInstance().updateTexture(getBmp.hashCode() + "", getBmp);
				mContent.setTexture(texture);
				mContent.setSize(texture.getWidth(), texture.getHeight());
				this.setTag(DASH_WIDGET_TAG_MUSIC);
			}
		}
	}

	@Override
	protected float[] onMeasure() {
		float width = mContent.getWidth();
		float height = mContent.getHeight();
		return new float[] {width, height};
	}

	@Override
	protected void onLayout() {
		// The sprite is placed at the midpoint of the view, so it stays centered whatever size the
		// layout gives.
		mContent.setPosition(getWidth()/2, getHeight()/2);
	}

	@Override
	public void onReceive(Object data){
		if(mCallBack != null){
			// Removal is requested before the replacement. A payload of any type other than
			// ComponentItemInfo fails the cast below with a ClassCastException.
			mCallBack.removeDashWidget(this);
			// The scene posts the ResolvedWidgetItemInfo of the widget app that was installed.
			ComponentItemInfo info = (ComponentItemInfo) data;
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(info.componentName.getPackageName(),info.componentName.getClassName());
			intent.setComponent(componentName);
			// The placeholder's item info is edited in place: package, class and an explicit
			// intent now point at the posted component, while the app widget ID handed on is the
			// placeholder's own.
			LQWidgetInfo mLqWidgetInfo = (LQWidgetInfo) this.getItemInfo();
			mLqWidgetInfo.packageName = info.componentName.getPackageName();
			mLqWidgetInfo.className = info.componentName.getClassName();
			mLqWidgetInfo.intent = intent;
			mCallBack.replaceWithTrueWidget(mLqWidgetInfo, mLQWidgetInfo.appWidgetId);
		}
	}

	@Override
	public void onClick(UIView target, UIInputEvent event) {
		
	}

	@Override
	public void dispose() {
		super.dispose();
		// Dropping every observer held for this view means no later post reaches a disposed
		// placeholder.
		DashWidgetUpdateNotifacation.unRegisterWidgetUpdated(this);
	}

}
