/*
 * Maps progress 0 to 1 onto an exponential ease-in-out curve, where each half uses a scaled power
 * of two.
 */
package com.milarix.uiengine.interpolator;

/**
 * 指数曲线插值函数,有缓入,缓出的效果.
 *
 */
public class UIExpoInOutInterpolator implements UIInterpolator {
	@Override
	public float getInterpolation(float input) {
		// The exact ends are returned directly, because the formulas give about 0.0005 at 0 and
		// 0.9995 at 1.
		if (input == 0)
			return 0;
		if (input == 1)
			return 1;
        float result;
        float in = input * 2;
		if (in < 1) {
            result = 0.5f * (float)Math.pow(2, 10 * (in - 1));
		}
        else {
            result = 0.5f * ( -(float)Math.pow(2, -10 * (in - 1)) + 2);
        }
		return result;
	}
}
