/*
 * Hosts a tab strip and a content area over an optional background; subclasses create each part
 * through the onCreate hooks and place them in setupLayout and setupItem. initTab or updateTab
 * pairs each tab item with a content node by index in mTabMap. display, setTab and resetTab look
 * up the selected node, resize the whole view to that node's height plus the strip's height, and
 * place both parts by TabLocation.
 */
package com.milarix.launcherframework.views.tab;

import com.badlogic.gdx.Gdx;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.views.LFTabContentContainer;
import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.LFTabWidgetContainer.TabWidgetItem;
import com.milarix.launcherframework.views.OnTabItemClickListener;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab 基类
 * 
 */
public abstract class AbsTab extends UIView {
	/**
	 * Log tag used when display or updateDisplay runs before any tab mapping exists.
	 */
	private static String TAG = LFTabContentContainer.class.getSimpleName();
	/**
	 * Y position used by display when tabs are on top and mCenterLocation is Bottom.
	 */
	protected float mBottom;

	public static enum TabLocation {
		Top, Bottom
	}

	/**
	 * 配置中心在屏幕中的位置
	 */
	public static enum CenterLocation {
		Top, Bottom
	}
	
	/**
	 * Places an optional image to the left of a text label, both centred vertically, and sizes
	 * itself to fit: with density 2, a 40x40 image and a 100x30 label give a 150x40 view, with the
	 * image centred at (20, 20) and the label at (100, 20).
	 */
	public static class LFTextImageView extends UIView {
		private UITextLabelTTF textLable;
		private float mGap = Gdx.graphics.getDensity() * 5;
		
		public LFTextImageView(UISprite image, UITextLabelTTF text) {
			textLable = text;
			float height;
			float width;
			// If text is null, nothing is added and the size stays unset.
			if(image != null && text != null) {
				height = Math.max(image.getHeight(), text.getHeight());
				width = image.getWidth() + mGap + text.getWidth();

				setSize(width, height);
				
				image.setPosition(image.getWidth() / 2, height / 2);
				text.setPosition(image.getWidth() + mGap + text.getWidth() / 2, height / 2);

				addChild(image);
				addChild(text);
			} else if(image == null && text != null) {
				height = text.getHeight();
				width = text.getWidth();
				
				setSize(width, height);
				text.setPosition(text.getWidth()/2, height/2);
				addChild(text);
			}
		}
		
		public UITextLabelTTF getTextLable() {
			return textLable;
		}
	}
	

	protected TabLocation mTabLocation;// tab location
	protected CenterLocation mCenterLocation;
	protected LFTabWidgetContainer mTabWidgetContainer;
	protected LFTabContentContainer mTabContentContainer;
	/**
	 * Maps each tab item to the content node shown when it is selected; it is filled by initTab,
	 * or by updateTab only while it is empty.
	 */
	protected HashMap<TabWidgetItem, UINode> mTabMap = new HashMap<LFTabWidgetContainer.TabWidgetItem, UINode>();
	protected UINode mBackground;
	/**
	 * Set by display only when the item has a mapped node.
	 */
	protected TabWidgetItem mCurrentSelectedTabItem;
	protected LFTabCallback mTabCallback;

	private AbsTab() {
		try {
			mTabContentContainer = onCreateTabContentContainer();
			mTabWidgetContainer = onCreateTabWidgetContainer();
			mBackground = onCreateBackground();

			int width = 480;
			int height = 800;
			if(Gdx.graphics != null) {
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
			setupLayout(width, height);
			initializeBackground();
			initializeTabContent();
			initializeTabWidget();

			// 布局
			layout(mTabContentContainer, mTabWidgetContainer);

			setupItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields are assigned first so the onCreate hooks and setupLayout can read them; the hooks run
	 * before any subclass field initializer. An exception from any step is printed and swallowed,
	 * which skips the remaining steps.
	 */
	public AbsTab(TabLocation location, LFTabCallback callback) {
		mTabLocation = location;
		mTabCallback = callback;

		try {
			mTabContentContainer = onCreateTabContentContainer();
			mTabWidgetContainer = onCreateTabWidgetContainer();

			// Falls back to 480x800 when libGDX has no graphics instance yet.
			int width = 480;
			int height = 800;
			if(Gdx.graphics != null) {
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
			setupLayout(width, height);
			// The background is created after setupLayout, so resizing done inside setupLayout
			// cannot reach it; the setSize overrides check it for null.
			mBackground = onCreateBackground();

			// Each initialize step skips a part that is null or already has a parent.
			initializeBackground();
			initializeTabContent();
			initializeTabWidget();

			// 布局
			layout(mTabContentContainer, mTabWidgetContainer);

			setupItem();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * mCenterLocation is set only after this(...) returns, so the hooks, setupLayout, layout and
	 * setupItem all see it as null.
	 */
	public AbsTab(TabLocation location, CenterLocation centerLocation, LFTabCallback callback) {
		this(location, callback);

		mCenterLocation = centerLocation;
	}

	public float getTabWidgetHeight() {
		return mTabWidgetContainer.getHeight();
	}

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		if(mTabWidgetContainer != null)
			mTabWidgetContainer.setOnTabItemClickListener(listener);
	}

	public LFTabWidgetContainer getTabWidgetContainer() {
		return mTabWidgetContainer;
	}

	public TabLocation getTabLocation() {
		return mTabLocation;
	}

	public LFTabContentContainer getTabContentContainer() {
		return mTabContentContainer;
	}

	public UINode getBackground() {
		return mBackground;
	}

	public ArrayList<TabWidgetItem> getTabWidgetItemList() {
		return mTabWidgetContainer.getTabWidgetItemList();
	}

	/**
	 * Returns null until a tab with a mapped node has been displayed.
	 */
	public UINode getSelectedUIView() {
		return mTabMap.get(getSelectedTabItem());
	}

	public TabWidgetItem getSelectedTabItem() {
		return mCurrentSelectedTabItem;
	}

	public void setTabIndicator(UINode tabSlideIndicator) {
		mTabWidgetContainer.setTabIndicator(tabSlideIndicator);
	}
	
	public UINode getTabIndicator() {
		return mTabWidgetContainer.getTabIndicator();
	}
	
	public void setTabIndicatorArrow(UINode tabIndicatorArrow) {
		mTabWidgetContainer.setTabIndicatorArrow(tabIndicatorArrow);
	}

	// 背景随容器一起调整大小
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		if(mBackground != null)
			mBackground.setHeight(height);
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		if(mBackground != null)
			mBackground.setWidth(width);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		if(mBackground != null)
			mBackground.setSize(width, height);
	}

	/**
	 * 返回创建后台容器(即：框的背景)
	 * 
	 * @return
	 */
	protected abstract UINode onCreateBackground();

	/**
	 * 返回内容容器
	 *
	 * @return
	 */
	protected abstract LFTabContentContainer onCreateTabContentContainer();

	/**
	 * 返回LFTabWidgetContainer 对象
	 * 
	 * @return
	 */
	protected abstract LFTabWidgetContainer onCreateTabWidgetContainer();

	protected void initializeTabWidget() {
		if(mTabWidgetContainer != null && mTabWidgetContainer.getParentNode() == null)
			addChild(mTabWidgetContainer);
	}

	protected void initializeTabContent() {
		if(mTabContentContainer != null && mTabContentContainer.getParentNode() == null)
			addChild(mTabContentContainer);
	}

	protected void initializeBackground() {
		if(mBackground != null && mBackground.getParentNode() == null)
			addChild(mBackground, -1);
	}

	/**
	 * With Top, both parts are anchored top-left: the strip's top sits at this view's height and
	 * the content just below it, e.g. at 520 for a height of 600 and a strip of 80. Otherwise
	 * anchors are ignored, the strip sits at the origin and the content starts at the strip's
	 * height.
	 */
	protected void layout(UINode tabContentContent, UINode tabWidgetContainer) {
		if(mTabLocation != null && !mTabLocation.equals(TabLocation.Bottom)) {
			if(mTabLocation.equals(TabLocation.Top)) {
				tabContentContent.ignoreAnchorPointForPosition(false);
				tabContentContent.setAnchorPoint(0, 1);
				tabContentContent.setPosition(0, getHeight() - tabWidgetContainer.getHeight());

				tabWidgetContainer.ignoreAnchorPointForPosition(false);
				tabWidgetContainer.setAnchorPoint(0, 1);
				tabWidgetContainer.setPosition(0, getHeight());
			}
		} else {
			tabWidgetContainer.ignoreAnchorPointForPosition(true);
			tabWidgetContainer.setPosition(0, 0);

			tabContentContent.ignoreAnchorPointForPosition(true);
			tabContentContent.setPosition(0, tabWidgetContainer.getHeight());
		}

	}

	/**
	 * Pairs the lists by index; a repeated tab item keeps its last node. Empty lists pass the size
	 * check but fail at get(0).
	 */
	public void initTab(ArrayList<TabWidgetItem> tabWidgets, ArrayList<UINode> tabContents) {
		if(tabWidgets.size() != tabContents.size())
			throw new RuntimeException("the TabItem size must equals to UIView size");

		// 初始化tab 与 uiview 映射关系
		mTabMap.clear();
		int size = tabWidgets.size();
		for (int i = 0; i < size; i++) {
			mTabMap.put(tabWidgets.get(i), tabContents.get(i));
		}// end for

		mTabWidgetContainer.setupTab(tabWidgets);
		display(tabWidgets.get(0));
		//在display(tabWidgets.get(0));后 调用changeTabState(tabWidgets.get(0));
		mTabWidgetContainer.changeTabState(tabWidgets.get(0));
	}

	public void updateTab(ArrayList<TabWidgetItem> tabWidgets, ArrayList<UINode> tabContents) {
		if(tabWidgets.size() != tabContents.size())
			throw new RuntimeException("the TabItem size must equals to UIView size");
		// The map is filled only while it is empty; later calls only size-check tabContents, keep
		// the existing pairs, update the strip and re-lay out the current tab.
		boolean isInit = mTabMap.size() == 0 ? true : false;
		if(isInit) {
			// 初始化tab 与 uiview 映射关系
			mTabMap.clear();
			int size = tabWidgets.size();
			for (int i = 0; i < size; i++) {
				mTabMap.put(tabWidgets.get(i), tabContents.get(i));
			}// end for
		}
		if(isInit) {
			mTabWidgetContainer.setupTab(tabWidgets);
			display(tabWidgets.get(0));
			//在display(tabWidgets.get(0));后 调用changeTabState(tabWidgets.get(0));
			mTabWidgetContainer.changeTabState(tabWidgets.get(0));
		} else {
			mTabWidgetContainer.updateTab(tabWidgets);
			updateDisplay();
		}

	}

	/**
	 * 更新显示位置
	 * 
	 * @param tabItem
	 */
	public void display(TabWidgetItem tabItem) {
		// Only logs when no mapping exists and carries on; an item with no mapped node then leaves
		// everything unchanged.
		if(mTabMap.isEmpty())
			Logger.logError(TAG, "you should initialize the container by call initContainer(ArrayList<TabItem> items,ArrayList<UINode> childs) method");

		// 找到当前显示的UIView
		UINode currentUIView = mTabMap.get(tabItem);
		if(currentUIView != null) {
			mCurrentSelectedTabItem = tabItem;
			// 设置内容UI大小
			mTabContentContainer.setSize(currentUIView.getWidth(), currentUIView.getHeight());
			// 当前tabHost位置
			setSize(getWidth(), currentUIView.getHeight() + getTabWidgetHeight());

			// The whole height is content plus strip, e.g. 700 + 80 = 780, which puts the strip at
			// 780 and the content at 700 when tabs are on top. This view goes to mBottom only when
			// mCenterLocation is Bottom; otherwise, including null, it goes to the screen height.
			if(mTabLocation != null && mTabLocation.equals(TabLocation.Top)) {
				if(mCenterLocation != null && !mCenterLocation.equals(CenterLocation.Top)) {
					setPosition(0, mBottom);
				} else {
					setPosition(0, Gdx.graphics.getHeight());
				}
				mTabContentContainer.setPosition(0, getHeight() - getTabWidgetHeight());
				mTabWidgetContainer.setPosition(0, getHeight());
			} else {
				// With a Bottom or null location, the strip sits at the origin and the content
				// directly above it.
				mTabContentContainer.setPosition(0, getTabWidgetHeight());
				mTabWidgetContainer.setPosition(0, 0);
			}

			// Only display hands the node to the content container; updateDisplay repositions
			// without this call.
			mTabContentContainer.showTabContent(currentUIView);

		}// end if
	}
	
	/**
	 * 更新当前TAB显示
	 */
	public void updateDisplay() {
		// Repeats display's sizing and placement for the current selection without showing
		// content; with tabs on top and a Bottom center location it uses y 0 instead of mBottom.
		if(mTabMap.isEmpty())
			Logger.logError(TAG, "you should initialize the container by call initContainer(ArrayList<TabItem> items,ArrayList<UINode> childs) method");

		// 找到当前显示的UIView
		UINode currentUIView = mTabMap.get(mCurrentSelectedTabItem);
		if(currentUIView != null) {
			// 设置内容UI大小
			mTabContentContainer.setSize(currentUIView.getWidth(), currentUIView.getHeight());
			// 当前tabHost位置
			setSize(getWidth(), currentUIView.getHeight() + getTabWidgetHeight());

			if(mTabLocation != null && mTabLocation.equals(TabLocation.Top)) {
				if(mCenterLocation != null && !mCenterLocation.equals(CenterLocation.Top)) {
					setPosition(0, 0);
				} else {
					setPosition(0, Gdx.graphics.getHeight());
				}
				mTabContentContainer.setPosition(0, getHeight() - getTabWidgetHeight());
				mTabWidgetContainer.setPosition(0, getHeight());
			} else {
				mTabContentContainer.setPosition(0, getTabWidgetHeight());
				mTabWidgetContainer.setPosition(0, 0);
			}

		}// end if
	}

	public void onTabWidgetAnimationStart() {
		mTabWidgetContainer.onAnimationStart();

	}

	public void onTabWidgetAnimationStop() {

		mTabWidgetContainer.onAnimationStop();

	}

	/**
	 * 重置先显示第一个tab对应的content内容
	 */
	public void resetTab() {
		// Shows the first tab without calling changeTabState, unlike setTab.
		ArrayList<TabWidgetItem> tabWidgetItems = getTabWidgetItemList();
		if(tabWidgetItems != null && tabWidgetItems.size() > 0) {
			display(tabWidgetItems.get(0));
		}
	}

	/**
	 * 设置当前显示的TAB索引
	 */
	public void setTab(int tabIndex) {
		ArrayList<TabWidgetItem> tabWidgetItems = getTabWidgetItemList();
		// Out-of-range indexes and empty lists are ignored.
		if(tabWidgetItems != null && tabWidgetItems.size() > 0 && tabIndex >= 0 && tabIndex < tabWidgetItems.size()) {
			display(tabWidgetItems.get(tabIndex));
			//在display后 调用changeTabState
			mTabWidgetContainer.changeTabState(tabWidgetItems.get(tabIndex));
		}
	}

	/**
	 * 指定当前UI视图
	 */
	protected abstract void setupItem();

	/**
	 * 设置页面View显示位置与属性等
	 */
	protected abstract void setupLayout(int displayWidth, int displayHeight);

	/**
	 * 请求tab微件容器重新布局
	 */
	private void requestTabWidgetLayout() {
		mTabWidgetContainer.requestLayout();
	}
}
