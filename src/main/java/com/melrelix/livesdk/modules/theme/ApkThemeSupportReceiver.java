/*
 * Installs a theme supplied by another APK when a broadcast names that package in the "pkg" extra.
 * It opens the package's context and takes the first file under its "theme" assets folder. It
 * copies that file to a private file in this app and derives the theme ID from the file name.
 * applyTheme then broadcasts the new path to this app's own package, resets the wallpaper ID to
 * its default and records the theme ID.
 */
package com.melrelix.livesdk.modules.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.modules.wallpaper.WallpaperManager;
import com.melrelix.livesdk.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkThemeSupportReceiver extends BroadcastReceiver {
	private static final Logger NqLog = LogFactory.getLog("Theme");

	private static final String THEME_DIR = "theme";
	private static final String APK_THEME_FILE_NAME = "apk_theme.zip";

	@Override
	public void onReceive(Context context, Intent intent) {
		String fromApkPkg = intent.getStringExtra("pkg");
		NqLog.debug("收到主题apk广播，来自" + fromApkPkg);
		if (!TextUtils.isEmpty(fromApkPkg)) {
			try {
				Context themeApkContext = context.createPackageContext(fromApkPkg,
						Context.CONTEXT_IGNORE_SECURITY);
				AssetManager assets = themeApkContext.getAssets();

				// TODO 一个apk里面可能有多个主题，目前先假设只有一个
				String themeZip = assets.list(THEME_DIR)[0];
				// The file name loses its last extension, so "blue.zip" becomes "blue". A name
				// like ".zip", where the dot is at index 0, is kept whole.
				String themId = themeZip;

				// 去掉文件扩展名作为主题ID
				int suffixIndex = themeZip.lastIndexOf('.');
				if (suffixIndex > 0) {
					themId = themeZip.substring(0, suffixIndex);
				}

				// copy到本地
				FileOutputStream os = context.openFileOutput(APK_THEME_FILE_NAME,
						Context.MODE_PRIVATE);
				InputStream zipStream = assets.open(THEME_DIR + "/" + themeZip);
				IoUtils.copyStream(zipStream, os);

				Theme theme = new Theme();
				theme.setStrId(themId);
				// This rebuilds the same files-dir path that openFileOutput wrote to.
				File themeDestFile = new File(context.getFilesDir(), APK_THEME_FILE_NAME);
				theme.setStrThemePath(themeDestFile.getAbsolutePath());
				applyTheme(context, theme);

			} catch (Exception e) {
				// A missing package, an empty theme folder (index 0 throws) or an IO error is only
				// logged. No theme change is broadcast.
				NqLog.error(e);
			}
		}
	}

	private boolean applyTheme(Context context, Theme theme) {
		boolean result = false;
		if (theme != null && !TextUtils.isEmpty(theme.getStrThemePath())) {
			Intent intent = new Intent();
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			intent.setAction("com.lqlauncher.changetheme");
			intent.putExtra("theme_path", theme.getStrThemePath());
			context.sendBroadcast(intent);
			result = true;

			// 设置默认壁纸
			WallpaperManager.getInstance(context).setCurrentWallpaperID("wallpaper_default");

			// 保存主题
			ThemeManager.getInstance(context).setCurrentThemeID(theme.getStrId());
		}
		// Returns true only when a non-empty path was sent; onReceive ignores the result.
		return result;
	}
}
