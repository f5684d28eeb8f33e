/*
 * Ease-out curve that rises past 1 and then settles back; a larger tension overshoots further.
 */
package com.milarix.uiengine.interpolator;

/**
 * 前进过冲插值函数.
 *
 */
public class UIOvershootInterpolator implements UIInterpolator {
	private final float tension;

	public UIOvershootInterpolator() {
		this.tension = 2.0f * 1.0f;
	}

	public UIOvershootInterpolator(float tension) {
		this.tension = tension;
	}

	@Override
	public float getInterpolation(float input) {
		float t = input - 1.0f;
		// With tension 2, input 0.5 gives t = -0.5 and 0.25 * 0.5 + 1 = 1.125.
		return t * t * ((tension + 1) * t + tension) + 1.0f;
	}
}
