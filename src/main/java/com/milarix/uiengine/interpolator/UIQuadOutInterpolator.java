/*
 * Quadratic ease-out computing x(2 - x), so 0.5 maps to 0.75 and motion ends slowly.
 */
package com.milarix.uiengine.interpolator;

/**
 * 平方曲线插值函数,有缓出的效果.
 *
 */
public class UIQuadOutInterpolator implements UIInterpolator {

	@Override
	public float getInterpolation(float input) {
		return -input * (input - 2);
	}

}
