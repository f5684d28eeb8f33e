package com.milarix.launcher.views.configcenter.wallpaper;

import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.configcenter.ConfigCenterTab;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;

/**
 * 
 * 功能：配置中心壁纸界面上的TAB信息。
 */
public class WallpaperConfigView extends ConfigCenterTab {

	private WallpaperPanel	wallpaperController;

	public WallpaperConfigView(ConfigCenterCallback configCenterCallback, WallpaperResourcesAdapter adapter) {
		super(configCenterCallback, adapter);

		// wallpaperController is only assigned in createContent(), so the adapter is passed on here only
		// if createContent() already ran in the super constructor.
		if (wallpaperController != null) {
			wallpaperController.setResourceAdapter(adapter);
		}
	}

	@Override
	protected ConfigCenterContent createContent() {

		wallpaperController = new WallpaperPanel(callback);
		return wallpaperController;
	}

	/**
	 * Does nothing until createContent() has created the panel.
	 */
	public void refresh() {

		if (wallpaperController != null) {
			wallpaperController.ensureInitialized();
		}
	}

	public void onRecycle() {

	}

	/**
	 * 通知壁纸更新自己选择状态
	 */
	public void reloadSelection() {

		// Re-reads the selected key. Does nothing before createContent().
		if (wallpaperController != null) {
			wallpaperController.refreshSelection();
		}
	}
}
