/*
 * Shared theme values: the interface version, bit-style theme type codes, built-in folder and
 * default zip names, the keys of the icon overlay map, source tags, and numeric package location
 * codes.
 */
package com.milarix.engine.framework.resources.theme;

public class EFThemeConstants
{
	/** 版本号 **/
	public static final float VERSION = 1.0f;

	public static final int THEME_TYPE_ICON = 0x0001;

	public static final int THEME_TYPE_WIDGET = 0x0001;

	/** 桌面默认译名 **/
	public static final String THEME_DEFAULT_BUILT_IN_LAUNCHER_FOLDER = "venus/";

	/** 锁屏默认译名**/
	public static final String THEME_DEFAULT_BUILT_IN_LOCK_FOLDER = "locker/";

	/** 系统默认主题zip名称**/
	public static final String DEFAULT_THEME_NAME = "default.zip";

	/** 图标遮罩映射表的key值 **/
	public static final String ICON_OVERLAY_MAP_CLASS = "icon_packageandclass_names";

	public static final String ICON_OVERLAY_MAP_IMAGE = "icon_imgnames";

	/**
	 * 0x0111 is the bitwise OR of THEME_TYPE_LAUNCHER 0x0011 and THEME_TYPE_LOCKSCREEN 0x0100.
	 */
	public static final int THEME_TYPE_SUPER = 0x0111;

	public static final int THEME_TYPE_LOCKSCREEN = 0x0100;

	public static final int THEME_TYPE_LAUNCHER = 0x0011;

	public static final String FROM_ASSETS_THEMES = "assets_themes";

	public static final String FROM_ICON_ASSETS_THEMES = "icon_assets_themes";

	public static final String FROM_SD = "sd";

	public static final String FROM_ICON_SD = "icon_sd";

	public static final String FROM_BUILT_IN = "";

	public static final String FROM_ICON_BUILT_IN = "icon";

	/**
	 * icon以外的其他类型的主题的路径
	 * 
	 */
	public static class IconLocation
	{
		/**
		 * EFThemePreference maps stored location text onto these numbers: Asset 2, SDCard 3, Data
		 * 4, Apk 5. EFTheme.themePackageLocation starts at Asset.
		 */
		public static final int Asset = 2;

		public static final int SDCard = 3;

		public static final int Data = 4;

		public static final int Apk = 5;
	}
}
