/*
 * Cubic ease-in with a slow start; t=0.5 gives 0.125.
 */
package com.milarix.uiengine.interpolator;

public class UICubicInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		return t * t * t;
	}
}
