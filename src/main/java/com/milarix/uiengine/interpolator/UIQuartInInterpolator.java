/*
 * Quartic ease-in returning progress to the fourth power, so 0.5 maps to 0.0625.
 */
package com.milarix.uiengine.interpolator;

/**
 * 四次曲线插值函数,有缓入的效果.
 *
 */
public class UIQuartInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return input * input * input * input;
	}

}
