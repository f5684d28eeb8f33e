/*
 * Changes an inner action's playback speed rather than its curve: each step's delta time is
 * multiplied by the rate, and completion is read from the inner action.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseSpeedAction extends UIEaseRateAction
{
	public static UIEaseSpeedAction obtain(UIActionInterval action, float rate)
	{
		UIEaseSpeedAction result = obtain(UIEaseSpeedAction.class);
		result.initWithAction(action, rate);
		
		return result;
	}

	@Override
	public UIAction clone()
	{
		return obtain((UIActionInterval) this.mInnerAction.clone(), this.mRate);
	}

	@Override
	public boolean isDone()
	{
		// Completion follows the inner action's own timing under the scaled steps, not this
		// wrapper's duration.
		return this.mInnerAction.isDone();
	}

	@Override
	public UIAction reverse()
	{
		return obtain((UIActionInterval) this.mInnerAction.reverse(),
				this.mRate);
	}

	@Override
	public void step(float dt)
	{
		// Rate 2 turns a 0.016 s step into 0.032 s, so the inner action finishes in half its
		// duration.
		this.mInnerAction.step(dt * this.mRate);
	}
}
