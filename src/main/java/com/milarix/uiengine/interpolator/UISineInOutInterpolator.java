/*
 * Sine ease-in-out computing (1 - cos(pi x))/2, which is slow at both ends and exactly 0.5 at the
 * midpoint.
 */
package com.milarix.uiengine.interpolator;

/**
 * 正弦曲线插值函数,有缓入,缓出的效果.
 *
 */
public class UISineInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return -0.5f * ((float) Math.cos(Math.PI * input) - 1.0f);
	}
}
