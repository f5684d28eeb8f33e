/*
 * Dips below 0 before rising; gives 0 at input 0 and 1 at input 1, using the inherited mTension.
 */
package com.milarix.uiengine.interpolator;

/**
 * 动作是向后而被起动的，但是随着时间执行后，会向前跳转，并超过指定值  
 * 此处动作先将动作向后降低，然后在凭空向前跳变，突破指定值。
 */
public class UIBackInInterpolator extends UIBackInterpolator {
	@Override
	public float getInterpolation(float input) {
		return input * input * ((mTension + 1) * input - mTension);
	}
}
