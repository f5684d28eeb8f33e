package com.milarix.uiengine.graphics;

/**
 * Culling type。用于在不同的culling方式下渲染不同的图像。
 */
public enum UICullingType {
	/**
	 * 不开启剔除。
	 */
	CULLING_TYPE_NONE,
	/**
	 * 启动剔除，背面剔除。
	 */
	CULLING_TYPE_BACK,
	/**
	 * 启动剔除，正面剔除。
	 */
	CULLING_TYPE_FRONT,
	/**
	 * 启动剔除，正面和背面都进行剔除。
	 */
	CULLING_TYPE_BOTH
}
