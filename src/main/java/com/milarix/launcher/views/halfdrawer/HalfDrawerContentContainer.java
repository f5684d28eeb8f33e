/*
 * Holds three pages of the half drawer and switches which one is shown by tab index. The first
 * page is filled from resolved widget lists. The second holds components from other packages, and
 * the third holds components whose package is the application's own. A full item list is split by
 * comparing each component's package name with the app's package name. The split results are
 * either stored in caches, which fill an empty page the first time its tab is shown, or set on the
 * pages at once. createPages reads the container's size, so setupLayout must have run first.
 */
package com.milarix.launcher.views.halfdrawer;

import android.app.Application;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.views.LFTabContentContainer;
import com.milarix.launcherframework.views.tab.AbsTab;

import java.util.ArrayList;

public class HalfDrawerContentContainer extends LFTabContentContainer {
	private HalfDrawerWidgetPage lqWidgetsPage = null;
	private HalfDrawerWidgetPage widgetsPage = null;
	private HalfDrawerWidgetPage toolsPage = null;

	private ArrayList<ComponentItemInfo> widgetCache = new ArrayList<ComponentItemInfo>();
	private ArrayList<ComponentItemInfo> toolCache = new ArrayList<ComponentItemInfo>();

	public HalfDrawerContentContainer(AbsTab absTab, AbsTab.TabLocation tabLocation) {
		super(absTab, tabLocation);
	}

	@Override
	public void setupLayout(int surfaceWidthPortrait, int surfaceHeightPortrait, int surfaceWidthLandscape,
			int surfaceHeightLandscape, XmlReader.Element layout) {
		// Height comes from the "all_content_height" layout value. Width is the landscape surface
		// width, and the portrait arguments are not used.
		float height = layout.getFloat("all_content_height");

		setSize(surfaceWidthLandscape, height);
	}

	@Override
	public void updateLayout() {

	}

	/**
	 * Each page is laid out at the container's current width and height. The first two pages are
	 * created with true and the tools page with false, which is passed down to hide span labels on
	 * tool cells.
	 */
	public void createPages(HalfDrawerHost halfWidgetDrawerCallback, XmlReader.Element layout) {
		lqWidgetsPage = new HalfDrawerWidgetPage(halfWidgetDrawerCallback, true);
		lqWidgetsPage.layoutWithSize(layout, (int) getWidth(), (int) getHeight());
		lqWidgetsPage.setAnchorPointY(0);

		widgetsPage = new HalfDrawerWidgetPage(halfWidgetDrawerCallback, true);
		widgetsPage.layoutWithSize(layout, (int) getWidth(), (int) getHeight());
		widgetsPage.setAnchorPointY(0);

		toolsPage = new HalfDrawerWidgetPage(halfWidgetDrawerCallback, false);
		toolsPage.layoutWithSize(layout, (int) getWidth(), (int) getHeight());
		toolsPage.setAnchorPointY(0);
	}

	/**
	 * Components whose package equals the application's package go to the tools cache and all
	 * others go to the widgets cache. Both caches are replaced as a whole, so an empty input
	 * clears them. Nothing happens when Gdx.cntx is null, and the earlier caches are kept. Pages
	 * are not touched here; showTab hands a cache to a page later.
	 */
	public void cacheShortcutAndWidgets(ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
		if (Gdx.cntx != null) {
			Application application = (Application) Gdx.cntx.getApplicationContext();
			String androidackageName = application.getPackageName().toString();

			ArrayList<ComponentItemInfo> widgets = new ArrayList<ComponentItemInfo>();
			ArrayList<ComponentItemInfo> tools = new ArrayList<ComponentItemInfo>();

			for (ComponentItemInfo pendingAddItemInfo : allShortcutAndWidgetsList) {
				if (androidackageName.equals(pendingAddItemInfo.componentName.getPackageName())) {
					tools.add(pendingAddItemInfo);
				} else {
					widgets.add(pendingAddItemInfo);
				}
			}

			widgetCache.clear();
			widgetCache.addAll(widgets);

			toolCache.clear();
			toolCache.addAll(tools);
		}
	}

	/**
	 * Uses the same package split as cacheShortcutAndWidgets but sets the results on the pages at
	 * once. A side that comes out empty is skipped, so that page keeps its old items. For example,
	 * a list holding only app-package items updates the tools page and leaves the widgets page as
	 * it was.
	 */
	public void updateShortcutAndWidgets(ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
		if (Gdx.cntx != null) {
			Application application = (Application) Gdx.cntx.getApplicationContext();
			String androidackageName = application.getPackageName().toString();

			ArrayList<ComponentItemInfo> widgets = new ArrayList<ComponentItemInfo>();
			ArrayList<ComponentItemInfo> tools = new ArrayList<ComponentItemInfo>();

			for (ComponentItemInfo pendingAddItemInfo : allShortcutAndWidgetsList) {

				if (androidackageName.equals(pendingAddItemInfo.componentName.getPackageName())) {
					tools.add(pendingAddItemInfo);
				} else {
					widgets.add(pendingAddItemInfo);
				}
			}

			if (widgetsPage != null && widgets.size() > 0) {
				widgetsPage.setItems(widgets);
			}

			if (toolsPage != null && tools.size() > 0) {
				toolsPage.setItems(tools);
			}
		}
	}

	public void setLQWidgets(ArrayList<ResolvedWidgetItemInfo> lqWidgets) {
		// The list is rebuilt with ComponentItemInfo elements because setItems takes that element
		// type. This constructor compiles only because ResolvedWidgetItemInfo is a
		// ComponentItemInfo.
		ArrayList<ComponentItemInfo> list = new ArrayList<ComponentItemInfo>(lqWidgets);
		if (lqWidgetsPage != null)
			lqWidgetsPage.setItems(list);
	}

	public void setAllLQWidgets(ArrayList<ResolvedWidgetItemInfo> mAllLQWidgetList) {
		ArrayList<ComponentItemInfo> list = new ArrayList<ComponentItemInfo>(mAllLQWidgetList);
		if (lqWidgetsPage != null)
			lqWidgetsPage.setItems(list);
	}

	/**
	 * Shows the first page and leaves spring physics attached only to it. All three pages are
	 * dereferenced, so createPages must have run.
	 */
	public void start2() {
		showTabContent(lqWidgetsPage);
		lqWidgetsPage.attachSpringPhys();

		widgetsPage.detachSpringPhys();
		toolsPage.detachSpringPhys();
	}

	/**
	 * The index matches the position of the clicked tab item: 0 is the first page, 1 is widgets
	 * and 2 is tools. Any other index does nothing.
	 */
	public void showTab(int index) {
		switch (index) {
		case 0:
			showTabContent(lqWidgetsPage);
			lqWidgetsPage.attachSpringPhys();
			break;
		case 1:
			showTabContent(widgetsPage);
			widgetsPage.attachSpringPhys();
			// The page is filled from the cache only when its item list is non-null and empty.
			// Items already pushed by updateShortcutAndWidgets are therefore not replaced.
			if (widgetsPage.getItems() != null && widgetsPage.getItems().size() == 0) {
				widgetsPage.setItems(widgetCache);
			}
			break;
		case 2:
			showTabContent(toolsPage);
			toolsPage.attachSpringPhys();
			if (toolsPage.getItems() != null && toolsPage.getItems().size() == 0) {
				toolsPage.setItems(toolCache);
			}
			break;
		}
	}
}
