/*
 * First half: bounceIn on 2t, scaled into 0..0.5. Second half: bounceOut on 2t-1, scaled and
 * shifted into 0.5..1.
 */
package com.milarix.uiengine.interpolator;

public class UIBounceInOutInterpolator implements UIInterpolator {
	static float bounceInOut(float t) {
		return t < 0.5f ? UIBounceInInterpolator.bounceIn(t * 2.0f) * 0.5f : UIBounceOutInterpolator.bounceOut(t * 2.0f - 1.0f) * 0.5f + 0.5f;
	}

	@Override
	public float getInterpolation(float input) {
		return bounceInOut(input);
	}
}
