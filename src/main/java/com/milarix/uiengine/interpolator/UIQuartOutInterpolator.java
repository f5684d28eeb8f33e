/*
 * Quartic ease-out computing 1 - (x - 1)^4, so 0.5 maps to 1 - 0.0625 = 0.9375.
 */
package com.milarix.uiengine.interpolator;

/**
 * 四次曲线插值函数,有缓出的效果.
 *
 */
public class UIQuartOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		input -= 1.0f;
		return -(input * input * input * input - 1);
	}

}
