/*
 * Builds and drives a slide-in configuration panel with a tab strip over wallpaper, live
 * wallpaper, theme and effects pages, and keeps track of which wallpaper, color wallpaper or theme
 * is chosen. Layout sizes come from a cached XML element. They flow through applyLayoutSize into
 * the tab containers and each page, and initTab or updateTab then binds tab items to contents. The
 * panel moves between hiddenY and shownY in two ways: gesture code calls the ratio methods
 * directly, or tweens report "show" and "dismiss" values through updateTweenAction to the same
 * slide and clip helpers. A content node borrowed from the callback is clipped to follow the panel
 * edge; becoming visible attaches it and becoming hidden returns it through callback.reset.
 * Observers and a system broadcast receiver registered in the constructor clear selections,
 * restyle tab titles or reload pages, and dispose unregisters them.
 */
package com.milarix.launcher.views.configcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.config.LauncherConfig;
import com.milarix.launcher.configcenter.ConfigCenterTabContainer;
import com.milarix.launcher.configcenter.XmlBackgroundTabContainer;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.views.configcenter.icon.IconMaskManager;
import com.milarix.launcher.views.configcenter.effects.EffectsPageController;
import com.milarix.launcher.views.configcenter.settings.SettingsConfigCenter;
import com.milarix.launcher.views.configcenter.theme.ThemeConfigView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigCenter;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperResourcesAdapter;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.LFTabContentContainer;
import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.LFTabWidgetContainer.TabWidgetItem;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.tab.AbsConfigCenter;
import com.milarix.launcherframework.views.tab.AbsTab.CenterLocation;
import com.milarix.launcherframework.views.tab.AbsTab.LFTextImageView;
import com.milarix.launcherframework.views.tab.AbsTab.TabLocation;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIAction.UIActionAdapter;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.io.InputStream;
import java.util.ArrayList;

import lf.launcher.R;

public class ConfigCenterView extends AbsConfigCenter implements WallpaperResourcesAdapter, UIActionTweenListener {
	private static final String TAG = ConfigCenterView.class.getSimpleName();

	/**
	 * Nine-patch texture for the panel background, fetched lazily from backgroundName the first
	 * time onCreateBackground finds it null; once loaded it is reused.
	 */
	private Texture backgroundTexture;
	/**
	 * Set from the "bg" attribute of the layout XML; while null, onCreateBackground returns no
	 * background.
	 */
	private String backgroundName;
	/**
	 * Parsed layout XML, loaded once; being non-null is what stops loadLayoutConfigElement from
	 * reading heights, font size, background and icon mask again.
	 */
	private XmlReader.Element layoutElement;
	/**
	 * Both containers are created lazily and cached by the onCreate factory methods;
	 * applyLayoutSize and setBottomOffset also read their Y positions directly.
	 */
	private LFTabWidgetContainer widgetContainer;
	private LFTabContentContainer contentContainer;

	/**
	 * Horizontal insets, reset to 0 by setupLayout; the panel is placed at x = paddingLeft and its
	 * width shrinks by both.
	 */
	private int paddingLeft;
	private int paddingRight;

	/**
	 * Size the last full layout was applied for. -1 forces applyLayoutSize onto the full
	 * applyLayoutSizes path, while an equal size takes the lighter updateLayoutSizes path.
	 */
	private int layoutWidth;
	private int layoutHeight;

	/**
	 * First size seen after a reset, kept across later relayouts and passed to every container and
	 * page alongside the current size.
	 */
	private int baseHeight;
	private int baseWidth;

	private String themeColor;

	/**
	 * Key last passed to setSelectedKey; setCurrentTheme compares the theme name against it before
	 * clearing the stored wallpaper.
	 */
	private String currentWallpaperName = null;

	/**
	 * In-memory copy of the color wallpaper id; null means getSelectedKey must read it again from
	 * LauncherConfig.
	 */
	private String currentColorWallpaperName = null;

	private ConfigCenterCallback callback;

	/**
	 * Tab strip height from tab_widget_height in the layout XML; the panel height is this plus
	 * tabContentHeight.
	 */
	private float tabWidgetHeight;

	private float tabContentHeight;

	/**
	 * Content height used only on the branches where the isPortrait flag is false.
	 */
	private float landscapeTabContentHeight;

	/**
	 * One item per entry of the config_center_tabwidget string array, built by setupItem; initTab
	 * pairs them with tabContents by position and throws if the counts differ.
	 */
	private ArrayList<LFTabWidgetContainer.TabWidgetItem> tabWidgetItems;

	private float tabWidgetFontSize;

	/**
	 * Null until loadLayoutConfig runs, and that null check makes page creation happen once. Its
	 * order (wallpaper, live wallpaper, theme, effects) fixes the indices 0 to 3 that showTabPage
	 * switches on.
	 */
	private ArrayList<UINode> tabContents;

	/**
	 * Resting Y positions: shownY is 0 and hiddenY is one full panel height lower, e.g. a panel
	 * 800 high hides at -800. setBottomOffset recomputes hiddenY when the height changes.
	 */
	private float shownY;

	private float hiddenY;

	private WallpaperConfigView wallpaperPage;

	private WallpaperConfigCenter liveWallpaperPage;

	private ThemeConfigView themePage;

	private EffectsPageController effectsPage;

	private SettingsConfigCenter settingsPage;

	/**
	 * Content node borrowed from the callback while the panel is visible; its Y and clipping
	 * rectangle follow the panel edge during slides.
	 */
	private UINode clippedView;

	/**
	 * -1 until the first applyLayoutSize captures the panel height and container Ys;
	 * setBottomOffset then offsets from these originals so repeated calls don't pile up.
	 */
	private float originalHeight = -1;
	private float originalWidgetY = 0;
	private float originalContentY = 0;

	/**
	 * Registers four notification observers keyed by this instance, plus a system receiver for
	 * wallpaper-change broadcasts; dispose removes each one. The receiver is registered only when
	 * Gdx.cntx exists, which is why dispose tolerates a receiver that was never registered.
	 */
	public ConfigCenterView(ConfigCenterCallback callback, TabLocation tabLocation, CenterLocation centerLocation) {
		super(tabLocation, centerLocation, callback);
		enableTouch();
		this.callback = callback;

		LanguageNotifier.addLanguageObserver(this, new LanguageChangeListener(), null);
		FontChangeNotifier.addFontObserver(this, new FontChangeListener(), null);
		WallpaperController.getInstance().addWallpaperChangeObserver(this, new WallpaperRefreshListener(), null);
		EFThemeNotification.registerIconThemeChange(this, new IconThemeListener(), null);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			context.registerReceiver(wallpaperChangeReceiver, filter);
		}
	}

	/**
	 * Reads the wallpaper color from LauncherConfig on every call, with "FFFFFF" as the default;
	 * clearing the field first means no earlier value is reused. Returns null when there is no
	 * application context.
	 */
	public String getThemeColor() {
		themeColor = null;

		if (themeColor == null) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					themeColor = LauncherConfig.getWallpaperColor(context, "FFFFFF");
				}
			}
		}
		return themeColor;
	}

	public WallpaperConfigCenter getLiveWallpaperPage() {
		return liveWallpaperPage;
	}

	public ThemeConfigView getThemePage() {
		return themePage;
	}

	/**
	 * Attaches or releases the borrowed content only on a real visibility change. The slide
	 * helpers call setVisible(true) on every step, and without the comparison each call would
	 * attach the content again and reset its clip.
	 */
	@Override
	public void setVisible(boolean visible) {
		boolean lastVisible = super.isVisible();
		super.setVisible(visible);
		if (lastVisible != visible) {
			if (visible) {
				// this is opened, attach the content
				attachContent();
			} else {
				// this is closing, release the content
				releaseContent();
			}
		}
	}

	/**
	 * Any size change first stops the pages and parks the panel hidden and invisible, which hands
	 * the content back through releaseContent if it was visible. The new layout is applied later
	 * on the GL thread; with no Gdx.cntx nothing is laid out again.
	 */
	@Override
	public void resize(final int width, final int height) {
		stopPages();
		setY(hiddenY);
		setVisible(false);
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {
				@Override
				public void run() {
					int currentOrientation = LFScreenOrientaionUtils.getOrientation();
					// 1: portrait, 2: landscape
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						applyLayoutSize(width, height);
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						onLandscapeResize(width, height);
					}
				}
			});
		}

	}

	/**
	 * Unregisters everything the constructor registered before the base class disposes the node.
	 */
	@Override
	public void dispose() {
		EFThemeNotification.unRegisterIconThemeChange(this);
		LanguageNotifier.removeLanguageObserver(this);
		FontChangeNotifier.removeFontObserver(this);

		WallpaperController.getInstance().removeWallpaperChangeObserver(this);

		if (Gdx.cntx != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, as happens when Gdx.cntx was null at construction.
			try {
				((Context) Gdx.cntx.getApplicationContext()).unregisterReceiver(wallpaperChangeReceiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
		}

		super.dispose();
	}

	/**
	 * Rebuilds the item-to-content map from scratch, pairing the lists by position, then sets up
	 * the strip and opens the second item, whose ConfigTabWidgetItem index 1 makes showTabPage
	 * refresh the live wallpaper page. The lists need at least two entries or get(1) throws.
	 */
	@Override
	public void initTab(ArrayList<TabWidgetItem> tabWidgets, ArrayList<UINode> tabContents) {
		if (tabWidgets.size() != tabContents.size()) {
			throw new RuntimeException("the TabItem size must equals to UIView size");
		}

		mTabMap.clear();
		for (int i = 0; i < tabWidgets.size(); i++) {
			mTabMap.put(tabWidgets.get(i), tabContents.get(i));
		}

		mTabWidgetContainer.setupTab(tabWidgets);
		display(tabWidgets.get(1));
		mTabWidgetContainer.changeTabState(tabWidgets.get(1));
	}

	/**
	 * Returns null (no background) when the XML names none or the texture can't be loaded;
	 * otherwise a nine-patch with 4-pixel borders stretched to the current panel size.
	 */
	@Override
	protected UINode onCreateBackground() {
		UINineSprite bg = null;
		if (backgroundName != null) {
			if (backgroundTexture == null) {
				backgroundTexture = EFResourceManager.getInstance().getTexture(backgroundName);
				if (backgroundTexture == null) {
					return bg;
				}
			}

			bg = new UINineSprite(backgroundTexture, 4, 4, 4, 4);
			bg.ignoreAnchorPointForPosition(true);
			bg.setSize(getWidth(), getHeight());
		}

		return bg;
	}

	/**
	 * Clears the size trackers to -1 and the paddings to 0, so the following layout treats the
	 * size as new, captures the base size again and takes the full layout path; then the content
	 * is attached.
	 */
	@Override
	protected void setupLayout(int width, int height) {
		layoutWidth = -1;
		layoutHeight = -1;
		baseHeight = -1;
		baseWidth = -1;
		paddingLeft = 0;
		paddingRight = 0;
		final int currentOrientation = LFScreenOrientaionUtils.getOrientation();
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			applyLayoutSize(width, height);
		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			onLandscapeResize(width, height);
		}
		attachContent();
	}

	/**
	 * Builds one tab item per string in config_center_tabwidget, each with a white title and a
	 * thin theme-colored strip as its selected background. Width is split evenly: a 1080-wide
	 * panel with 4 strings gives 270 per item. Font size and strip height come from the layout XML
	 * fields, which stay 0 until loadLayoutConfigElement has run. Without Gdx.cntx nothing is
	 * built.
	 */
	@Override
	protected void setupItem() {
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			String[] tabItems = context.getResources().getStringArray(R.array.config_center_tabwidget);

			tabWidgetItems = new ArrayList<LFTabWidgetContainer.TabWidgetItem>();

			LFIconManager iconManager = LFIconManager.getInstance();

			for (int i = 0; i < tabItems.length; i++) {
				ColoredTextLabel title = new ColoredTextLabel(tabItems[i], iconManager.getTextStyle(), tabWidgetFontSize,
						"FFFFFF");

				LFTextImageView textImageView = new LFTextImageView(null, title);
				float itemWidth = getWidth() / tabItems.length;
				float itemHeight = tabWidgetHeight;
				UINode tabPressedBackground = createTabBackground(itemWidth, itemHeight);
				// The index i is stored in the item; display, the show animation and
				// IconThemeListener use it to pick the page and the selected title. Normal and
				// pressed backgrounds are null, so only the strip marks selection.
				TabWidgetItem tabItem = new ConfigTabWidgetItem(i, getTabLocation(), tabPressedBackground, null, null, textImageView);
				tabWidgetItems.add(tabItem);

			}
		}

	}

	/**
	 * Makes a 6-unit-high bar of the current theme color, anchored at its own origin and as wide
	 * as one item.
	 */
	private UINode createTabBackground(float itemWidth, float itemHeight) {
		UIColorView colorView = new UIColorView(Color.valueOf(ConfigCenterView.this.getThemeColor()));
		colorView.setAnchorPoint(0, 0);
		colorView.ignoreAnchorPointForPosition(false);
		float height = 6;
		colorView.setSize(itemWidth, height);
		colorView.setPosition(0, 0);
		return colorView;

	}

	/**
	 * Created once and cached, so the base class and setBottomOffset always see the same container
	 * instance.
	 */
	@Override
	protected LFTabWidgetContainer onCreateTabWidgetContainer() {
		if (widgetContainer == null) {
			widgetContainer = new XmlBackgroundTabContainer(this, getTabLocation());
		}

		return widgetContainer;
	}

	@Override
	protected LFTabContentContainer onCreateTabContentContainer() {
		if (contentContainer == null) {
			contentContainer = new ConfigCenterTabContainer(this, mTabLocation);
		}
		return contentContainer;
	}

	// ----------------------------------------------
	// |-- sub-panel callbacks to implement methods --
	// ----------------------------------------------
	@Override
	public String getCurrentPath() {
		// Asks NQSDKLiveAdapter for the current wallpaper id; null when there is no application
		// context.
		return (Gdx.cntx != null && Gdx.cntx.getApplicationContext() != null) ? NQSDKLiveAdapter
				.getCurrentWallpaperID((Context) Gdx.cntx.getApplicationContext()) : null;
	}

	@Override
	public InputStream openWallpaperStream() {
		// The default wallpaper comes from the default theme, not the active one; getDefaultBitmap
		// loads the same file, and the preview methods load the smaller png.
		EFTheme theme = EFResourceManager.getInstance().getDefaultTheme();
		return EFResourceManager.getInstance().getWallpaperInputStream(theme, "wallpaper_default.jpg");
	}

	@Override
	public Bitmap getDefaultBitmap() {
		EFTheme theme = EFResourceManager.getInstance().getDefaultTheme();
		return EFResourceManager.getInstance().getBitmap(theme, "wallpaper_default.jpg", null);
	}

	@Override
	public Bitmap getPreviewBitmap() {
		EFTheme theme = EFResourceManager.getInstance().getDefaultTheme();
		return EFResourceManager.getInstance().getBitmap(theme, "wallpaper_small_default.png", null);
	}

	/**
	 * Unlike getPreviewBitmap, this uses the given theme's own small preview image.
	 */
	@Override
	public Bitmap getThemePreview(EFTheme theme) {
		return EFResourceManager.getInstance().getBitmap(theme, "wallpaper_small_default.png", null);
	}

	/**
	 * Records a wallpaper choice in memory and in both persistent stores. A wallpaper and a color
	 * wallpaper exclude each other, so unless the key equals the current color wallpaper, the
	 * color id is cleared in memory and stored as an empty string. Without Gdx.cntx only the field
	 * is updated.
	 */
	@Override
	public void setSelectedKey(String wallpaperName) {
		currentWallpaperName = wallpaperName;
		if (Gdx.cntx != null) {
			ConfigCenterSettings.saveWallpaper((Context) Gdx.cntx.getApplicationContext(), wallpaperName);
			NQSDKLiveAdapter.setCurrentWallpaperId((Context) Gdx.cntx.getApplicationContext(), wallpaperName);
			if (!wallpaperName.equals(currentColorWallpaperName)) {
				currentColorWallpaperName = null;
				com.milarix.launcherframework.config.LauncherConfig.setCenterColorId((Context) Gdx.cntx.getApplicationContext(), "");
			}
		}
	}

	/**
	 * Lazily loads and caches the color wallpaper id. A stored empty string is cached too, so
	 * after one read the field holds "" rather than null and LauncherConfig isn't consulted again
	 * until something sets the field back to null.
	 */
	@Override
	public String getSelectedKey() {
		return currentColorWallpaperName != null ? currentColorWallpaperName : (currentColorWallpaperName = (Gdx.cntx != null) ? com.milarix.launcherframework.config.LauncherConfig
				.getCenterColorId((Context) Gdx.cntx.getApplicationContext(), "") : null);
	}

	/**
	 * Mirror of setSelectedKey: applying a color wallpaper stores its id and clears the wallpaper
	 * key in both stores to an empty string. The in-memory currentWallpaperName is left as it is.
	 */
	@Override
	public void onWallpaperApplied(String colorWallpaperName) {
		currentColorWallpaperName = colorWallpaperName;
		if (Gdx.cntx != null) {
			com.milarix.launcherframework.config.LauncherConfig.setCenterColorId((Context) Gdx.cntx.getApplicationContext(), colorWallpaperName);
		}
		if (Gdx.cntx != null) {
			ConfigCenterSettings.saveWallpaper((Context) Gdx.cntx.getApplicationContext(), "");
			NQSDKLiveAdapter.setCurrentWallpaperId((Context) Gdx.cntx.getApplicationContext(), "");
		}
	}

	/**
	 * Stores the theme id. It then clears the stored wallpaper unless the theme name equals the
	 * last selected wallpaper key, and clears the color wallpaper unless the name equals the
	 * current color id. It reads Gdx.cntx without a null check, so it needs a live context and a
	 * non-null name.
	 */
	@Override
	public void setCurrentTheme(String themeName) {
		NQSDKLiveAdapter.setCurrentThemeID((Context) Gdx.cntx.getApplicationContext(), themeName);
		if (!themeName.equals(currentWallpaperName)) {
			ConfigCenterSettings.saveWallpaper((Context) Gdx.cntx.getApplicationContext(), "");
			NQSDKLiveAdapter.setCurrentWallpaperId((Context) Gdx.cntx.getApplicationContext(), "");
		}
		if (!themeName.equals(currentColorWallpaperName)) {
			currentColorWallpaperName = null;
			com.milarix.launcherframework.config.LauncherConfig.setCenterColorId((Context) Gdx.cntx.getApplicationContext(), "");
		}
	}

	/**
	 * Shows the content mapped to the item, if any, then refreshes the matching page. Items that
	 * aren't ConfigTabWidgetItem yield index -1, which showTabPage treats as refresh-all.
	 */
	@Override
	public void display(TabWidgetItem item) {
		UINode tabContent = this.mTabMap.get(item);
		if (tabContent != null) {
			this.mTabContentContainer.showTabContent(tabContent);
		}
		int index = -1;

		if (item instanceof ConfigTabWidgetItem) {
			index = ((ConfigTabWidgetItem) item).getTabWidgetIndex();
		}
		showTabPage(index);

	}

	/**
	 * When the panel is visible and has a callback, a pending ConfigCenterSettings open-activity
	 * flag is cleared on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (callback != null && isVisible()) {
			if (ConfigCenterSettings.isConfigCenterOpenActivity()) {
				ConfigCenterSettings.setConfigCenterOpenActivity(false);
			}
		}
	}

	/**
	 * Needs Gdx.cntx to be set, since it is read without a null check.
	 */
	@Override
	public int getClickEffectType() {
		return ConfigCenterSettings.getClickEffectType((Context) Gdx.cntx.getApplicationContext());
	}

	@Override
	public Bitmap loadBitmap(String resName) {
		return EFResourceManager.getInstance().getBitmap(resName, null);
	}

	/**
	 * Builds the four pages once, in the order that fixes the tab indices, then lays them out. If
	 * Gdx.graphics isn't available the size falls back to 1080 x 1920. setBottomOffset(mBottom)
	 * then applies the stored bottom offset, now that applyLayoutSize has captured the original
	 * positions.
	 */
	public void loadLayoutConfig() {
		if (tabContents == null) {
			tabContents = new ArrayList<UINode>();
			int width = 1080;
			int height = 1920;
			if (Gdx.graphics != null) {
				width = Gdx.graphics.getWidth();
				height = Gdx.graphics.getHeight();
			}
			wallpaperPage = new WallpaperConfigView(callback, this);
			tabContents.add(wallpaperPage);

			liveWallpaperPage = new WallpaperConfigCenter(callback, this);
			tabContents.add(liveWallpaperPage);

			themePage = new ThemeConfigView(callback, this);
			tabContents.add(themePage);

			effectsPage = new EffectsPageController(callback, this);
			tabContents.add(effectsPage);

			applyLayoutSize(width, height);

			setBottomOffset(mBottom);

		}

	}

	// ==========================================================================
	// -- animation controller
	// ==========================================================================
	private void clearClipping() {
		// Used when the show animation ends. It puts the content back at Y 0 with a clip as tall
		// as the panel, so all of it shows. If the node was detached meanwhile, a fresh one is
		// fetched from the callback first.
		if (clippedView != null) {
			if (clippedView.getParentNode() == null) {
				// it may be removed from it's parent, we need to get the content back
				clippedView = null;
				if (callback != null) {
					clippedView = callback.getContentNode();
				}
			}
			clippedView.setY(0.0f);
			clippedView.setClippingRect(0.0f, 0.0f, clippedView.getWidth(), getHeight());
		}
	}

	/**
	 * Reveals the content while the panel slides in, where value is the shown fraction. With
	 * height 800 and value 0.25, deltaY is 200, the content sits at Y 600 and is clipped to a
	 * rectangle 200 high at its origin. A deltaY of 0, for a value near 0, leaves it untouched.
	 */
	private void clipContentTop(float value) {
		int deltaY = (int) (getHeight() * value);
		if (clippedView != null && deltaY > 0) {
			if (clippedView.getParentNode() == null) {
				// it may be removed from it's parent, we need to get the content back
				clippedView = null;
				if (callback != null) {
					clippedView = callback.getContentNode();
				}
			}
			clippedView.setY(getHeight() - getHeight() * value);
			clippedView.setClippingRect(0.0f, 0.0f, clippedView.getWidth(), deltaY);
		}
	}

	/**
	 * Counterpart for sliding out, where value is the hidden fraction. With height 800 and value
	 * 0.25, deltaY is 600, the content moves to Y 200 and is clipped to 600 high; at value 1
	 * deltaY is 0 and the last state stays.
	 */
	private void clipContentBottom(float value) {
		int deltaY = (int) ((1.0f - value) * getHeight());
		if (clippedView != null && deltaY > 0) {
			if (clippedView.getParentNode() == null) {
				// it may be removed from it's parent, we need to get the content back
				clippedView = null;
				if (callback != null) {
					clippedView = callback.getContentNode();
				}
			}

			clippedView.setY(getHeight() * value);
			clippedView.setClippingRect(0.0f, 0.0f, clippedView.getWidth(), deltaY);
		}
	}

	/**
	 * Prepares a gesture-driven slide and is refused while the callback is editing or after
	 * disposal. Pages are built, any running tween is stopped and the panel made visible first, so
	 * the ratio calls that follow work on a laid-out, attached panel. Direction 1 starts from
	 * hiddenY (opening), -1 from shownY (closing); any other value keeps the current Y.
	 */
	public boolean showFromDirection(int direct) {
		if (callback.isEditing() || this.isDisposed()) {
			return false;
		}

		loadLayoutConfig();

		this.stopAllActions();
		this.setVisible(true);
		if (direct == 1) {
			setY(hiddenY);
		} else if (direct == -1) {
			setY(shownY);
		}
		return true;
	}

	/**
	 * Moves the panel to a fraction of its height, inward for direction 1 and outward for -1, and
	 * clips the content to match; returns false only while editing.
	 */
	public boolean slideByDirection(int direct, float value) {
		if (callback.isEditing()) {
			return false;
		}

		if (direct == 1) {
			slideInByRatio(value);
			clipContentTop(value);
		} else if (direct == -1) {
			slideOutByRatio(value);
			clipContentBottom(value);
		}

		return true;
	}

	/**
	 * Example: hiddenY -800, height 800 and value 0.25 give Y -600; value 1 reaches shownY 0.
	 */
	private void slideInByRatio(float value) {
		setVisible(true);
		float backgroundDesY = hiddenY + getHeight() * value;
		setY(backgroundDesY);

	}

	/**
	 * Example: shownY 0, height 800 and value 0.25 give Y -200; value 1 reaches hiddenY -800.
	 */
	private void slideOutByRatio(float value) {
		setVisible(true);
		float backgroundDesY = shownY - getHeight() * value;
		setY(backgroundDesY);

	}

	/**
	 * Finishes a gesture with an animation. (height + y) / height is the visible fraction, e.g. Y
	 * -200 on an 800 panel gives 0.75. Direction 1 animates open from 0.75. Direction -1 animates
	 * closed from 0.25, which slideOutByRatio maps back to Y -200, so the motion continues from
	 * where the gesture stopped. The Runnable shadows the callback field and runs only after a
	 * dismiss.
	 */
	public boolean dismissFromDirection(int direct, final Runnable callback) {
		if (this.callback.isEditing()) {
			return false;
		}

		if (direct == 1) {
			float value = (getHeight() + getY()) / getHeight();
			animateShowIn(value);
		} else if (direct == -1) {
			float value = (getHeight() + getY()) / getHeight();
			animateDismiss(1.0f - value, callback);
		}

		return true;
	}

	/**
	 * Tweens the "show" value from the current fraction to 1 over 0.8 seconds under an elastic-out
	 * ease, and updateTweenAction turns each value into a slide and clip. Stopping earlier actions
	 * first keeps a dismiss tween from running against this one.
	 */
	private void animateShowIn(float value) {
		this.stopAllActions();
		setVisible(true);
		final UIActionTween tweenAction = UIActionTween.obtain(0.8f, "show", null, value, 1.0f, this);
		UIEaseElasticOutAction action = UIEaseElasticOutAction.obtain(tweenAction, 2.0f);
		tweenAction.addListener(new UIActionAdapter() {
			// Refreshes the page of the selected tab as the panel starts opening; a missing or
			// non-config selection refreshes every page.
			@Override
			public void onActionStart(UIAction action) {
				super.onActionStart(action);
				int widgetIndex = -1;
				TabWidgetItem widgetItem = getSelectedTabItem();
				if (widgetItem != null && widgetItem instanceof ConfigTabWidgetItem) {
					widgetIndex = ((ConfigTabWidgetItem) widgetItem).getTabWidgetIndex();
				}
				showTabPage(widgetIndex);
			}

			// Snaps to shownY exactly and lifts the clip once the tween ends.
			@Override
			public void onActionStop(UIAction action) {
				setY(shownY);
				clearClipping();
			}
		});
		this.runAction(action);
	}

	/**
	 * Dismiss used by tryHideFromDirection, with nothing run afterwards.
	 */
	private void dismissWithoutCallback(float value) {
		animateDismiss(value, null);
	}

	/**
	 * Does nothing once disposed. Otherwise running actions are always stopped, but the tween
	 * starts only when the panel is visible, so a hidden panel never runs the Runnable. When the
	 * tween ends, the pages are stopped and the panel is parked at hiddenY and hidden, which
	 * returns the content to the callback; only then does the Runnable run.
	 */
	private void animateDismiss(float value, final Runnable callback) {
		if (this.isDisposed()) {
			return;
		}
		this.stopAllActions();
		if (isVisible() == true) {
			final UIActionTween tweenAction = UIActionTween.obtain(0.8f, "dismiss", null, value, 1.0f, this);
			UIEaseElasticOutAction action = UIEaseElasticOutAction.obtain(tweenAction, 2.f);
			tweenAction.addListener(new UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					stopPages();
					setY(hiddenY);
					setVisible(false);
					if (callback != null) {
						callback.run();
					}
				}
			});
			this.runAction(action);
		}
	}

	/**
	 * Decides where a released gesture settles, from the visible fraction. Strictly between 0.5
	 * and 1 it animates open and returns true; otherwise it animates closed and returns false.
	 * Height 800 with Y -300 gives 0.625 and stays open; Y -500 gives 0.375 and closes from 0.625.
	 * A fully shown panel, at fraction exactly 1, also takes the closing branch. While editing
	 * nothing moves.
	 */
	public boolean tryHideFromDirection(int direct) {
		if (callback == null || !callback.isEditing()) {
			float y = (getHeight() + getY());
			float height = getHeight();
			float ratio = y / height;
			if (ratio > 0.5f && ratio < 1.0f) {
				animateShowIn(ratio);
				return true;
			} else {
				dismissWithoutCallback(1.0f - ratio);
				return false;
			}
		}
		return false;
	}

	// Attach the content from it's holder
	private void attachContent() {
		// Registers this panel as the callback's container, then takes its content node and parks
		// it at the panel top with a clip 1 unit high. It starts almost fully hidden until
		// clipContentTop widens the clip.
		if (callback != null) {
			// need to take the content from callback
			callback.setContainer(this);
			clippedView = callback.getContentNode();
			if (clippedView != null) {
				clippedView.setY(getHeight());
				clippedView.setClippingRect(0.0f, 0.0f, clippedView.getWidth(), 1.0f);
			}
		}
	}

	// Release the content to it's holder
	private void releaseContent() {
		// Needs a non-null callback; setVisible(false) calls this on every transition to hidden.
		callback.reset();
	}

	/**
	 * Refreshes only the page behind the selected tab. Indices follow the tabContents order, and
	 * anything else, including -1, refreshes every page.
	 */
	private void showTabPage(int index) {
		if (index == 1) {
			if (liveWallpaperPage != null) {
				liveWallpaperPage.refreshContent();
			}
		} else if (index == 2) {
			if (themePage != null) {
				themePage.refresh();
			}
		} else if (index == 3) {
			if (effectsPage != null) {
				effectsPage.refreshEffects();
			}
		} else if (index == 0) {
			if (wallpaperPage != null) {
				wallpaperPage.refresh();
			}
		} else {
			refreshAllPages();
		}

	}

	/**
	 * Also refreshes the settings page when one is set, which the per-index path never does.
	 */
	private void refreshAllPages() {
		if (liveWallpaperPage != null) {
			this.liveWallpaperPage.refreshContent();
		}

		if (themePage != null) {
			this.themePage.refresh();
		}

		if (effectsPage != null) {
			this.effectsPage.refreshEffects();
		}

		if (settingsPage != null) {
			this.settingsPage.refreshPage();
		}

		if (wallpaperPage != null) {
			wallpaperPage.refresh();
		}

	}

	/**
	 * Lets each existing page drop or recycle what it shows; called before the panel is hidden,
	 * both in resize and at the end of a dismiss.
	 */
	private void stopPages() {
		if (liveWallpaperPage != null) {
			liveWallpaperPage.clearContent();
		}
		if (themePage != null) {
			themePage.onEmptyHook();
		}
		if (effectsPage != null) {
			effectsPage.onRecycle();
		}
		if (settingsPage != null) {
			settingsPage.onFinish();
		}
		if (wallpaperPage != null) {
			wallpaperPage.onRecycle();
		}
	}

	/**
	 * Loads the XML first, since the heights come from it, then sizes and places the panel.
	 * Example: width 1080 with no padding, content height 700 and strip 100 give a 1080 x 800
	 * panel with hiddenY -800. An unchanged size goes through updateLayoutSizes, which keeps the
	 * tab binding. A new size is recorded and fully laid out, running initTab again. The base size
	 * is set only while it is still -1.
	 */
	private void applyLayoutSize(int width, int height) {
		// load the layout config data
		loadLayoutConfigElement();

		int i = width - (paddingLeft + paddingRight);
		this.setX(paddingLeft);
		this.setSize(i, this.tabContentHeight + this.tabWidgetHeight);

		shownY = 0.0f;
		hiddenY = shownY - getHeight();
		if (this.layoutWidth == i && this.layoutHeight == height) {
			updateLayoutSizes(i, height, true);
		} else {
			this.layoutWidth = i;
			this.layoutHeight = height;
			if (baseHeight == -1) {
				baseHeight = height;
			}

			if (baseWidth == -1) {
				baseWidth = i;
			}
			applyLayoutSizes(i, height, true);
		}

		// The original height and container Ys are captured after the first layout only, as the
		// baseline for setBottomOffset; both containers must exist by then.
		if (originalHeight == -1) {
			originalHeight = getHeight();
			originalContentY = this.contentContainer.getY();
			originalWidgetY = this.widgetContainer.getY();
		}
	}

	private void onLandscapeResize(int width, int height) {
	}

	/**
	 * On the first call, with an empty map, this behaves like initTab. Later calls keep the
	 * existing item-to-content pairs, only update the strip items and redisplay.
	 */
	@Override
	public void updateTab(ArrayList<TabWidgetItem> tabWidgets, ArrayList<UINode> tabContents) {
		if (tabWidgets.size() != tabContents.size()) {
			throw new RuntimeException("the TabItem size must equals to UIView size");
		}
		boolean isInit;
		if (mTabMap.size() == 0) {
			isInit = true;
		}else{
			isInit = false;
		}

		if (isInit) {
			mTabMap.clear();
			for (int i = 0; i < tabWidgets.size(); i++) {
				mTabMap.put(tabWidgets.get(i), tabContents.get(i));
			}
		}

		if (isInit) {
			mTabWidgetContainer.setupTab(tabWidgets);
			display(tabWidgets.get(1));
			mTabWidgetContainer.changeTabState(tabWidgets.get(1));
		} else {
			mTabWidgetContainer.updateTab(tabWidgets);
			updateDisplay();
		}
	}

	/**
	 * Full layout: each container gets its size plus a setupLayout with the current size, base
	 * size and XML. Each existing page gets the same derived dimensions through layoutTab when
	 * isPortrait is set, otherwise updateLayout. Tabs are rebound last with initTab, which selects
	 * the second tab again.
	 */
	private void applyLayoutSizes(int width, int height, boolean isPortrait) {
		if (mTabContentContainer != null) {
			if (isPortrait) {
				this.mTabContentContainer.setSize(width, this.tabContentHeight);
			} else {
				this.mTabContentContainer.setSize(width, this.landscapeTabContentHeight);
			}
			this.mTabContentContainer.setupLayout(layoutWidth, layoutHeight, baseHeight, baseWidth, layoutElement);
		}

		if (mTabWidgetContainer != null) {
			mTabWidgetContainer.setSize(width, this.tabWidgetHeight);
			mTabWidgetContainer.setupLayout(layoutWidth, layoutHeight, baseHeight, baseWidth, layoutElement);
		}

		if (liveWallpaperPage != null) {
			if (isPortrait) {

				liveWallpaperPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {

				liveWallpaperPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight,
						baseHeight - paddingLeft - paddingRight, baseWidth, layoutElement);
			}
		}

		if (wallpaperPage != null) {
			if (isPortrait) {

				wallpaperPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {

				wallpaperPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft
						- paddingRight, baseWidth, layoutElement);
			}
		}

		if (themePage != null) {
			if (isPortrait) {

				themePage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {

				themePage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			}
		}
		if (effectsPage != null) {
			if (isPortrait) {

				effectsPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {

				effectsPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			}
		}
		if (settingsPage != null) {
			if (isPortrait) {

				settingsPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {

				settingsPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft
						- paddingRight, baseWidth, layoutElement);
			}
		}

		if (tabWidgetItems != null && tabContents != null) {
			initTab(tabWidgetItems, tabContents);
		}

	}

	/**
	 * Same pass for an unchanged size, except that containers only run updateLayout and tabs go
	 * through updateTab, which leaves an existing item-to-content mapping as it is.
	 */
	private void updateLayoutSizes(int width, int height, boolean isPortrait) {

		if (mTabContentContainer != null) {
			if (isPortrait) {
				this.mTabContentContainer.setSize(width, this.tabContentHeight);
			} else {
				this.mTabContentContainer.setSize(width, this.landscapeTabContentHeight);
			}
			this.mTabContentContainer.updateLayout();
		}
		if (mTabWidgetContainer != null) {
			mTabWidgetContainer.setSize(width, this.tabWidgetHeight);
			mTabWidgetContainer.updateLayout();
		}

		if (wallpaperPage != null) {
			if (isPortrait) {
				wallpaperPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {
				wallpaperPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight,
						baseHeight - paddingLeft - paddingRight, baseWidth, layoutElement);
			}
		}

		if (liveWallpaperPage != null) {
			if (isPortrait) {
				liveWallpaperPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {
				liveWallpaperPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight,
						baseHeight - paddingLeft - paddingRight, baseWidth, layoutElement);
			}
		}

		if (themePage != null) {
			if (isPortrait) {
				themePage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {
				themePage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			}
		}

		if (effectsPage != null) {
			if (isPortrait) {
				effectsPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {
				effectsPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight,
						baseHeight - paddingLeft - paddingRight, baseWidth, layoutElement);
			}
		}

		if (settingsPage != null) {
			if (isPortrait) {
				settingsPage.layoutTab(layoutWidth - paddingLeft - paddingRight, layoutHeight, baseHeight - paddingLeft - paddingRight,
						baseWidth, layoutElement);
			} else {
				settingsPage.updateLayout(layoutWidth - paddingLeft - paddingRight, layoutHeight,
						baseHeight - paddingLeft - paddingRight, baseWidth, layoutElement);
			}
		}
		if (tabWidgetItems != null && tabContents != null) {
			updateTab(tabWidgetItems, tabContents);
		}
	}

	private void loadLayoutConfigElement() {
		// Load the layout configure file xml data from it's name.
		if (this.layoutElement == null) {
			// Runs once per instance. getFloat without a default needs each height and font size
			// attribute to exist in the XML, while the bg and icon_mask attributes may be absent
			// and become null.
			final String xmlName = "mi_config_center.xml";
			this.layoutElement = EFThemeFileUtils.getElement(xmlName);

			this.tabWidgetHeight = this.layoutElement.getFloat("tab_widget_height");
			this.tabContentHeight = this.layoutElement.getFloat("tab_content_height");

			this.landscapeTabContentHeight = this.layoutElement.getFloat("landscape_tab_content_height");

			this.tabWidgetFontSize = this.layoutElement.getFloat("tab_widget_font_size");

			backgroundName = layoutElement.getAttribute("bg", null);

			String maskName = layoutElement.getAttribute("icon_mask", null);
			IconMaskManager.setMaskName(maskName);
		}
	}

	/**
	 * Until the original container Ys are known and positive, this only remembers the offset, and
	 * loadLayoutConfig applies it later. After that, a non-zero bottom grows the panel and lifts
	 * both containers by it. Original height 800 and bottom 120 give height 920, containers 120
	 * higher and hiddenY -920; 0 restores the originals. Working from the originals means repeated
	 * calls don't accumulate.
	 */
	public void setBottomOffset(float bottom) {
		if (this.originalWidgetY <= 0 || this.originalContentY <= 0) {
			mBottom = bottom;
			return;
		}
		Logger.logInfo("jdoe", "MIConfigCenter,checkHeight()," + "1" + ",bottom:" + bottom);
		if (bottom == 0) {
			setHeight(originalHeight);
			widgetContainer.setY(originalWidgetY);
			contentContainer.setY(originalContentY);
		} else {
			setHeight(originalHeight + bottom);
			widgetContainer.setY(originalWidgetY + bottom);
			contentContainer.setY(originalContentY + bottom);
		}
		// A visible panel clips its content again so the visible area matches the new height.
		if (clippedView != null) {
			if (isVisible()) {
				clippedView.setClippingRect(0.0f, 0.0f, clippedView.getWidth(), getHeight());
			}
		}
		hiddenY = shownY - getHeight();
		mBottom = bottom;

	}

	/**************************************************************************
	 * Receiver for the system wallpaper changed broadcast.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while WallpaperController is marked dirty. Every wallpaper selection is
			// forgotten, both in memory and in all three stores. The flag is then cleared, so
			// later broadcasts are ignored until something sets it again, and the wallpaper pages
			// reload.
			if (WallpaperController.getInstance().dirty && intent.getAction() == Intent.ACTION_WALLPAPER_CHANGED) {
				currentWallpaperName = null;
				currentColorWallpaperName = null;
				ConfigCenterSettings.saveWallpaper((Context) Gdx.cntx.getApplicationContext(), "");
				NQSDKLiveAdapter.setCurrentWallpaperId((Context) Gdx.cntx.getApplicationContext(), "");
				com.milarix.launcherframework.config.LauncherConfig.setCenterColorId((Context) Gdx.cntx.getApplicationContext(), "");
				WallpaperController.getInstance().dirty = false;
				if (liveWallpaperPage != null) {
					liveWallpaperPage.releaseContent();
				}
				if (wallpaperPage != null) {
					wallpaperPage.reloadSelection();
				}
			}
		}
	};

	/**
	 * Tween callback for animateShowIn and animateDismiss. The key picks the direction, and the
	 * eased value goes to the same slide and clip helpers the gesture path uses.
	 */
	@Override
	public void updateTweenAction(float value, String key, Object userObject) {
		if (key.equals("show")) {
			slideInByRatio(value);
			clipContentTop(value);
		} else if (key.equals("dismiss")) {
			slideOutByRatio(value);
			clipContentBottom(value);
		}

	}

	/**
	 * Tab item that keeps its position from setupItem and colors itself with the theme color when
	 * selected.
	 */
	class ConfigTabWidgetItem extends TabWidgetItem {
		private int tabIndex;

		public ConfigTabWidgetItem(int tabWidgetIndex, TabLocation tabLocation, UINode selectedBackground, UINode normalBackground,
				UINode pressedBackground, UIView title) {
			super(tabLocation, selectedBackground, normalBackground, pressedBackground, title);
			this.tabIndex = tabWidgetIndex;
		}

		/**
		 * The color is read at each selection, so a new wallpaper color shows the next time a tab
		 * is selected.
		 */
		@Override
		public void onSelectedState() {
			super.onSelectedState();

			if (mTitle instanceof LFTextImageView) {
				LFTextImageView title = (LFTextImageView) mTitle;
				title.getTextLable().setFontFillColor(Color.valueOf(ConfigCenterView.this.getThemeColor()));
			}
			if (mSelectedBackground instanceof UIColorView) {
				mSelectedBackground.setColor(Color.valueOf(ConfigCenterView.this.getThemeColor()));
			}
		}

		/**
		 * Unselected titles go back to white, the same color setupItem gives them.
		 */
		@Override
		public void onNormalState() {
			super.onNormalState();

			if (mTitle instanceof LFTextImageView) {
				LFTextImageView title = (LFTextImageView) mTitle;
				title.getTextLable().setFontFillColor(Color.valueOf("FFFFFF"));

			}

		}

		/**
		 * Detaches each part before adding it again, so init can run more than once on the same
		 * item. Backgrounds and title are centered and stretched to the item. The selected strip
		 * is the exception: it keeps its own height and is positioned by its origin at (0, -1).
		 */
		@Override
		protected void init() {
			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.removeFromParent();

				mTabAnimationBackground.ignoreAnchorPointForPosition(false);
				mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
				mTabAnimationBackground.setSize(getWidth(), getHeight());
				mTabAnimationBackground.setPosition(getWidth() / 2, getHeight() / 2);
				mTabAnimationBackground.setVisible(true);
				addChild(mTabAnimationBackground);
			}

			if (mNormalBackground != null) {
				mNormalBackground.removeFromParent();

				mNormalBackground.ignoreAnchorPointForPosition(false);
				mNormalBackground.setAnchorPoint(0.5f, 0.5f);
				mNormalBackground.setSize(getWidth(), getHeight());
				mNormalBackground.setPosition(getWidth() / 2, getHeight() / 2);
				mNormalBackground.setVisible(true);
				addChild(mNormalBackground);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.removeFromParent();

				mSelectedBackground.ignoreAnchorPointForPosition(true);
				mSelectedBackground.setSize(getWidth(), mSelectedBackground.getHeight());
				mSelectedBackground.setPosition(0, -1);
				addChild(mSelectedBackground);
			}

			if (mPressedBackground != null) {
				mPressedBackground.removeFromParent();

				mPressedBackground.ignoreAnchorPointForPosition(false);
				mPressedBackground.setAnchorPoint(0.5f, 0.5f);
				mPressedBackground.setSize(getWidth(), getHeight());
				mPressedBackground.setPosition(getWidth() / 2, getHeight() / 2);
				addChild(mPressedBackground);
			}

			if (mTitle != null) {
				mTitle.removeFromParent();
				mTitle.ignoreAnchorPointForPosition(false);
				mTitle.setAnchorPoint(0.5f, 0.5f);
				mTitle.setPosition(getWidth() / 2, getHeight() / 2);
				addChild(mTitle);
			}
		}

		/**
		 * Repositions the parts after a size change without re-parenting them; here the strip is
		 * placed at (0, 0).
		 */
		@Override
		public void updateLayout() {
			if (mTabAnimationBackground != null) {
				mTabAnimationBackground.ignoreAnchorPointForPosition(false);
				mTabAnimationBackground.setAnchorPoint(0.5f, 0.5f);
				mTabAnimationBackground.setSize(getWidth(), getHeight());
				mTabAnimationBackground.setPosition(getWidth() / 2, getHeight() / 2);
				mTabAnimationBackground.setVisible(true);
			}

			if (mNormalBackground != null) {
				mNormalBackground.ignoreAnchorPointForPosition(false);
				mNormalBackground.setAnchorPoint(0.5f, 0.5f);
				mNormalBackground.setSize(getWidth(), getHeight());
				mNormalBackground.setPosition(getWidth() / 2, getHeight() / 2);
				mNormalBackground.setVisible(true);
			}

			if (mSelectedBackground != null) {
				mSelectedBackground.ignoreAnchorPointForPosition(true);
				mSelectedBackground.setAnchorPoint(0.5f, 0.5f);
				mSelectedBackground.setSize(getWidth(), mSelectedBackground.getHeight());
				mSelectedBackground.setPosition(0, 0);
			}
			if (mPressedBackground != null) {
				mPressedBackground.ignoreAnchorPointForPosition(false);
				mPressedBackground.setAnchorPoint(0.5f, 0.5f);
				mPressedBackground.setSize(getWidth(), getHeight());
				mPressedBackground.setPosition(getWidth() / 2, getHeight() / 2);
			}
			if (mTitle != null) {
				mTitle.ignoreAnchorPointForPosition(false);
				mTitle.setAnchorPoint(0.5f, 0.5f);
				mTitle.setPosition(getWidth() / 2, getHeight() / 2);
			}
		}

		/**
		 * Width changes reach the backgrounds only, so the strip keeps its height, and the title
		 * is repositioned only by updateLayout.
		 */
		@Override
		public void setWidth(float width) {
			super.setWidth(width);

			if (mSelectedBackground != null) {
				mSelectedBackground.setWidth(width);
			}
			if (mPressedBackground != null) {
				mPressedBackground.setWidth(width);
			}
			if (mNormalBackground != null) {
				mNormalBackground.setWidth(width);
			}
		}

		/**
		 * Backgrounds get the new width only; their heights stay as they were.
		 */
		@Override
		public void setSize(float width, float height) {
			super.setSize(width, height);
			if (mSelectedBackground != null) {
				mSelectedBackground.setWidth(width);
			}
			if (mPressedBackground != null) {
				mPressedBackground.setWidth(width);
			}
			if (mNormalBackground != null) {
				mNormalBackground.setWidth(width);
			}
		}

		public int getTabWidgetIndex() {
			return tabIndex;
		}

	}

	/**
	 * Renames the tab titles by position from the string array when the language changes. It does
	 * nothing if the item count differs from the array length. Any exception, such as a title that
	 * isn't an LFTextImageView, is printed instead of thrown.
	 */
	class LanguageChangeListener implements UINotificationListener {

		@Override
		public void onReceive(Object object) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					String[] tabItems = context.getResources().getStringArray(R.array.config_center_tabwidget);
					try {
						if (tabWidgetItems != null && tabWidgetItems.size() == tabItems.length) {
							for (int i = 0; i < tabItems.length; i++) {

								LFTextImageView tabWidgetNameImageView = (LFTextImageView) tabWidgetItems.get(i).getTabWidgetTitle();

								UITextLabelTTF tabWidgetName = tabWidgetNameImageView.getTextLable();

								tabWidgetName.setString(tabItems[i]);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Switches each title to the icon manager's current text style, touching only labels whose
	 * font name differs.
	 */
	class FontChangeListener implements UINotificationListener {

		@Override
		public void onReceive(Object object) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();
				if (context != null) {
					String[] tabItems = context.getResources().getStringArray(R.array.config_center_tabwidget);
					try {
						if (tabWidgetItems != null && tabWidgetItems.size() == tabItems.length) {
							for (int i = 0; i < tabItems.length; i++) {

								LFTextImageView tabWidgetNameImageView = (LFTextImageView) tabWidgetItems.get(i).getTabWidgetTitle();

								UITextLabelTTF tabWidgetName = tabWidgetNameImageView.getTextLable();
								LFIconManager iconManager = LFIconManager.getInstance();

								String oldTextStyle = tabWidgetName.getFontName();

								String newTextStyle = iconManager.getTextStyle();

								boolean changeStyle = (!oldTextStyle.equals(newTextStyle));

								if (changeStyle) {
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

	/**
	 * Runs only when the selected item is a ConfigTabWidgetItem. Every strip is recolored to the
	 * current theme color, but only the selected title gets the new text color. The boolean passed
	 * with that color is true exactly when the font name will not change right after. Errors are
	 * printed, not thrown.
	 */
	class IconThemeListener implements UINotificationListener {

		@Override
		public void onReceive(Object object) {
			if (Gdx.cntx != null) {
				Context context = (Context) Gdx.cntx.getApplicationContext();

				if (context != null && tabWidgetItems != null) {
					TabWidgetItem selectedTabItem = getSelectedTabItem();

					if (selectedTabItem != null && selectedTabItem instanceof ConfigTabWidgetItem) {
						ConfigTabWidgetItem configCenterSelectedTabItem = (ConfigTabWidgetItem) selectedTabItem;

						LFIconManager iconManager = LFIconManager.getInstance();

						try {

							int size = tabWidgetItems.size();

							for (int i = 0; i < size; i++) {
								TabWidgetItem tabWidgetItem = tabWidgetItems.get(i);

								UINode tabWidgetSelectedBackground = tabWidgetItem.getTabSelectBackground();

								if (tabWidgetSelectedBackground != null && tabWidgetSelectedBackground instanceof UIColorView) {
									tabWidgetSelectedBackground.setColor(Color.valueOf(ConfigCenterView.this.getThemeColor()));
								}

								LFTextImageView tabWidgetNameImageView = (LFTextImageView) tabWidgetItem.getTabWidgetTitle();

								UITextLabelTTF tabWidgetName = tabWidgetNameImageView.getTextLable();

								String oldTextStyle = tabWidgetName.getFontName();

								String newTextStyle = iconManager.getTextStyle();

								boolean changeStyle = !oldTextStyle.equals(newTextStyle);

								if (tabWidgetName != null && i == configCenterSelectedTabItem.getTabWidgetIndex()) {
									tabWidgetName.setFontFillColor(Color.valueOf(ConfigCenterView.this.getThemeColor()), !changeStyle);
								}

								if (changeStyle) {
									tabWidgetName.setFontName(newTextStyle);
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

	/**
	 * Reloads the wallpaper pages when the controller reports a change, without touching any
	 * stored selection, unlike wallpaperChangeReceiver.
	 */
	class WallpaperRefreshListener implements UINotificationListener {

		@Override
		public void onReceive(Object object) {
			if (liveWallpaperPage != null) {
				liveWallpaperPage.releaseContent();
			}
			if (wallpaperPage != null) {
				wallpaperPage.reloadSelection();
			}
		}

	}

}
