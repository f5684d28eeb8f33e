/*
 * Doubles t, then joins a cubic ease-in and a cubic ease-out, each halved, at 0.5.
 */
package com.milarix.uiengine.interpolator;

public class UICubicInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		t = t * 2;
		if (t < 1)
			return 0.5f * t * t * t;
		else {
			t = t - 2;
			return 0.5f * (t * t * t + 2);
		}
	}
}
