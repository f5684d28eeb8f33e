/*
 * Factories for a growing pattern reveal built on UIPatternAction. Every overload passes in = true
 * with the given touch point and uses a 245/255 grey unless a colour is supplied. setStopVisible
 * keeps the target visible once the action stops.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UINode或者子类与UISpritePattern实现的淡入动作
 */
public class UIPatternInAction extends UIPatternAction {

	public static UIPatternInAction obtain(float duration, UINode targetNode, float[] touchPoint) {

		UIPatternInAction patternInAction = obtain(UIPatternInAction.class);
		// A new three-channel default colour array is created on each call, so instances never
		// share one.
		patternInAction.initWithDuration(duration, targetNode, touchPoint, new float[]{245f / 255f, 245f / 255f, 245f / 255f}, true);
		return patternInAction;
	}

	public static UIPatternInAction obtain(float duration, UINode targetNode,  float[]touchPoint, float[]color) {

		UIPatternInAction patternInAction = obtain(UIPatternInAction.class);
		patternInAction.initWithDuration(duration, targetNode, touchPoint, color, true);
		return patternInAction;
	}

	public static UIPatternInAction obtain(float duration, UISpritePattern spPattern, float[] touchPoint) {

		UIPatternInAction patternInAction = obtain(UIPatternInAction.class);
		patternInAction.initWithDuration(duration, spPattern, touchPoint, new float[]{245f / 255f, 245f / 255f, 245f / 255f}, true);
		return patternInAction;
	}

	public static UIPatternInAction obtain(float duration, UISpritePattern spPattern,  float[]touchPoint, float[]color) {

		UIPatternInAction patternInAction = obtain(UIPatternInAction.class);
		patternInAction.initWithDuration(duration, spPattern, touchPoint, color, true);
		return patternInAction;
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
}
