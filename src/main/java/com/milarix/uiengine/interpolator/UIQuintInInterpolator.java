/*
 * Quintic ease-in returning progress to the fifth power, so 0.5 maps to 0.03125.
 */
package com.milarix.uiengine.interpolator;

/**
 * 5次曲线插值函数,有缓入的效果.
 *
 */
public class UIQuintInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return input * input * input * input * input;
	}

}
