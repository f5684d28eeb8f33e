/*
 * Bounces toward 1 using four parabolas 8(t-c)^2 with rising offsets over consecutive ranges of
 * the scaled input.
 */
package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the change bounces at the end.
 * </pre>
 */
public class UIBounceInterpolator implements UIInterpolator {

	private static float bounce(float t) {
		return t * t * 8.0f;
	}

	@Override
	public float getInterpolation(float t) {
		// The scaling sends input 1 into the last range: 8*(1.1226-1.0435)^2 + 0.95 is about
		// 1.0001.
		t *= 1.1226f;
		if (t < 0.3535f) {
			return UIBounceInterpolator.bounce(t);
		} else if (t < 0.7408f) {
			return UIBounceInterpolator.bounce(t - 0.54719f) + 0.7f;
		} else if (t < 0.9644f) {
			return UIBounceInterpolator.bounce(t - 0.8526f) + 0.9f;
		} else {
			return UIBounceInterpolator.bounce(t - 1.0435f) + 0.95f;
		}
	}
}
