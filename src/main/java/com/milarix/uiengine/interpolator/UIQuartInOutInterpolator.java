/*
 * Quartic ease-in-out: the first half is 0.5(2x)^4, the second shifts by 2 and mirrors, so 0.75
 * gives in = -0.5 and 0.96875.
 */
package com.milarix.uiengine.interpolator;

/**
 * 四次曲线插值函数,有缓入,缓出的效果.
 *
 */
public class UIQuartInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		float in = input * 2;
		if (in < 1) {
			return 0.5f * in * in * in * in;
		} else {
			in -= 2;
			return -0.5f * (in * in * in * in - 2);
		}
	}

}
