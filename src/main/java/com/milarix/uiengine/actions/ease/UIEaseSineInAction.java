/*
 * Eases an inner interval action with a sine curve that starts slowly, passing the eased time to
 * the inner action and to update listeners. Reverse pairs it with the sine-out variant on the
 * reversed inner action.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseSineInAction extends UIActionEase
{
	public static UIEaseSineInAction obtain(UIActionInterval action)
	{
		UIEaseSineInAction result = obtain(UIEaseSineInAction.class);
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
		return UIEaseSineOutAction.obtain((UIActionInterval) this.mInnerAction
				.reverse());
	}

	@Override
	public void update(float time)
	{
		// Computes 1 - cos(t·π/2): t 0 gives 0, t 0.5 gives about 0.293, t 1 gives 1.
		time = (float) (-1.0f * Math.cos(time * Math.PI / 2.0f) + 1.0f);

		this.mInnerAction.update(time);
		this.invokeOnUpdate(time);
	}
}
