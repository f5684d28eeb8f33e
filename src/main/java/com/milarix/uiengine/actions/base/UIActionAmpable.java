package com.milarix.uiengine.actions.base;

/**
 *<P>Action which wishes amplitude rate
 */
public interface UIActionAmpable {

	/**
	 *<p>AmplitudeRate of action
	 */
	public abstract float getAmplitudeRate();

	/**
	 *
	 *<p>Amplitude rate of action
	 */
	public abstract void setAmplitudeRate(float rate);

}
