/*
 * Cubic ease-out, (t-1)^3+1; t=0.5 gives 0.875.
 */
package com.milarix.uiengine.interpolator;

public class UICubicOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		t = t - 1;
		return t * t * t + 1;
	}
}
