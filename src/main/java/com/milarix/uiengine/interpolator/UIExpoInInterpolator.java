/*
 * 2^(10(t-1)) gives 1 at t=1 but about 0.001 at t=0, so 0 is returned there.
 */
package com.milarix.uiengine.interpolator;

public class UIExpoInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		return t != 0 ? (float) java.lang.Math.pow(2, 10 * (t - 1)) : 0;
	}
}
