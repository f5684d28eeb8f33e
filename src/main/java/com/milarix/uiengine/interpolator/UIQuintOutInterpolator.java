/*
 * Quintic ease-out computing (x - 1)^5 + 1, so 0.5 maps to 1 - 0.03125 = 0.96875.
 */
package com.milarix.uiengine.interpolator;

/**
 * 5次曲线插值函数,有缓出的效果.
 *
 */
public class UIQuintOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		input -= 1.0f;
		return input * input * input * input * input + 1;
	}

}
