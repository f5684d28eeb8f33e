/*
 * Serializable description of one theme: its package location code, package name, zip path, source
 * tag, resource folder, title, SDK versions, preview paths and bitmaps, and flags for random
 * backboard, current theme and newly applied theme. EFThemePreference stores and reloads most of
 * these fields, and ThemeManager2 returns instances of it.
 */
package com.milarix.engine.framework.resources.theme;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class EFTheme implements Serializable {

	private static final long serialVersionUID = 3623596551329890505L;

	public static final int TYPE_LAUNCHER = 273;

	public static final int TYPE_LOCK = 4096;
	
	public static final int TYPE_ICON = 0x0001;
	
	public static final int TYPE_WIDGET = 0x0010;
	
	public static final String PATH_LOCKER = "lock/";

	public static final String PATH_LAUNCHER_ICON = "launcher/icon";

	public static final String PATH_LAUNCHER_WALLPAPER = "launcher/wallpaper";

	public static final String PATH_LAUNCHER_PREVIEW = "launcher/preview";

	public int type = -1;
	
	/**
	 * Defaults to 2, the same code as EFThemeConstants.IconLocation.Asset; EFThemePreference
	 * replaces it with the stored location code.
	 */
	public int themePackageLocation = 2;
	public String themePackageName = "";
	public String themeZipFilePath = "";
	public String themeSource = "";
	public String themeResourceFolder = "";
	public String title = "";

	public int resourceSDKVersion = 0;
	public int runtimeSDKVersion = 0;

	public List<String> themePreviewPath;
	public List<Bitmap> themePreview;

	public boolean isThemeRandomBackboard = true;
	public boolean isCurrentTheme;
	public boolean isApplyNewTheme = false;

}
