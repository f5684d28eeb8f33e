/*
 * Doubles the input. The first half is a back-in curve and the second a back-out curve, both with
 * tension times 1.525 and halved output, meeting at 0.5.
 */
package com.milarix.uiengine.interpolator;

/***
 * 动作是向后而被起动的，
 * 但是随着时间执行后，会向前跳转，并超过指定值
 * 然后在倒回指定值
 */
public class UIBackInOutInterpolator extends UIBackInterpolator {
	@Override
	public float getInterpolation(float input) {
		float s = mTension;
		input = input * 2f;
		if (input < 1) {
			s *= 1.525f;
			return 0.5f * (input * input * ((s + 1) * input - s));
		}
		input -= 2;
		s *= 1.525f;
		return 0.5f * (input * input * ((s + 1) * input + s) + 2);
	}
}
