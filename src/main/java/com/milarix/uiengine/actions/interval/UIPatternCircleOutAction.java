/*
 * Fixes the circle reveal to its shrinking direction. Both factories pass in = false, so the radii
 * contract from the end values toward the start values, and the target is still made visible when
 * the action stops.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UISpritePatternCircle动作类（淡出）
 */
public class UIPatternCircleOutAction extends UIPatternCircleAction {
	public static UIPatternCircleOutAction obtain(float duration, UINode targetNode, float[] touchPoint) {
		UIPatternCircleOutAction circleOutAction = obtain(UIPatternCircleOutAction.class);
		circleOutAction.initWithDuration(duration, targetNode, touchPoint, false);
		return circleOutAction;
	}

	public static UIPatternCircleOutAction obtain(float duration, UISpritePattern spPattern, float[] touchPoint) {

		UIPatternCircleOutAction circleOutAction = obtain(UIPatternCircleOutAction.class);
		circleOutAction.initWithDuration(duration, spPattern, touchPoint, false);
		return circleOutAction;
	}

	@Override
	public UIAction clone() {
		// Returns a base UIPatternCircleAction with in set to false.
		return UIPatternCircleAction.obtain(mDuration, mSpPtnC, mCenter, false);
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
}
