/*
 * Resource hooks shared by the config-center tabs. WallpaperPanel reads getSelectedKey for the
 * current selection, passes getClickEffectType to tapped cells, and reports each successfully set
 * colour key through onWallpaperApplied.
 */
package com.milarix.launcher.views.configcenter.wallpaper;

import android.graphics.Bitmap;

import com.milarix.engine.framework.resources.theme.EFTheme;

import java.io.InputStream;

/**
 * 统一各模块的资源，方便处理。
 */
public   interface WallpaperResourcesAdapter {

	public void onWallpaperApplied(String wallpaperKey);

	public Bitmap getThemePreview(EFTheme theme);

	public int getClickEffectType();

	/**
	 * 获取壁纸流
	 */
	public InputStream openWallpaperStream();

	public String getSelectedKey();

	public void setSelectedKey(String key);

	public void setCurrentTheme(String key);


	public String getCurrentPath();

	public Bitmap getPreviewBitmap();

	public Bitmap getDefaultBitmap();

	public Bitmap loadBitmap(String path);
}
