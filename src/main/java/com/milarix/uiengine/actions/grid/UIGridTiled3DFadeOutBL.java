package com.milarix.uiengine.actions.grid;

import com.milarix.uiengine.actions.base.UIAction;

public class UIGridTiled3DFadeOutBL extends UIGridTiled3DFadeOutTR {
	/**
     * Creates the action with the grid size and the duration.
     * 
     * @param duration
     *            Specify the duration of the action. It's a value in seconds.
     * @param gridNumX
     *            Specify the grid size in x axis.
     * @param gridNumY
     *            Specify the grid size in y axis.
     * @return the UIGridTiled3DFadeOutBL action.
     */
	public static UIGridTiled3DFadeOutBL obtain_2(float duration, int gridNumX, int gridNumY) {
		UIGridTiled3DFadeOutBL ret = obtain(UIGridTiled3DFadeOutBL.class);
		ret.initWithDuration(duration, gridNumX, gridNumY);
		return ret;
	}

	/**
	 * Delegates so that obtain on this class yields a UIGridTiled3DFadeOutBL.
	 */
	public static UIGridTiled3DFadeOutTR obtain(float duration, int gridNumX, int gridNumY) {
		return obtain_2(duration, gridNumX, gridNumY);
	}

	@Override
	public UIAction clone() {
		return obtain_2(mDuration, mGridNumX, mGridNumY);
	}

	/**
	 * Mirror of the TR test using remaining time, so tile (0,0) always shows. On a 4x4 grid at
	 * 0.5, c + r = 4: tile (1,1) gives 64 and stays on, while tile (3,3) gives about 0.088 and
	 * shrinks.
	 */
	@Override
	protected float testFunc(int x, int y, float dt) {
		float c = mGridNumX * (1 - dt);
		float r = mGridNumY * (1 - dt);
		return (float) (x + y == 0 ? 1 : Math.pow((c + r) / (x + y), 6));
	}
}
