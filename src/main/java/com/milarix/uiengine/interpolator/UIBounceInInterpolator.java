/*
 * Mirrors bounceOut as 1 - bounceOut(1 - t), so the bounces happen near the start and the curve
 * ends at 1.
 */
package com.milarix.uiengine.interpolator;

public class UIBounceInInterpolator implements UIInterpolator {
	static float bounceIn(float t) {
		return 1.0f - UIBounceOutInterpolator.bounceOut(1.0f - t);
	}

	@Override
	public float getInterpolation(float input) {
		return bounceIn(input);
	}
}
