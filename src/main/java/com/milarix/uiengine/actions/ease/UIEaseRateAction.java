/*
 * Holds the rate used by rate-based ease actions; initWithAction stores it only when the base
 * initialization succeeds.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseRateAction extends UIActionEase
{
	/**
	 * Left unchanged if super.initWithAction fails.
	 */
	protected float mRate;

	public final float getRate()
	{
		return this.mRate;
	}

	protected boolean initWithAction(UIActionInterval action, float rate)
	{
		boolean result;

		if (super.initWithAction(action))
		{
			this.mRate = rate;
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}

	public final void setRate(float rate)
	{
		this.mRate = rate;
	}
}
