/*
 * Exponential ease-out returning 1 - 2^(-10x), fixed to exactly 1 at input 1, where the formula
 * gives about 0.999.
 */
package com.milarix.uiengine.interpolator;

/**
 * 指数曲线插值函数,有缓出的效果.
 *
 */
public class UIExpoOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		if (input == 1) {
			return 1;
		} else {
			return -(float) Math.pow(2, -10 * input) + 1;
		}
	}
}
