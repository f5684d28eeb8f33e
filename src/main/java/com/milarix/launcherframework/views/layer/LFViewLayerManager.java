package com.milarix.launcherframework.views.layer;

/**
 * 视图分层管理
 * 
 */
public final class LFViewLayerManager
{
	// 壁纸
	public static final int VIEW_TYPE_WALLPAPER_BACKGROUND = -22;
	// 背景快照
	public static final int VIEW_TYPE_BACKGROUND_SNAPSHOT = VIEW_TYPE_WALLPAPER_BACKGROUND + 1;
	// 模糊图片
	public static final int VIEW_TYPE_BLUR = -19;
	// 背景
	public static final int VIEW_TYPE_BACKGROUND = -20;
	// 特效背景
	public static final int VIEW_TYPE_EFFECT_BACKGROUND = -10;

	// first层
	public static final int VIEW_TYPE_VIEW_FIRST = VIEW_TYPE_EFFECT_BACKGROUND - VIEW_TYPE_EFFECT_BACKGROUND;
	// second层
	public static final int VIEW_TYPE_VIEW_SECOND = VIEW_TYPE_VIEW_FIRST + 200;
	// third层
	public static final int VIEW_TYPE_VIEW_THIRD = VIEW_TYPE_VIEW_SECOND + 200;
	// fourth层
	public static final int VIEW_TYPE_VIEW_FOURTH = VIEW_TYPE_VIEW_THIRD + 200;
	// fifth层
	public static final int VIEW_TYPE_VIEW_FIFTH = VIEW_TYPE_VIEW_FOURTH + 200;

	// dialog层和其他等浮于顶部的项放入
	public static final int VIEW_TYPE_WINDOW_DIALOG = VIEW_TYPE_VIEW_FIFTH + 300;
	// folder层放在Dialog的上面
	public static final int VIEW_TYPE_WINDOW_FOLDER = VIEW_TYPE_WINDOW_DIALOG + 100;
	// folder层的Top层
	public static final int VIEW_TYPE_WINDOW_FOLDER_TOP = VIEW_TYPE_WINDOW_FOLDER + 100;
	// 特效
	public static final int VIEW_TYPE_EFFECT_FOREGROUND = 1000;
}
