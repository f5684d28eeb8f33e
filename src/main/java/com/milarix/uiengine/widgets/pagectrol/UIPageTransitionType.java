package com.milarix.uiengine.widgets.pagectrol;

/**
 * 页面切换效果类型
 */
public final class UIPageTransitionType {

	/** Invalid屏幕切换效果 */
	public static final int PAGE_TRANSITION_INVALID = Integer.MAX_VALUE;

	/** Random屏幕切换效果 */
	public static final int PAGE_TRANSITION_RANDOM = Integer.MAX_VALUE - 1;

	/** 标准传送带 */
	public static final int PAGE_TRANSITION_TYPE_CLASSIC = 0;

	/** 左右翻转 */
	public static final int PAGE_TRANSITION_TYPE_FLIP = PAGE_TRANSITION_TYPE_CLASSIC + 1;

	/** X分裂式切换 */
	public static final int PAGE_TRANSITION_TYPE_CROSS = PAGE_TRANSITION_TYPE_CLASSIC + 2;

	/** 波浪渐变 */
	public static final int PAGE_TRANSITION_TYPE_TILT = PAGE_TRANSITION_TYPE_CLASSIC + 3;

	/** 交错转轮切换 */
	public static final int PAGE_TRANSITION_TYPE_WAVE = PAGE_TRANSITION_TYPE_CLASSIC + 4;

	/** 向外压入 */
	public static final int PAGE_TRANSITION_TYPE_OUT_BOX = PAGE_TRANSITION_TYPE_CLASSIC + 5;

	/** 向内退出 */
	public static final int PAGE_TRANSITION_TYPE_IN_BOX = PAGE_TRANSITION_TYPE_CLASSIC + 6;

	/** 立方体切换 */
	public static final int PAGE_TRANSITION_TYPE_CUBE = PAGE_TRANSITION_TYPE_CLASSIC + 7;

	/** 电风扇转轮 */
	public static final int PAGE_TRANSITION_TYPE_FAN = PAGE_TRANSITION_TYPE_CLASSIC + 8;

	/** 台灯 */
	public static final int PAGE_TRANSITION_TYPE_FANLIGHT = PAGE_TRANSITION_TYPE_CLASSIC + 9;

	/** 卡片堆叠 */
	public static final int PAGE_TRANSITION_TYPE_STACK = PAGE_TRANSITION_TYPE_CLASSIC + 10;

	/** 梯形切换 */
	public static final int PAGE_TRANSITION_TYPE_TRAPEZOID = PAGE_TRANSITION_TYPE_CLASSIC + 11;

	/** 水晶切换 */
	public static final int PAGE_TRANSITION_TYPE_CRYSTAL = PAGE_TRANSITION_TYPE_CLASSIC + 12;

	/** 球体 */
	public static final int PAGE_TRANSITION_TYPE_BALL = PAGE_TRANSITION_TYPE_CLASSIC + 13;

	/** 柱体 */
	public static final int PAGE_TRANSITION_TYPE_CYLINDER = PAGE_TRANSITION_TYPE_CLASSIC + 14;

	/** 轮子 */
	public static final int PAGE_TRANSITION_TYPE_WHEEL = PAGE_TRANSITION_TYPE_CLASSIC + 15;

	/** 渐变切换 */
	public static final int PAGE_TRANSITION_TYPE_CROSS_FADE = PAGE_TRANSITION_TYPE_CLASSIC + 16;

	/** 弹跳 */
	public static final int PAGE_TRANSITION_TYPE_BOUNCE = PAGE_TRANSITION_TYPE_CLASSIC + 17;

	/** 推土机 */
	public static final int PAGE_TRANSITION_TYPE_BULLDOZE = PAGE_TRANSITION_TYPE_CLASSIC + 18;

	/** 翻页 */
	public static final int PAGE_TRANSITION_TYPE_PAGETURN = PAGE_TRANSITION_TYPE_CLASSIC + 19;

	/** 曲线 */
	public static final int PAGE_TRANSITION_TYPE_CURVE = PAGE_TRANSITION_TYPE_CLASSIC + 20;

	/** ROLL */
	public static final int PAGE_TRANSITION_TYPE_ROLL = PAGE_TRANSITION_TYPE_CLASSIC + 21;

	/** 闸门 */
	public static final int PAGE_TRANSITION_TYPE_SHUTTER = PAGE_TRANSITION_TYPE_CLASSIC + 22;

	/** 双星座 */
	public static final int PAGE_TRANSITION_TYPE_BINARY_STAR = PAGE_TRANSITION_TYPE_CLASSIC + 23;

	/** 布帘 */
	public static final int PAGE_TRANSITION_TYPE_CLOTH = PAGE_TRANSITION_TYPE_CLASSIC + 24;

	/** 折叠 */
	public static final int PAGE_TRANSITION_TYPE_FOLDING = PAGE_TRANSITION_TYPE_CLASSIC + 25;

	/** 弦 */
	public static final int PAGE_TRANSITION_TYPE_CHORD = PAGE_TRANSITION_TYPE_CLASSIC + 26;

	/** 俩个面板一起弯曲切换 */
	public static final int PAGE_TURN_EFFECT_CLOTH3D = PAGE_TRANSITION_TYPE_CLASSIC + 27;

	/** 分开圆球切换 */
	public static final int PAGE_TURN_EFFECT_SPHERE3D = PAGE_TRANSITION_TYPE_CLASSIC + 28;

	/** 相机切换 */
	public static final int PAGE_TURN_EFFECT_FOLDOUT3D = PAGE_TRANSITION_TYPE_CLASSIC + 29;

	/** AndroidLauncher3 */
	public static final int PAGE_TURN_EFFECT_ANDROIDLAUNCHER3 = PAGE_TRANSITION_TYPE_CLASSIC + 30;

	/** 屏幕切换效果总数量 */
	public static final int PAGE_TRANSITION_TYPE_TOTAL = PAGE_TURN_EFFECT_ANDROIDLAUNCHER3 + 1;

	/** 屏幕切换效果总数量 */
	public static final int PAGE_TRANSITION_TYPE_PAGE_TOTAL = PAGE_TURN_EFFECT_ANDROIDLAUNCHER3 + 1;

}
