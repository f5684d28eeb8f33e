/*
 * Eases an inner interval action with a sine curve that starts fast and slows at the end,
 * forwarding the eased time to the inner action and to update listeners. Reverse swaps to the
 * sine-in variant.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseSineOutAction extends UIActionEase
{
	public static UIEaseSineOutAction obtain(UIActionInterval action)
	{
		UIEaseSineOutAction result = obtain(UIEaseSineOutAction.class);
		result.initWithAction(action);
		
		return result;
	}

	@Override
	public UIAction clone()
	{
		return obtain((UIActionInterval) this.mInnerAction.clone());
	}

	@Override
	public UIAction reverse()
	{
		return UIEaseSineInAction.obtain((UIActionInterval) this.mInnerAction
				.reverse());
	}

	@Override
	public void update(float time)
	{
		// sin(t·π/2): t 0.5 gives about 0.707, mirroring the sine-in curve.
		time = (float) Math.sin(time * Math.PI / 2.0f);
		this.mInnerAction.update(time);
		this.invokeOnUpdate(time);
	}
}
