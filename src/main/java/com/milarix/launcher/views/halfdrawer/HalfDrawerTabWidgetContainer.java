/*
 * The tab strip of the half drawer. setupLayout reads the strip height, title font, and underline
 * size and colour from the layout XML, then rebuilds the indicator container. start2 uses those
 * values to build one tab item per entry of a string array resource and selects the first, so it
 * must run after setupLayout. Language and font change notifications update the existing titles in
 * place. The observers registered in the constructor are removed in dispose.
 */
package com.milarix.launcher.views.halfdrawer;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;

import lf.launcher.R;

public class HalfDrawerTabWidgetContainer extends LFTabWidgetContainer {
	private float itemFontSize = 0;
	private Color itemFontColor = null;
	private float lineHeight = 0;
	private float lineWidth = 0;
	private Color lineColor = null;

	public HalfDrawerTabWidgetContainer(AbsTab tabFrame, AbsTab.TabLocation tabLocation) {
		super(tabFrame, tabLocation);
		
		LanguageNotifier.addLanguageObserver(this, new LanguageListener(), null);
		FontChangeNotifier.addFontObserver(this, new FontStyleListener(), null);
	}

	@Override
	public void setupLayout(int surfaceWidthPortrait, int surfaceHeightPortrait, int surfaceWidthLandscape, int surfaceHeightLandscape, XmlReader.Element layout) {
		// read this tab data from xml config
		float height = layout.getFloat("all_widget_height");
		setSize(surfaceWidthLandscape, height);

		itemFontSize = layout.getFloat("all_widget_item_font_size");
		itemFontColor = Color.valueOf(layout.get("all_widget_item_font_color"));
		lineHeight = layout.getFloat("all_widget_item_line_height");
		lineWidth = layout.getFloat("all_widget_item_line_width");
		lineColor = Color.valueOf(layout.get("all_widget_item_line_color"));

		// The old indicator container is emptied, removed and disposed only when it is attached to
		// a parent.
		if (mTabIndicatorContainer != null) {
			if (mTabIndicatorContainer.getParentNode() != null) {
				mTabIndicatorContainer.removeAllChildren();
				mTabIndicatorContainer.removeFromParent();
				mTabIndicatorContainer.dispose();
			}
		}

		mTabIndicatorContainer = onCreateTabIndicatorContainer(layout);
		initializeTabIndicatorContainer();
	}

	@Override
	public void updateLayout() {

	}

	/**
	 * changeTabState on the first item needs at least one title. Gdx.cntx must therefore be set
	 * and the string array must not be empty.
	 */
	public ArrayList<TabWidgetItem> start2() {
		ArrayList<TabWidgetItem> tabItemList = new ArrayList<TabWidgetItem>();

		// build one tab item per configured tab title
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			String[] tabItems = context.getResources().getStringArray(R.array.mi_half_drawer_screen_tab_widgets);
			LFIconManager iconManager = LFIconManager.getInstance();
			for (int i = 0; i < tabItems.length; i++) {
				// The selected underline is a full-opacity bar of lineWidth by lineHeight,
				// anchored at its bottom-left corner.
				UIColorView selectedBackground = new UIColorView(lineColor);
				selectedBackground.setAnchorPoint(0, 0);
				selectedBackground.ignoreAnchorPointForPosition(false);
				selectedBackground.setSize(lineWidth, lineHeight);

				UITextLabelTTF string = new UITextLabelTTF(tabItems[i], iconManager.getTextStyle(), itemFontSize, itemFontColor);
				AbsTab.LFTextImageView textImageView = new AbsTab.LFTextImageView(null, string);

				UIColorView normalBackground = new UIColorView(lineColor);
				// The normal underline is drawn at 20% opacity and two-thirds of the selected
				// height; for example, a lineHeight of 6 gives 4.
				normalBackground.setOpacity(0.2f);
				normalBackground.setAnchorPoint(0, 0);
				normalBackground.ignoreAnchorPointForPosition(false);
				normalBackground.setSize(lineWidth, lineHeight / 3 * 2);

				TabWidgetItem tabItem = new HalfDrawerTabItem(i, mTabLocation, selectedBackground, normalBackground, null, textImageView);
				tabItemList.add(tabItem);
			}
		}

		setupTab(tabItemList);

		changeTabState(tabItemList.get(0));

		return tabItemList;
	}
	
	@Override
	public void dispose() {
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);
		
		super.dispose();
	}

	class LanguageListener implements UINotificationListener {

		@Override
		public void onReceive(Object inputParam) {
			if(Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if(context != null) {
					String[] tabItems = context.getResources().getStringArray(R.array.mi_half_drawer_screen_tab_widgets);
					try {
						// Titles are matched to items by index and updated only when the item
						// count equals the array length; otherwise nothing changes. Exceptions,
						// such as a failed cast of the title view, are printed and swallowed.
						if(mTabWidgetItemList != null && mTabWidgetItemList.size() == tabItems.length) {
							for(int i = 0; i < tabItems.length; i++) {
								AbsTab.LFTextImageView tabWidgetNameImageView = (AbsTab.LFTextImageView)mTabWidgetItemList.get(i).getTabWidgetTitle();
								UITextLabelTTF tabWidgetName = tabWidgetNameImageView.getTextLable();
								tabWidgetName.setString(tabItems[i]);
							}
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	class FontStyleListener implements UINotificationListener {

		@Override
		public void onReceive(Object inputParam) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					String[] tabItems = context.getResources().getStringArray(R.array.mi_half_drawer_screen_tab_widgets);
					try {
						if (mTabWidgetItemList != null && mTabWidgetItemList.size() == tabItems.length) {
							for (int i = 0; i < tabItems.length; i++) {
								AbsTab.LFTextImageView tabWidgetNameImageView = (AbsTab.LFTextImageView) mTabWidgetItemList.get(i).getTabWidgetTitle();
								UITextLabelTTF tabWidgetName = tabWidgetNameImageView.getTextLable();
								LFIconManager iconManager = LFIconManager.getInstance();
								String oldTextStyle = tabWidgetName.getFontName();
								String newTextStyle = iconManager.getTextStyle();
								// The font is changed only when the label's current font name
								// differs from the icon manager's text style, so unchanged labels
								// are not reset.
								boolean needUpdate = oldTextStyle.equals(newTextStyle) ? false : true;
								if (needUpdate) {
									tabWidgetName.setFontName(newTextStyle);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
