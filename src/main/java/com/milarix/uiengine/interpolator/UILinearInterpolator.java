/*
 * Identity easing: progress is returned unchanged, so motion runs at constant speed.
 */
package com.milarix.uiengine.interpolator;

/**
 * 线性插值,不应用插值函数.
 *
 */
public class UILinearInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		return input;
	}
}
