/*
 * Four parabolas 7.5625(t-c)^2 with offsets 0, 0.75, 0.9375 and 0.984375, split at 4/11, 8/11 and
 * 10/11. At t=1 the last one gives 7.5625/484 + 0.984375 = 1.
 */
package com.milarix.uiengine.interpolator;

public class UIBounceOutInterpolator implements UIInterpolator {
	static float bounceOut(float t) {
		if (t < 4 / 11.0) {
			return (7.5625f * t * t);
		} else if (t < 8 / 11.0) {
			t -= 6 / 11.0f;
			return (7.5625f * t * t + 0.75f);
		} else if (t < 10 / 11.0) {
			t -= 9 / 11.0f;
			return (7.5625f * t * t + 0.9375f);
		} else {
			t -= 21 / 22.0f;
			return (7.5625f * t * t + 0.984375f);
		}
	}

	@Override
	public float getInterpolation(float input) {
		return bounceOut(input);
	}
}
