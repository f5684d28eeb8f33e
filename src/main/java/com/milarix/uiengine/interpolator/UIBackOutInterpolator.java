/*
 * Shifting t to t-1 makes the curve start at 0 and overshoot above 1 before ending at 1.
 */
package com.milarix.uiengine.interpolator;

public class UIBackOutInterpolator extends UIBackInterpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * ((mTension + 1) * t + mTension) + 1.0f;
	}
}
