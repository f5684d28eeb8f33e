/*
 * String keys for entries in the UI XML files. They cover the logo, the live icon state model
 * template, the icon badges, the preview selection views, the icon shadow, nature effect and
 * own-icon switches, and the click effect types. They also cover the home loading page, the drawer
 * transition and the widget resize frame. The class holds only constants and has no behaviour.
 * Values ending in ".xml" name files, while the rest name ids or variables inside them.
 */
package com.milarix.launcherframework.resources.config;

/**
 * LauncherFramework层与资源相关的常量定义类
 */
public class LFResourcesConstants {

	/**
	 * UIXML文件中的变量符，表示Logo
	 */
	public static final String LQ_LOGO = "logo";

	/**
	 * UIXML文件中的变量符，表示IconStateModel,Drawable模板
	 */
	public static final String LQ_LIVE_ICON_STATE_MODEL_XML = "live_icon_state_model.xml";

	/**
	 * UIXML文件中的变量符，表示new标识
	 */
	public static final String LQ_LIVE_ICON_NEW_SIGN_VIEW = "new_sign_view";

	/**
	 * UIXML文件中的变量符,表示桌面秀（动态壁纸）的标识
	 */
	public static final String LQ_LIVE_ICON_LIVE_WALLPAPER_SIGN = "live_wallpaper_sign";

	/**
	 * UIXML文件中的变量符，表示unread标识
	 */
	public static final String LQ_LIVE_ICON_UNREAD_SIGN = "icon_unread_sign";

	/**
	 * UIXML文件中的变量符，表示预览相关IconSeleteView
	 */
	public static final String LQ_LIVE_ICON_SELETED_VIEW = "icon_seleted_view";

	/**
	 * UIXML文件中的变量符,表示预览相关IconSelEffect
	 */
	public static final String LQ_LIVE_ICON_SELETED_VIEW_EFFECT = "icon_seleted_view_effect";

	/**
	 * UIXML文件中的变量符,表示Icon的阴影
	 */
	public static final String LQ_ICON_SHADOW_VISIBLE = "lq_icon_shadow_visible";

	/**
	 * UIXML文件中的变量符,表示Workspace自然化效果
	 */
	public static final String LQ_WORKSPACE_NATURE_EFFECT = "lq_workspace_nature_effect";

	/**
	 * UIXML文件中的变量符,表示Workspace自然化效果
	 */
	public static final String LQ_WORKSPACE_NATURE_EFFECT_ID = "lq_workspace_nature_effect_id";

	/**
	 * UIXML文件中的变量符，表示控制是否显示应用自带图标
	 */
	public static final String LQ_SHOW_OWN_ICON = "lq_show_own_icon";
	/**
	 * UIXML文件中workspace icon点击特效的类型变量符
	 */
	public static final String LIVE_WORKSPACE_ICON_CLICK_EFFECT_TYPE = "live_workspace_icon_click_effect_type";

	/**
	 * UIXML文件中hotseat icon点击特效的类型变量符
	 */
	public static final String LIVE_HOTSEAT_ICON_CLICK_EFFECT_TYPE = "live_hotseat_icon_click_effect_type";

	/**
	 * UIXML文件中folder icon点击特效的类型变量符
	 */
	public static final String LIVE_FOLDER_ICON_CLICK_EFFECT_TYPE = "live_folder_icon_click_effect_type";

	/**
	 * UIXML文件中drawer icon点击特效的类型变量符
	 */
	public static final String LIVE_DRAWER_ICON_CLICK_EFFECT_TYPE = "live_drawer_icon_click_effect_type";

	/**
	 * UIXML文件中drawer config中心icon点击特效的类型变量符
	 */
	public static final String LIVE_DRAWER_CONFIG_CENTER_CLICK_EFFECT_TYPE = "live_drawer_config_center_click_effect_type";

	/**
	 * UIXML文件中加载页面相关ID
	 */
	public static final String LQ_LIVE_HOME_LOADING = "live_home_loading.xml";
	/**
	 * These three ids carry no file extension, unlike LQ_LIVE_HOME_LOADING above them. They sit
	 * beside that loading-page XML name and are grouped under the same comment.
	 */
	public static final String LQ_LIVE_HOME_LOADING_BG = "home_loading_bg";
	public static final String LQ_LIVE_HOME_LOADING_IMG_OUT = "home_loading_img_out";
	public static final String LQ_LIVE_HOME_LOADING_IMG = "home_loading_img";

	/**
	 * UIXML文件中的变量符，表示进出drawer的过渡动画
	 */
	public static final String LQ_ENTER_DRAWER_TRANSITION_ANIMATION = "lq_enter_drawer_transition_animation";

	/**
	 * Resize frame group: an XML file name followed by two ids without an extension, in the same
	 * pattern as the loading-page group.
	 */
	public static final String LQ_LIVE_WIDGET_RESIZE_FRAME = "lq_widget_resize_frame.xml";
	public static final String LQ_LIVE_WIDGET_RESIZE_FRAME_HOLO = "widget_resize_frame_holo";
	public static final String LQ_LIVE_WIDGET_RESIZE_HANDLE = "widget_resize_handle";

	/**
	 * Resource name kept beside the UI XML keys. Unlike them, it ends in ".atlas" rather than
	 * ".xml".
	 */
	public static final String LAUNCHER_ATLAS = "launcher.atlas";
}
