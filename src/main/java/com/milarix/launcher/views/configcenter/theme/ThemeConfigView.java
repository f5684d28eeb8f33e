package com.milarix.launcher.views.configcenter.theme;

import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.configcenter.ConfigCenterTab;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperResourcesAdapter;

/**
 * 
 * 功能：主题界面上的TAB信息。
 */
public class ThemeConfigView extends ConfigCenterTab implements ThemeListener {

	private ThemeSelectorView	themeController;

	public ThemeConfigView(ConfigCenterCallback configCenterCallback, WallpaperResourcesAdapter adapter) {
		super(configCenterCallback, adapter);

		// themeController is only assigned in createContent(), so the adapter is passed on here only if
		// createContent() already ran inside the super constructor.
		if (themeController != null) {
			themeController.setResourceAdapter(adapter);
		}
	}

	public ThemeSelectorView getThemeController() {
		return themeController;
	}

	@Override
	protected ConfigCenterContent createContent() {

		themeController = new ThemeSelectorView(callback, this);
		return themeController;
	}

	/**
	 * Does nothing until createContent() has created the content.
	 */
	public void refresh() {

		if (themeController != null) {
			themeController.ensureInitialized();
		}
	}


	public void onEmptyHook() {

	}


	/**
	 * Both callbacks set the tab title: to the picked theme here, to the loaded theme below.
	 */
	@Override
	public void onThemeSelected(ThemeInfo themesInfo) {

		setTitle(themesInfo.title);

	}

	@Override
	public void onThemeLoaded(EFTheme currentTheme) {

		setTitle(currentTheme.title);

	}

}
