package com.milarix.uiengine.interpolator;

/**
 * <pre>
 * Base class of the elastic interpolators. The range of the result can extend beyond [0 , 1].
 *
 * a (amplitude) and p (period) are exposed by the following setters:
 * <code>
 *      setParamA,setParamP
 * </code>
 * If p is not set, each subclass uses its own default period.
 * If a is not set or is less than 1, a = 1 and the phase shift s = p / 4;
 * otherwise s = p / (2 * pi) * arcsin(1 / a).
 * </pre>
 * 
 */
abstract public class UIElasticInterpolator implements UIInterpolator {
	/**
	 * Both params stay at 0 until their setter runs. Subclasses test the flags rather than the
	 * values.
	 */
	protected float mParamA;
	protected float mParamP;
	protected boolean mSetA;
	protected boolean mSetP;

	abstract public float getInterpolation(float input);

	/**
	 * Values below 1 are kept but replaced by 1 at use, with phase p / 4.
	 */
	public void setParamA(float a) {
		mParamA = a;
		mSetA = true;
	}

	/**
	 * A period of 0 divides the sine argument by zero.
	 */
	public void setParamP(float p) {
		mParamP = p;
		mSetP = true;
	}
}
