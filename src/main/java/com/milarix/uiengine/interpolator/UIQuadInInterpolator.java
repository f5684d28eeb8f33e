/*
 * Quadratic ease-in that squares progress, so 0.5 maps to 0.25 and motion starts slowly.
 */
package com.milarix.uiengine.interpolator;

/**
 * 平方曲线插值函数,有缓入的效果.
 *
 */
public class UIQuadInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return input * input;
	}

}
