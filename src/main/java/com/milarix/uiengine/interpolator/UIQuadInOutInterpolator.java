/*
 * Quadratic ease-in-out: the first half is 0.5(2x)^2 and the second half mirrors it, so 0.5 maps
 * to 0.5 and 1 maps to 1.
 */
package com.milarix.uiengine.interpolator;

/**
 * 平方曲线插值函数,有缓入,缓出的效果.
 *
 */
public class UIQuadInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		float in = input * 2;
		if (in < 1) {
			return 0.5f * in * in;
		}
		in -= 1;
		return -0.5f * (in * (in - 2) - 1);
	}

}
