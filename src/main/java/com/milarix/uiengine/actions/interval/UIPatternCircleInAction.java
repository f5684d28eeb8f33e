/*
 * Fixes the circle reveal to its growing direction. Both factories pass in = true, and
 * setStopVisible leaves the target visible after stop.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UISpritePatternCircle动作类（淡入）
 */
public class UIPatternCircleInAction extends UIPatternCircleAction {

	public static UIPatternCircleInAction obtain(float duration, UINode targetNode, float[] touchPoint) {
		UIPatternCircleInAction circleInAction = obtain(UIPatternCircleInAction.class);
		circleInAction.initWithDuration(duration, targetNode, touchPoint, true);
		return circleInAction;
	}

	public static UIPatternCircleInAction obtain(float duration, UISpritePattern spPattern, float[] touchPoint) {
		UIPatternCircleInAction circleInAction = obtain(UIPatternCircleInAction.class);
		circleInAction.initWithDuration(duration, spPattern, touchPoint, true);
		return circleInAction;
	}

	@Override
	public UIAction clone() {
		// Returns a base UIPatternCircleAction rather than this subclass, with the direction fixed
		// to true.
		return UIPatternCircleAction.obtain(mDuration, mSpPtnC, mCenter, true);
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
}
