/*
 * Eases an inner interval action so it starts and ends slowly, forwarding the eased time to the
 * inner action and to update listeners. The curve is symmetric, so reverse keeps the same ease
 * around the reversed inner action.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

public class UIEaseSineInOutAction extends UIActionEase
{
	public static UIEaseSineInOutAction obtain(UIActionInterval action)
	{
		UIEaseSineInOutAction result = obtain(UIEaseSineInOutAction.class);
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
		return obtain((UIActionInterval) this.mInnerAction.reverse());
	}

	@Override
	public void update(float time)
	{
		// 缓入 缓出算法
		time = (float) (-0.5f * (Math.cos(Math.PI * time) - 1.0f));

		// Here time follows 0.5·(1 - cos(π·t)), so 0.5 stays 0.5 and 0.25 becomes about 0.146.
		this.mInnerAction.update(time);
		this.invokeOnUpdate(time);
	}
}
