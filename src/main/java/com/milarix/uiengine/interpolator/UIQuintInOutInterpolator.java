/*
 * Quintic ease-in-out: the first half is 0.5(2x)^5, and the second shifts by 2 with its odd power
 * kept negative, so 0.75 gives 0.5(2 - 0.03125) = 0.984375.
 */
package com.milarix.uiengine.interpolator;

/**
 * 5次曲线插值函数,有缓入,缓出的效果.
 *
 */
public class UIQuintInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		float in = input * 2;
		if (in < 1) {
			return 0.5f * in * in * in * in * in;
		} else {
			in -= 2;
			return 0.5f * (in * in * in * in * in + 2);
		}
	}

}
