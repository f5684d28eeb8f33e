/*
 * Reshapes an inner interval action's normalized time by raising it to the power 1/rate, then
 * forwards it to the inner action and to update listeners. Reverse wraps the reversed inner action
 * with the inverted rate.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseOutAction extends UIEaseRateAction
{
	public static UIEaseOutAction obtain(UIActionInterval action, float rate)
	{
		UIEaseOutAction result = obtain(UIEaseOutAction.class);
		result.initWithAction(action, rate);
		
		return result;
	}

	@Override
	public UIAction clone()
	{
		return obtain((UIActionInterval) this.mInnerAction.clone(), this.mRate);
	}

	@Override
	public UIAction reverse()
	{
		return UIEaseOutAction.obtain((UIActionInterval) this.mInnerAction
				.reverse(), 1.0f / this.mRate);
	}

	@Override
	public void update(float time)
	{
		// With rate 2, time 0.25 becomes 0.5, so progress runs ahead early and slows near the end;
		// times 0 and 1 map to themselves.
		time = (float) Math.pow(time, 1.0f / this.mRate);
		this.mInnerAction.update(time);
		this.invokeOnUpdate(time);
	}
}
