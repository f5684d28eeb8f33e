/*
 * Base view for the drawer's top bar, which switches between the apps and widgets tabs. It keeps
 * the current tab tag, starting at the apps tag, holds one tab-change listener, and lets
 * subclasses supply an optional background.
 */
package com.milarix.launcherframework.views.drawer;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;

public abstract class AbsAppbar extends  UIView implements UIPageControlListener{
	public static final int ANIMATION_APP_2_WIDGET 											= 0;
	public static final int ANIMATION_WIDGET_2_APP 											= 1;
	public static final int TAB_APP 														= 0;
	public static final int TAB_WIDGET 														= 1;
	
	public static final int SWITCH_TYPE_FADE 												= 0;
	public static final int SWITCH_TYPE_SLIPPING											= 1;
	public static final int SWITCH_TYPE_PAGE_SLIPPING										= 2;
	
	/**
	 * mCurrentTabTag : 当前显示的TAB
	 */
	protected String mCurrentTabTag = AbsApplist.APPS_TAB_TAG;
	
	protected OnTabChangeListener mOnTabChangeListener;
	
	/**
	 * 顶部图标切换监听
	 *
	 */
	public interface OnTabChangeListener {
		/**
		 * 切换
		 * @param toWhich 切换到的icon标签
		 */
		public void onTabChanged(int toWhich, String tag);
		/**
		 * 切换结束
		 * @param toWhich 切换到的icon标签
		 */
		public void onTabChangedEnd(int toWhich, String tag);
	}

	public AbsAppbar() {
		super();
	}
	
	public abstract void setupFromXml(XmlReader.Element xmlReader);
	
	public void setCurrentTabTag(String mCurrentTabTag) {
		this.mCurrentTabTag = mCurrentTabTag;
	}

	public String getCurrentTabTag() {
		return mCurrentTabTag;
	}
	
	protected UINineSprite mBackgroundSprite;
	
	protected UINineSprite onCreateBackground(){
		return null;
	}
	
	/**
	 * The background is sized to the bar's current width and height, so call this after the bar is
	 * sized. Z-order -1 draws it behind the other children. With the default onCreateBackground
	 * returning null, nothing is added.
	 */
	public void addBackground(){
		mBackgroundSprite = onCreateBackground();
		if(mBackgroundSprite != null){
			mBackgroundSprite.ignoreAnchorPointForPosition(true);
			mBackgroundSprite.setSize(getWidth(), getHeight());
			addChild(mBackgroundSprite, -1);
		}
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		// Only one listener is kept; setting another replaces it.
		mOnTabChangeListener = listener;
	}

}
