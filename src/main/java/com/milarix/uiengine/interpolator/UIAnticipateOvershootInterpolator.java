/*
 * Eases with a dip below 0 in the first half and an overshoot above 1 in the second; each half is
 * a cubic on the doubled input, scaled by 0.5. The stored tension is the given one times 1.5, or
 * times extraTension. Both halves give 0.5 at input 0.5, so the curve is continuous.
 */
package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * An interpolator where the change flings forward and overshoots the last value then comes
 * back.
 * </pre>
 * 
 */
public class UIAnticipateOvershootInterpolator implements UIInterpolator {
	private final float tension;

	public UIAnticipateOvershootInterpolator() {
		this.tension = 2.0f * 1.5f;
	}

	public UIAnticipateOvershootInterpolator(float tension) {
		this.tension = tension * 1.5f;
	}

	public UIAnticipateOvershootInterpolator(float tension, float extraTension) {
		this.tension = tension * extraTension;
	}

	private static float anticipate(float t, float s) {
		return t * t * ((s + 1) * t - s);
	}

	private static float overshoot(float t, float s) {
		return t * t * ((s + 1) * t + s);
	}

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5f) {
			return 0.5f * anticipate(input * 2.0f, this.tension);
		} else {
			return 0.5f * (overshoot(input * 2.0f - 2.0f, this.tension) + 2.0f);
		}
	}
}
