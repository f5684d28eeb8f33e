/*
 * Sine ease-out computing sin(x * pi/2), which is steepest at the start and flattens as it reaches
 * 1.
 */
package com.milarix.uiengine.interpolator;

/**
 * 正弦曲线插值函数,有缓出的效果.
 *
 */
public class UISineOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return (float) Math.sin(input * (Math.PI / 2.0f));
	}
}
