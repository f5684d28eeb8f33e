package com.milarix.launcherframework.views.dashbox;

/**
 * 美化图标的常量配置文件
 *
 */
public interface DashIconConfig {
    
    /**
     * 主题提供的美化图标背景资源
     */
    public static String LQ_THEME_DASH_BG = "dashicon_bg";
    
    /**
     * 主题提供的美化图标前景资源
     */
    public static String LQ_THEME_DASH_FRONT = "dashicon_front";
    
    /**
     * 主题提供的美化图标进度资源
     */
    public static String LQ_THEME_DASH_PROGRESS = "dashicon_progress";
    
    /**
     * 主题提供的进度背景资源
     */
    public static String LQ_THEME_DASH_PROGRESS_BG = "dashicon_progress_bg";

	/**
	 * 美化图标应用名称
	 */
	public static final String KEY_APP = "app";
	/**
	 * 美化图标应用ID
	 */
	public static final String KEY_APP_ID = "appId";
}
