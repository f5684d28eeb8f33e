/*
 * Runs the same grid fade as UITransitionFadeTR, but actionWithSize supplies
 * UIGridTiled3DFadeOutBL with the same duration and grid size.
 */
package com.milarix.uiengine.transitions;

import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.actions.grid.UIGridTiled3DFadeOutBL;
import com.milarix.uiengine.nodes.UIScene;

public class UITransitionFadeBL extends UITransitionFadeTR {

	public UITransitionFadeBL(float t, UIScene scene) {
		super(t, scene);
	}

	@Override
	protected UIActionInterval actionWithSize(int x, int y) {
		return UIGridTiled3DFadeOutBL.obtain_2(mDuration, x, y);
	}
}
