/*
 * Quarter-circle ease-in, 1 - sqrt(1 - t^2), rising from 0 to 1.
 */
package com.milarix.uiengine.interpolator;

public class UICircInInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float t) {
		return -1 * ((float) Math.sqrt((double) (1 - t * t)) - 1);
	}
}
