/*
 * A stepwise process: each getStepVal advances it, and isGoing tells whether it still runs.
 */
package com.milarix.uiengine.springEffect;

public interface PercentageProcess
{
	public boolean isGoing();
	public float getStepVal();
	public void reset();
}
