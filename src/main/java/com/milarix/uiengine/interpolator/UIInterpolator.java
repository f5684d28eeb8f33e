package com.milarix.uiengine.interpolator;

/**
 * LibGDX 参数插值函数.
 * <p>
 * 0-1.
 *
 */
public interface UIInterpolator {

	/**
	 * 获取当前时刻的插值
	 *
	 * @param input
	 *            0-1
	 */
	public float getInterpolation(float input);
}
