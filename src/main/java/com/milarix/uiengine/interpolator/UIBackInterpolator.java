/*
 * Holds the tension shared by the back curves, default 1.70158. Subclasses read mTension on every
 * call, so setTension takes effect on the next call.
 */
package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * A basic UIBackInterpolator holding the tension.
 * </pre>
 */
public abstract class UIBackInterpolator implements UIInterpolator {
	protected float mTension;
	public static float DEFAULT_TENSION = 1.70158f;

	public UIBackInterpolator() {
		mTension = DEFAULT_TENSION;
	}

	@Override
	public abstract float getInterpolation(float input);

	public void setTension(float tension) {
		mTension = tension;
	}
}
