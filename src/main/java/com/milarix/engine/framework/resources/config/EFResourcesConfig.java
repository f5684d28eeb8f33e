/*
 * String constants for locating theme resources: file names for a theme's preview image and
 * default wallpaper, the theme directories on the SD card and in the system partition, the theme
 * and icon folder names, and the two theme archive suffixes.
 */
package com.milarix.engine.framework.resources.config;

/**
 * Holds only static final fields and is never instantiated for state. Callers join these by plain
 * concatenation, so separators matter: the theme folder name has no trailing slash, while the icon
 * folder name already ends in one.
 */
public class EFResourcesConfig {
    
    /**
     * 主题预览
     */
    public static final String LQ_THEME_PREVIEW = "themepreview.jpg";

    /**
     * 默认壁纸
     */
    public static final String LQ_THEME_WALLPAPER = "wallpaper_default.jpg";

    /**
     * 默认壁纸的小图标
     */
    public static final String LQ_THEME_WALLPAPER_SMALL_ICON = "wallpaper_small_default.png";

    /**
     * SD卡的主题目录
     */
    public static final String SDCARD_THEME_DIRECTORY = "/sdcard/lqLauncher/config";
    
    /**
     * ROM的主题目录
     */
    public static final String ROM_THEME_DIRECTORY = "/system/media/config";
    
    /**
     * 主题文件目录（不带"/"）
     */
    public static final String LQTHEME_FILE_DIRECTORY = "lqtheme";

    /**
     * 主题icon文件夹名称
     */
    public static final String THEME_ICON_DIRECTORY = "icon/";
    
    /**
     * 主题zip后缀名
     */
    public static final String THEME_ZIP_FILE_SUFFIX = ".zip";
    
    /**
     * 主题zt1后缀名
     */
    public static final String THEME_ZT1_FILE_SUFFIX = ".zt1";

}
