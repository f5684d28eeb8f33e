/*
 * Quarter-circle ease-out, sqrt(1 - (t-1)^2): fast at first, easing into 1.
 */
package com.milarix.uiengine.interpolator;

public class UICircOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		t = t - 1;
		return (float) java.lang.Math.sqrt((double) (1 - t * t));
	}
}
