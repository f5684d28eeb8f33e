package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An elastic interpolator where the range of the result can extend beyond [0 , 1].
 * 前半段与UIElasticInInterpolator相同（缩放到0-0.5），后半段与UIElasticOutInterpolator相同（缩放到0.5-1）。
 * If p is not set, the period defaults to 0.3 * 1.5.
 * </pre>
 * 
 */
public class UIElasticInOutInterpolator extends UIElasticInterpolator {
	@Override
	public float getInterpolation(float input) {
		float s;
		float p;
		float a = mParamA;
		double pi2 = Math.PI * 2.0;
		p = mParamP;

		if (input == 0.0f)
			return 0.0f;
		// Doubles input in place, so original 1 becomes 2 and is pinned to exactly 1.
		if ((input *= 2.0f) == 2.0f)
			return 1.0f;

		if (!mSetP) {
			// An unset period is 0.45 here, compared with 0.3 in the single-sided variants.
			p = 0.3f * 1.5f;
		}
		if (!mSetA || a < 1.0f) {
			s = p / 4.0f;
			a = 1.0f;
		} else {
			s = (float) (p / pi2 * (float) Math.asin(1.0f / a));
		}

		// In both branches, the -= 1 inside pow runs before sin reads input, because Java
		// evaluates left to right.
		if (input < 1.0f)
			return -0.5f * (a * (float) Math.pow(2.0f, 10.0f * (input -= 1.0f)) * (float) Math.sin((input - s) * pi2 / p));
		return a * (float) Math.pow(2.0f, -10.0f * (input -= 1.0f)) * (float) Math.sin((input - s) * pi2 / p) * 0.5f + 1.0f;
	}
}
