/*
 * Sine ease-in computing 1 - cos(x * pi/2), which starts flat at 0 and reaches 1 at full progress.
 */
package com.milarix.uiengine.interpolator;

/**
 * 正弦曲线插值函数,有缓入的效果.
 *
 */
public class UISineInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return -(float) Math.cos(input * (Math.PI / 2.0f)) + 1.0f;
	}
}
