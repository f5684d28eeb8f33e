package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An elastic interpolator where the range of the result can extend beyond [0 , 1].
 * It oscillates with growing amplitude and reaches the target value at t=1.
 * If p is not set, the period defaults to 0.3.
 * </pre>
 * 
 */
public class UIElasticInInterpolator extends UIElasticInterpolator {
	@Override
	public float getInterpolation(float input) {
		float s;
		float p;
		float a = mParamA;
		double pi2 = Math.PI * 2.0;
		p = mParamP;

		// Pins the ends exactly, since the formula alone gives about 2^-10 times a sine at 0.
		if (input == 0.0f)
			return 0.0f;
		else if (input == 1.0f)
			return 1.0f;

		// An unset period uses 0.3. An unset amplitude, or one below 1, becomes 1 with phase p / 4
		// = 0.075.
		if (!mSetP) {
			p = 0.3f;
		}
		if (!mSetA || a < 1.0f) {
			s = p / 4.0f;
			a = 1.0f;
		} else {
			s = (float) (p / pi2 * (float) Math.asin(1.0f / a));
		}

		// Java evaluates left to right, so sin sees input after the -= 1 inside pow.
		return -(a * (float) Math.pow(2.0f, 10.0f * (input -= 1.0f)) * (float) Math.sin((input - s) * pi2 / p));
	}
}
