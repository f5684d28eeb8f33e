/*
 * Doubles t. The first half is a circular ease-in scaled by 0.5; the second shifts t by -2 for a
 * circular ease-out raised by 0.5. Both halves give 0.5 at the midpoint.
 */
package com.milarix.uiengine.interpolator;

public class UICircInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		t = t * 2;
		if (t < 1) {
			return -0.5f * ((float) java.lang.Math.sqrt((double) (1 - t * t)) - 1);
		} else {
			t = t - 2;
			return 0.5f * ((float) java.lang.Math.sqrt((double) (1 - t * t)) + 1);
		}
	}
}
