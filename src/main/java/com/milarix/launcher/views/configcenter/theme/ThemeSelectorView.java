/*
 * Shows the available themes as a grid of cells in the config center and applies the one the user
 * taps. The grid is fed by three lists in a fixed order: entrance entries (the online-store
 * entry), downloaded themes fetched through NQSDKLiveAdapter, and theme files from the system
 * folder, bundled defaults and the download folder, which are collected into localThemes. Loading
 * starts once from layoutTab on background threads. Each loader composes a preview bitmap, then on
 * the GL thread turns it into a texture, builds or updates a ThemeItem and adds the entry to its
 * list, after which updateRowCount and layoutThemes rebuild the grid and spring physics. The
 * current theme id decides which cell is selected, and an icon-theme notification refreshes that
 * state.
 */
package com.milarix.launcher.views.configcenter.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.resource.theme.LQThemeWallpaperReceiver;
import com.milarix.launcher.resource.theme.ThemeRegistry;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcher.views.configcenter.theme.utils.ThemeFileLoader;
import com.milarix.launcher.views.configcenter.theme.utils.ThemeLoadListener;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.launcherframework.wallpaper.ThemeWallpaperNotifier;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lf.launcher.R;

/**
 * show all themes.
 */
public class ThemeSelectorView extends ConfigCenterContent implements UINotificationListener {

	/**
	 * Receives onThemeLoaded and onThemeSelected; it may be null, so every call through it is
	 * guarded.
	 */
	private ThemeListener themesCallback;

	/**
	 * Theme-file entries (type 2) from the system folder, the default theme and the download
	 * folder; entries are appended only inside GL-thread runnables in createThemeIcon.
	 */
	private ArrayList<ThemeInfo> localThemes;
	/**
	 * Entries drawn first in the grid; holds only the online entry, added once in
	 * initThemeLoading.
	 */
	private ArrayList<ThemeInfo> entranceThemes;
	/**
	 * SDK theme entries (type 3): ThemeListLoader appends them in list order, while
	 * addDownloadedTheme puts new ones at the front.
	 */
	private ArrayList<ThemeInfo> downloadedThemes;

	// config for show theme's row.
	private int themeRowNumber;
	private int landscapeThemeRowNumber;

	/**
	 * Id of the applied theme as stored by NQSDKLiveAdapter. It is compared with
	 * ThemeInfo.themeName, which is a zip path for theme files, the fixed default id, or an SDK
	 * string id. It stays null when no context exists at construction.
	 */
	private String currentThemeId;

	/**
	 * Value of the theme_online attribute; it becomes the entrance entry's title and the icon file
	 * that ThemeIconTask loads.
	 */
	private String onlineThemeKey;
	private ThemeInfo onlineEntranceInfo;
	/**
	 * Keeps a repeated layoutTab call from adding a second entrance entry or starting the loaders
	 * again.
	 */
	private boolean themeLoadingStarted = false;

	/**
	 * Reads the current theme id, seeding it on first load, and registers for icon-theme changes;
	 * dispose undoes that registration.
	 */
	public ThemeSelectorView(ConfigCenterCallback configCenterCallback, ThemeListener themesCallback) {
		super(configCenterCallback);

		this.themesCallback = themesCallback;
		Context ctx = null;
		// Without a context currentThemeId stays null, so no cell is marked selected later.
		if(Gdx.cntx != null){
			ctx = (Context) Gdx.cntx.getApplicationContext();
		}
		
		localThemes = new ArrayList<ThemeInfo>();
		entranceThemes = new ArrayList<ThemeInfo>();
		downloadedThemes = new ArrayList<ThemeInfo>();
		if(ctx != null){
			// First Load we will set the system default theme.
			if(ConfigCenterSettings.isFirstLoad(ctx) && TextUtils.isEmpty(NQSDKLiveAdapter.getCurrentThemeID(ctx))) {
				ConfigCenterSettings.markFirstLoadDone(ctx);
				// On first start, while the SDK has no current theme (none applied from the store),
				// this id is stored as current. onDefaultThemeLoaded uses the same id, so the
				// default theme comes up selected.
				currentThemeId = "milarix1234567890";
				NQSDKLiveAdapter.setCurrentThemeID(ctx, currentThemeId);
			} else{
				currentThemeId = NQSDKLiveAdapter.getCurrentThemeID(ctx);
			}
		}
		EFThemeNotification.registerIconThemeChange(this, this, null);
	}

	/**
	 * Runs on an icon-theme change: re-reads the id, passes the resource manager's current theme
	 * to the listener, then clears the selections before marking the matching cells, so only the
	 * new theme shows as selected.
	 */
	@Override
	public void onReceive(Object data) {
		if(Gdx.cntx != null){
			Context ctx = (Context) Gdx.cntx.getApplicationContext();
			currentThemeId = NQSDKLiveAdapter.getCurrentThemeID(ctx);
			EFTheme theme = EFResourceManager.getInstance().getCurrentTheme();
			if (themesCallback != null) {
				themesCallback.onThemeLoaded(theme);
			}
			clearThemeStates();
			refreshSelectedState();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Unregisters after the base dispose so this view stops receiving theme-change
		// notifications.
		EFThemeNotification.unRegisterIconThemeChange(this);
	}

	@Override
	protected void readAttributes(XmlReader.Element element, boolean landscape) {
		super.readAttributes(element, landscape);

		// Cell size of one theme item; it defaults to 180 by 180.
		cellWidthValue = element.getIntAttribute("theme_item_width", 180);
		cellHeightValue = element.getIntAttribute("theme_item_height", 180);

		itemWidth = element.getInt("theme_margin_top", -1);
		itemMarginX = element.getInt("landscape_theme_margin_top", -1);
		itemHeight = element.getInt("theme_margin_bottom", -1);
		itemMarginY = element.getInt("landscape_theme_margin_bottom", -1);
		// These two reads have no default here, so the attributes must be present in the element.
		themeRowNumber = element.getIntAttribute("theme_row_number");
		landscapeThemeRowNumber = element.getIntAttribute("landscape_theme_row_number");

		// Values are stored as follows: minCellCount holds the icon width, cellWidth the icon
		// height, scaleFactor the text size, title the text colour, cellHeight the icon–text
		// margin, and maxCellCount and columnCount the selected-mark size later passed to
		// ThemeItem.
		minCellCount = element.getIntAttribute("icon_width", 96);
		cellWidth = element.getIntAttribute("icon_height", 96);
		scaleFactor = element.getFloatAttribute("icon_text_size", 51);
		title = element.getAttribute("icon_text_color", null);
		cellHeight = element.getIntAttribute("icon_text_margin", 0);
		maxCellCount = element.getIntAttribute("item_selected_width", 68);
		columnCount = element.getIntAttribute("item_selected_height", 68);

		// 下面算出的数据，是用来填充 ThemeItem 的。也就是主题的预览 icon 用来占位的
		Paint tempPaint = new Paint();
		// Measures the title font at the configured text size to get the height of one text row.
		tempPaint.setTextSize(scaleFactor);
		Paint.FontMetricsInt fontMetrics = tempPaint.getFontMetricsInt();
		// 这里去 ui.engine 里面 读 font.offset 的数据。
		Preferences preferences = Gdx.app.getPreferences("ui.engine");
		// font.offset comes from the ui.engine preferences and defaults to 5; it is added on top
		// of the measured font height.
		int offset = preferences.getInteger("font.offset", 5);

		// For example, with ascent -38 and descent 10 the height is ceil(48) + 5 = 53.
		int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + offset);
		int textHeight = 1 * fontHeight;

		// rowCount takes the full cell width, so the title clip rectangle spans the whole cell.
		rowCount = cellWidthValue;
		// pageCount is the content height of a cell: icon_height + text height + icon_text_margin.
		// With defaults and the example font, 96 + 53 + 0 = 149.
		pageCount = cellWidth + textHeight + cellHeight;

		// This local itemWidth shadows the field, which keeps the value read from the XML above.
		int itemWidth = cellWidthValue;
		int itembgMarginLeft = (itemWidth - minCellCount) / 2;

		int itemHeight = cellHeightValue;
		int itembgMarginTop = (itemHeight - pageCount) / 2;

		// On later calls the existing rectangles are reset rather than replaced, so objects
		// already handed to ThemeItem see the new values.
		if (bounds == null) {
			bounds = new LFRectangle(itembgMarginLeft, itembgMarginTop, minCellCount, cellWidth);
		} else {
			bounds.set(itembgMarginLeft, itembgMarginTop, minCellCount, cellWidth);
		}

		// With the defaults and pageCount 149: bounds is (42, 15, 96, 96), since (180-96)/2 = 42
		// and (180-149)/2 = 15. clipBounds is then (0, 111, 180, 53), since (180-180)/2 = 0 and 15
		// + 96 + 0 = 111.
		itembgMarginLeft = (cellWidthValue - rowCount) / 2;
		itembgMarginTop = itembgMarginTop + cellWidth + cellHeight;

		if (clipBounds == null) {
			clipBounds = new LFRectangle(itembgMarginLeft, itembgMarginTop, rowCount, textHeight);
		} else {
			clipBounds.set(itembgMarginLeft, itembgMarginTop, rowCount, textHeight);
		}
		
		onlineThemeKey = element.getAttribute("theme_online", null);
		// end, 数据填充完毕，用于初始化 ThemeItem 数据。

	}

	@Override
	public void layoutTab(int outerWidth, int outHeight, int tabWidth, int tabHeight, XmlReader.Element element) {
		super.layoutTab(outerWidth, outHeight, tabWidth, tabHeight, element);
		// prepare layout data.
		layoutAttr = buildLayoutAttr(-1, themeRowNumber, portraitWidth, portraitContentHeight, cellWidthValue, cellHeightValue,
				itemWidth, itemHeight, marginH, gapH);
		countY = layoutAttr.cellCountY;
		selectedIndex = countY;

		initThemeLoading();

		// layout themes
		if(Gdx.cntx != null){
			// Both calls change cells and views, so they run on the GL thread.
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {
				@Override
				public void run() {
					updateRowCount();
					layoutThemes();
				}
			});
		}
	}
	
	@Override
	public void ensureInitialized() {
		super.ensureInitialized();
		
		onLayoutReady();
	}
	
	/**
	 * Builds the spring physics for all theme views when visible, otherwise releases it.
	 */
	@Override
	public boolean initializeContent() {
		if(isVisibleFromRoot()){
			// Views are gathered in the same order layoutThemes places them (entrance, downloaded,
			// local), skipping entries whose view is not built yet.
			ArrayList<UICellView> views = new ArrayList<UICellView>();
			Iterator<ThemeInfo> infos = entranceThemes.iterator();
			while(infos.hasNext()){
				ThemeInfo info = infos.next();
				if(info.view != null){
					views.add(info.view);
				}
			}

			infos = downloadedThemes.iterator();
			while(infos.hasNext()){
				ThemeInfo info = infos.next();
				if(info.view != null){
					views.add(info.view);
				}
			}

			infos = localThemes.iterator();
			while(infos.hasNext()){
				ThemeInfo info = infos.next();
				if(info.view != null){
					views.add(info.view);
				}
			}

			springPhys = new CellViewSpringPhys(views, false, true, getWidth(), layoutAttr.height, cellWidthValue, cellHeightValue,
					countY, countX, getVisibleNumber(), getSelectedIndex(), layoutAttr.paddingLeft, layoutAttr.paddingTop,
					layoutAttr.gapX, layoutAttr.gapY);

			if (scrollView != null) {
				scrollView.setSpringPhys(springPhys);
			}
			return true;
		} else {
			// When the view is hidden the physics is released and false tells the caller nothing
			// was built.
			release();
			return false;
		}

	}

	/**
	 * Clears the cell layout and re-adds every entry in order (entrance, then downloaded, then
	 * local), filling each column from the bottom row upward. It then rebuilds the spring physics
	 * for the new positions.
	 */
	public void layoutThemes() {
		cellLayout.removeAllViews();
		ThemeInfo info = null;
		Context ctx = null;
		if(Gdx.cntx != null){
			ctx = (Context) Gdx.cntx.getApplicationContext();
		}
		int entranceSize = entranceThemes.size();
		int downloadIconsSize = downloadedThemes.size();
		int localIconsSize = localThemes.size();
		int endIndex = entranceSize + localIconsSize + downloadIconsSize;
		for (int i = 0; i < endIndex; i++) {

			// With cellCountY 2: i=0 goes to (0,1), i=1 to (0,0), i=2 to (1,1).
			int cellX = i / layoutAttr.cellCountY;
			int cellY = layoutAttr.cellCountY - 1 - i % layoutAttr.cellCountY;

			if (i < entranceSize) {
				info = entranceThemes.get(i);
			} else if (i < entranceSize + downloadIconsSize) {// 已下载主题
				info = downloadedThemes.get(i - entranceSize);
			} else if (i < entranceSize + downloadIconsSize + localIconsSize) {// 本地主题
				info = localThemes.get(i - entranceSize - downloadIconsSize);
			}

			if (info != null) {
				// Only type 1 entries get their view built here; theme entries already carry a
				// view when a loader adds them to a list, and other types without a view are
				// skipped.
				if (info.view == null) {

					int themeType = info.index;
					switch (themeType) {
					case 1:// online theme entrance
						String onlineThemeFinalTitle = "online theme";
						if(ctx != null){
							onlineThemeFinalTitle = ctx.getString(R.string.config_center_theme_online_text);
						}
						ThemeItem themeOnlineImageView = new ThemeItem(onlineThemeFinalTitle, cellWidthValue, cellHeightValue,
								rowCount, pageCount, bounds, clipBounds, null, scaleFactor, title, true);
						themeOnlineImageView.setIconState((IconStateModel) null);
						info.view = themeOnlineImageView;
						info.titleId = R.string.config_center_theme_online_text;
						themeOnlineImageView.setItemInfo(info);
						// set an async task to set texture.
						new ThemeIconTask(info.themeName, themeOnlineImageView, null, this.onlineThemeKey, pageCount)
								.execute(new Void[] {});
						break;
					default:
						break;
					}

					if (info.view != null) {
						info.view.mCellX = cellX;
						info.view.mCellY = cellY;// config center theme reverse.
						cellLayout.addViewToCellLayout(info.view, -1, info.title, true);
						info.view.setOnGestureListener(gestureListener);
						scrollView.refreshLayout();// 更新springPhys
						// Selecting the match clears the other selections and reports it to the
						// listener, so every layout pass announces the current theme again.
						if (currentThemeId != null && currentThemeId.equals(info.themeName)) {
							clearThemeStates();
							info.view.setSelected(true);
							if (themesCallback != null) {
								themesCallback.onThemeSelected(info);
							}
						}
					}
				} else {
					// Detaches a view that still has a parent before adding it again.
					if (info.view.getParentNode() != null) {
						info.view.removeFromParent();
					}
					info.view.mCellX = cellX;
					info.view.mCellY = cellY;// config center theme reverse.
					cellLayout.addViewToCellLayout(info.view, -1, info.title, true);
					info.view.setOnGestureListener(gestureListener);
					scrollView.refreshLayout();// 更新springPhys

					if (currentThemeId != null && currentThemeId.equals(info.themeName)) {
						clearThemeStates();
						info.view.setSelected(true);
						if (themesCallback != null) {
							themesCallback.onThemeSelected(info);
						}
					}
				}
			}
		}

		// Rebuilds the physics because cell positions may have changed.
		initializeContent();// 重新创建springPhys
	}

	private void initThemeLoading() {
		// The entrance entry is added on the calling thread before the loaders start. Three
		// threads then run, the first two each with its own ThemeLoaderCallback, and all results
		// reach the lists through GL-thread runnables.
		if (!themeLoadingStarted) {
			themeLoadingStarted = true;

			// 入口
			onlineEntranceInfo = createEntryInfo(onlineThemeKey, "config_center_theme_online", 1);
			if (onlineEntranceInfo != null) {
				entranceThemes.add(onlineEntranceInfo);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadSystemThemes(new ThemeLoaderCallback());
				}
			}).start();

			new Thread(new Runnable() {
				@Override
				public void run() {
					loadDefaultThemes(new ThemeLoaderCallback());
				}
			}).start();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadLocalThemes();
				}
			}).start();

		}
	}

	/**
	 * Builds an entry without a theme object: title carries pkgName (here the online key), and
	 * index is the entry type, where 1 is entrance, 2 is a theme file and 3 is an SDK theme.
	 */
	private ThemeInfo createEntryInfo(String pkgName, String name, int index) {
		ThemeInfo info = new ThemeInfo();
		info.index = index;
		info.themeName = name;
		info.title = pkgName;
		return info;
	}

	/**
	 * userData keeps the EFTheme so a tap can apply it; theme must not be null.
	 */
	private ThemeInfo createThemeInfo(String name, int index, EFTheme theme) {
		ThemeInfo info = new ThemeInfo();
		info.index = index;
		info.themeName = name;
		info.userData = theme;
		info.title = theme.title;
		return info;
	}

	/**
	 * Sets countX to the column count, the ceiling of total entries over cellCountY: 5 entries in
	 * 2 rows gives (5-1)/2+1 = 3 columns.
	 */
	public synchronized void updateRowCount() {
		int entranceSize = entranceThemes.size();
		int localIconsSize = localThemes.size();
		int downloadIconsSize = downloadedThemes.size();
		int endIndex = entranceSize + localIconsSize + downloadIconsSize;

		// update countX so that we can calculate the springphys
		countX = (endIndex - 1) / layoutAttr.cellCountY + 1;

		layoutCells();
	}

	/**
	 * Scans the fixed system folder for theme files and does nothing without a context.
	 */
	private void loadSystemThemes(ThemeLoaderCallback callback) {
		// load built-in theme.
		Context ctx = null;
		if(Gdx.cntx != null){
			ctx = (Context) Gdx.cntx.getApplicationContext();
		}
		if(ctx != null){
			final String path = "/system/media/config/";
			ThemeFileLoader.loadThemes(ctx, path, true, callback);
		}
	}

	/**
	 * Copies bundled asset themes, builds the system default theme (falling back to the plain
	 * default), titles it, and reports it under the fixed default id before scanning the download
	 * folder.
	 */
	private void loadDefaultThemes(ThemeLoaderCallback callback){
		Context sc = null;
		if(Gdx.cntx != null){
			sc = (Context) Gdx.cntx.getApplicationContext();
		}
		if(sc != null){
			ThemeFileLoader.copyAssetThemes(sc);
		}
		EFTheme sysDefaultTheme = EFResourceManager.getInstance().makeSysDefaultTheme(false, true);
		//System Default Theme
		if (sysDefaultTheme == null) {
			sysDefaultTheme = EFResourceManager.getInstance().makeDefaultTheme(true);
		}
		sysDefaultTheme.title = "Classic";
		if (sc != null) {
			sysDefaultTheme.title = sc.getString(R.string.config_center_theme_default);
		}
		callback.onDefaultThemeLoaded(sysDefaultTheme);
		
		// load downloaded theme.
		if (sc != null) {
			final String downloadThemePath = LFFileUtils.getThemePath(sc);
			if (!ThemeFileLoader.loadThemes(sc, downloadThemePath, true, callback)) {
				// When the folder scan returns false, onLoadFinished is called directly so a
				// layout pass still happens.
				callback.onLoadFinished();
			}
		}
	}

	/**
	 * Asks the SDK adapter for local themes; a non-null list goes to ThemeListLoader, which
	 * fetches their icons one at a time.
	 */
	private void loadLocalThemes() {
		Context ctx = null;
		if(Gdx.cntx != null){
			ctx = (Context) Gdx.cntx.getApplicationContext();
		}
		if(ctx != null){
			NQSDKLiveAdapter.getLocalTheme(ctx, new ThemeListListener() {
				
				@Override
				public void onGetThemeListSucc(List<Theme> themeList) {
					if (themeList != null) {
						new ThemeListLoader(themeList);
					}
				}
				
				@Override
				public void onErr() {
					
				}
			});
		}
	}
	
	/**
	 * Drops any existing downloaded entry with the same id, then requests the icon. The
	 * single-argument ThemeIconCallback puts the new entry at the front and lays out again.
	 */
	public void addDownloadedTheme(Theme theme) {
		Context ctx = null;
		if(Gdx.cntx != null){
			ctx = (Context) Gdx.cntx.getApplicationContext();
		}
		if(ctx != null && theme != null){
			final String id = theme.getStrId();
			if (id != null) {
				// The removal happens on the calling thread now, while the new entry is added
				// later on the GL thread once the icon arrives.
				for(int i = 0; i < downloadedThemes.size(); i++)
				{
					if(downloadedThemes.get(i).themeName.equals(id))
					{
						downloadedThemes.remove(i);
						break;
					}
				}
				ThemeInfo info = new ThemeInfo();
				info.themeName = theme.getStrId();
				info.title = theme.getStrName();
				info.index = 3;
				info.userData = theme;
				NQSDKLiveAdapter.getIconBitmap(ctx, theme,new ThemeIconCallback(info));
			}
		}
	}
	
	/**
	 * If the removed theme is the current one, makes the first local entry current and applies its
	 * EFTheme icons, so localThemes must not be empty then. It then removes the matching entry on
	 * the GL thread and lays out again.
	 */
	public void removeDownloadedTheme(final Theme theme) {
		if(Gdx.cntx != null){
			Context ctx = (Context) Gdx.cntx.getApplicationContext();
			if(ctx != null && theme != null) {
				currentThemeId = NQSDKLiveAdapter.getCurrentThemeID(ctx);
				if(theme.getStrId().equals(currentThemeId)){
					ThemeInfo info = localThemes.get(0);
					NQSDKLiveAdapter.setCurrentThemeID(ctx, info.themeName);
					EFTheme eftheme = (EFTheme) info.userData;
					EFResourceManager.getInstance().applyIconTheme(eftheme);
				}
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						for(int i = 0; i < downloadedThemes.size(); i++)
						{
							ThemeInfo info = downloadedThemes.get(i);
							Object infoData = info.userData;
							if(infoData != null && infoData instanceof Theme){
								Theme tempTheme = (Theme) infoData;
								if(tempTheme.getStrId().equals(theme.getStrId())){
									// Breaks right after removing, so the loop index is never used
									// on the shortened list.
									downloadedThemes.remove(info);
									updateRowCount();
									layoutThemes();
									break;
								}
							}
						}
					}
				});
			}
		}
	}


	/**
	 * On a tap while EFThemeNotification allows applying a theme, hands the click effect type and
	 * a runnable that calls handleThemeClick to the tapped ThemeItem.
	 */
	protected final UIGestureAdapter gestureListener = new UIGestureAdapter() {

		@Override
		public void onTap (UIInputEvent event, float x, float y, int count, int button) {
			
			super.onTap(event, x, y, count, button);
			
			if(Gdx.cntx != null){
				final Context ctx = (Context) Gdx.cntx.getApplicationContext();
				if(ctx != null && EFThemeNotification.canApplyTheme()){
					final UIView view = (UIView) event.getListenerActor();
					if (view instanceof ThemeItem) {
						final ThemeItem imageView = (ThemeItem) view;
						if (imageView != null) {
							Runnable back = new Runnable() {
								@Override
								public void run() {
									ItemInfo it = imageView.getItemInfo();
									if (it instanceof ThemeInfo) {
										ThemeInfo info = (ThemeInfo) it;
										handleThemeClick(info);
									}
								}
							};
							imageView.setClickEffectType(ConfigCenterSettings.getClickEffectType(ctx),back);
						}
					}
				}
			}
		}
	};
	
	

	/**
	 * A type 1 entry opens the store. For other types, tapping the current theme only shows a
	 * toast; otherwise a progress toast is shown and the apply step runs through
	 * callback.runOnLayout, or at once when there is no callback.
	 */
	private void handleThemeClick(final ThemeInfo info) {
		if(Gdx.cntx != null){
			final Context ctx = (Context) Gdx.cntx.getApplicationContext();
			if(ctx != null){
				// The open-activity flag is cleared first and set again only on the store path.
				ConfigCenterSettings.setConfigCenterOpenActivity(false);
				final int type = info.index;
				if (type == 1) {
					NQSDKLiveAdapter.gotoStore(ctx, 1, 2);
					ConfigCenterSettings.setConfigCenterOpenActivity(true);
				} else {
					if (info.themeName.equals(currentThemeId)) {
						LFToastUtil.showToastMessage(ctx, ctx.getString(R.string.config_center_theme_current_string));
						return;
					}
	
					LFToastUtil.showToastMessageLongTime(ctx, ctx.getString(R.string.config_center_theme_setting));
					Runnable clickCompleteRunnable = new Runnable() {
						@Override
						public void run() {
							switch (type) {
							case 2:// theme files
								// The id is stored before the theme is applied. currentThemeId
								// itself is not changed here; onReceive re-reads it.
								if (info.userData instanceof EFTheme) {
									NQSDKLiveAdapter.setCurrentThemeID(ctx, info.themeName);
									EFResourceManager.getInstance().applyTheme((EFTheme) info.userData);
								}
								if (EFResourceManager.getInstance().isWallpaperChange()) {
									LQThemeWallpaperReceiver.sendWallpaperChangeBroadcast(ctx);
									// This zip path lies in the folder loadSystemThemes scans, and
									// theme-file ids are zip paths, so this matches the system
									// default file.
									String defaultThemePath = "/system/media/config" + File.separator + "default.zip";
									String classicFilePath = defaultThemePath; // system theme
									if (info.themeName.equals(classicFilePath)) {
										NQSDKLiveAdapter.setCurrentWallpaperId(ctx, "wallpaper_default");
									} else if (info.themeName.equals("milarix1234567890")) {
										NQSDKLiveAdapter.setCurrentWallpaperId(ctx, "wallpaper_default");
										NQSDKLiveAdapter.applyTheme(ctx, info.userData);
									} else {
										NQSDKLiveAdapter.setCurrentWallpaperId(ctx, "wallpaper_in_theme");
									}
								}
								break;
							case 3:// themes from the live sdk
								// SDK themes are applied through the adapter, recorded in
								// resourceAdapter, and use their title as the wallpaper id before
								// the wallpaper notifier fires.
								NQSDKLiveAdapter.applyTheme(ctx, info.userData);
								if (resourceAdapter != null) {
									resourceAdapter.setCurrentTheme(info.themeName);
								}
								NQSDKLiveAdapter.setCurrentWallpaperId(ctx, info.title);
								ThemeWallpaperNotifier.notifyThemeWallpaperChanged();
								break;
							}
						}
					};
	
					if (callback != null) {
						callback.runOnLayout(clickCompleteRunnable);
					} else {
						clickCompleteRunnable.run();
					}
				}
			}
		}

	}

	/**
	 * Clears only local and downloaded cells; the entrance cell keeps its state.
	 */
	private void clearThemeStates() {
		for (ThemeInfo info : localThemes) {
			if (info.view != null) {
				info.view.clearState();
			}
		}

		for (ThemeInfo info : downloadedThemes) {
			if (info.view != null) {
				info.view.clearState();
			}
		}
	}

	/**
	 * Marks every matching cell without clearing others first, so callers run clearThemeStates
	 * before it.
	 */
	private void refreshSelectedState() {
		for (ThemeInfo info : localThemes) {
			if (info.view != null && info.themeName.equals(currentThemeId)) {
				info.view.setSelected(true);
			}
		}

		for (ThemeInfo info : downloadedThemes) {
			if (info.view != null && info.themeName.equals(currentThemeId)) {
				info.view.setSelected(true);
			}
		}
	}

	/**
	 * 创建 主题的预览 icon
	 */
	class ThemeLoaderCallback implements ThemeLoadListener {

		@Override
		public void onThemeFound(EFTheme theme) {
			String themeID = theme.themeZipFilePath;
			final ThemeInfo themeInfo = createThemeInfo(themeID, 2, theme);
			createThemeIcon(themeInfo, theme);
		}

		/**
		 * Uses the same fixed id the constructor seeds on first load, so a fresh install shows the
		 * default theme selected.
		 */
		public void onDefaultThemeLoaded(EFTheme theme) {
			final ThemeInfo defaultThemeInfo = createThemeInfo("milarix1234567890", 2, theme);
			createThemeIcon(defaultThemeInfo, theme);
		}

		@Override
		public void onLoadFinished() {
			// layout themes
			if(Gdx.cntx != null){
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						updateRowCount();
						layoutThemes();
					}
				});
			}
		}

		/**
		 * Composes the first preview bitmap into a masked icon off the GL thread, then uploads it
		 * as a texture keyed by themeName on the GL thread. Each entry is added to localThemes
		 * only after its view exists.
		 */
		private void createThemeIcon(final ThemeInfo themeInfo, EFTheme theme) {
			final EFResourceManager resMgr = EFResourceManager.getInstance();
			// create theme icon asychronously //for setTexture must run in glThread so run it outside.
			Bitmap bgBitmap = null;
			// With no previews bgBitmap stays null and composeIcon receives null.
			if (theme.themePreview != null) {
				if (theme.themePreview.size() > 0) {
					bgBitmap = theme.themePreview.get(0);
				}
			}

			final Bitmap maskedBitmap = IconMaskManager.getInstance().composeIcon(bgBitmap,cellWidthValue, cellHeightValue, null,minCellCount, cellWidth, pageCount);

			if (bgBitmap != null) {
				// The source bitmap is recycled once composed, since only maskedBitmap is used
				// afterwards.
				bgBitmap.recycle();
			}
			if(Gdx.cntx != null){
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						Texture texture = resMgr.updateTexture(themeInfo.themeName, maskedBitmap);
						if (themeInfo != null) {
							if (themeInfo.view == null) {
								themeInfo.view = new ThemeItem(texture,cellWidthValue, cellHeightValue, maxCellCount,
										columnCount);
								themeInfo.view.setIconState((IconStateModel) null);
							} else {
								themeInfo.view.setIconTexture(texture);
							}
							themeInfo.view.setItemInfo(themeInfo);
						}
						localThemes.add(themeInfo);
					}
				});
			}
		}
	}

	/**
	 * Fetches SDK theme icons strictly one after another: the constructor requests the first, and
	 * each success or error advances to the next. After the last one, a single layout pass runs.
	 * An empty list requests nothing and never lays out.
	 */
	class ThemeListLoader {

		private int currentIndex = 0;
		private List<Theme> themeList;

		ThemeListLoader(List<Theme> themeList) {
			this.themeList = themeList;
			loadNextThemeIcon();
		}

		public synchronized void onThemeIconLoaded() {
			// currentIndex counts finished icons; with 3 themes the third callback brings it to 3
			// and triggers the layout.
			currentIndex += 1;
			if (currentIndex == themeList.size()) {
				updateRowCount();
				layoutThemes();
			} else {
				loadNextThemeIcon();
			}
		}

		private synchronized void loadNextThemeIcon() {
			if(Gdx.cntx != null && currentIndex < themeList.size()){
				Context ctx = (Context) Gdx.cntx.getApplicationContext();
				if(ctx != null){
					Theme theme = themeList.get(currentIndex);
					ThemeInfo themeInfo = new ThemeInfo();
					themeInfo.themeName = theme.getStrId();
					themeInfo.index = 3;
					themeInfo.userData = theme;
					themeInfo.title = theme.getStrName();
					NQSDKLiveAdapter.getIconBitmap(ctx, theme, new ThemeIconCallback(themeInfo, this));
					// register theme.
					ThemeRegistry.getInstance().addTheme(theme);
					ThemeWallpaperNotifier.notifyThemeWallpaperLoaded();
				}
			}
		}

	}

	/**
	 * Turns an SDK icon into a ThemeItem texture. With a ThemeListLoader the entry is appended and
	 * the loader advanced; without one the entry is placed at the front and the grid laid out
	 * again at once.
	 */
	class ThemeIconCallback implements ImageListener {

		private ThemeInfo themeInfo;
		private ThemeListLoader callback;

		public ThemeIconCallback(ThemeInfo info) {
			themeInfo = info;
		}

		public ThemeIconCallback(ThemeInfo info, ThemeListLoader callBack) {
			themeInfo = info;
			callback = callBack;
		}

		@Override
		public void onLoaded(Bitmap bitmap) {
			final EFResourceManager resMgr = EFResourceManager.getInstance();

			// The icon is composed off the GL thread and the source recycled; only the texture
			// upload and view changes run on the GL thread.
			final Bitmap maskedBitmap = IconMaskManager.getInstance().composeIcon(bitmap,cellWidthValue, cellHeightValue, null,minCellCount, cellWidth, pageCount);

			if (bitmap != null) {
				bitmap.recycle();
			}
			if(Gdx.cntx != null){
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {

					@Override
					public void run() {

						Texture texture = resMgr.updateTexture(themeInfo.themeName, maskedBitmap);

						if (themeInfo != null) {
							if (themeInfo.view == null) {
								themeInfo.view = new ThemeItem(texture,cellWidthValue, cellHeightValue, maxCellCount,
										columnCount);
								themeInfo.view.setIconState((IconStateModel) null);
							} else {
								themeInfo.view.setIconTexture(texture);
							}
							themeInfo.view.setItemInfo(themeInfo);
						}

						if (callback != null) {
							downloadedThemes.add(themeInfo);
							callback.onThemeIconLoaded();
						} else {
							downloadedThemes.add(0, themeInfo);

							updateRowCount();
							layoutThemes();
						}
					}
				});
			}
		}

		/**
		 * An error still advances the loader so the remaining themes load and the final layout
		 * happens; without a loader nothing is done.
		 */
		@Override
		public void onErr() {
			if (callback != null && Gdx.cntx != null) {
				Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						callback.onThemeIconLoaded();
					}
				});
			}
		}
	}

	/**
	 * Hook called from ensureInitialized; it has no body here.
	 */
	public void onLayoutReady() {
	}

	/**
	 * Builds the entrance icon. A texture already cached under themeKey is reused; otherwise the
	 * background and icon files are loaded through resourceAdapter, composed and recycled, and the
	 * result is uploaded on the GL thread.
	 */
	private class ThemeIconTask extends AsyncTask<Void, Void, Void> {

		private String themeKey;
		private ThemeItem iconView;
		private String backgroundFile;
		private String iconFile;
		private int contentHeight;

		public ThemeIconTask(String themeKey, ThemeItem iconView, String backgroundFile, String iconFile,
				int contentHeight) {
			this.themeKey = themeKey;
			this.iconView = iconView;
			this.backgroundFile = backgroundFile;
			this.iconFile = iconFile;
			this.contentHeight = contentHeight;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return loadIcon(arg0);
		}

		protected Void loadIcon(Void... arg0) {
			final EFResourceManager resMgr = EFResourceManager.getInstance();
			if (resMgr.hasTexture(themeKey)) {
				if(Gdx.cntx != null){
					Gdx.cntx.runOnGLThreadSafely(new Runnable() {
						@Override
						public void run() {
							iconView.setIconTexture(resMgr.getTexture(themeKey));
						}
					});
				}
			} else {
				Bitmap background = null;
				if (backgroundFile != null) {
					background = resourceAdapter.loadBitmap(backgroundFile);
				}
				Bitmap icon = null;
				if (iconFile != null) {
					icon = resourceAdapter.loadBitmap(iconFile);
				}
				// contentHeight is the same value as pageCount, so the icon is composed for the
				// same icon-plus-text height as the theme cells.
				final Bitmap themeIcon = IconMaskManager.getInstance().composeIcon(background, cellWidthValue,cellHeightValue, icon, minCellCount, cellWidth, contentHeight);
				if (icon != null) {
					icon.recycle();
				}
				if (background != null) {
					background.recycle();
				}
				if(Gdx.cntx != null){
					Gdx.cntx.runOnGLThreadSafely(new Runnable() {
						@Override
						public void run() {
							Texture texture = resMgr.updateTexture(themeKey, themeIcon);
							iconView.setIconTexture(texture);
						}
					});
				}
			}
			return null;
		}
	}
}
