/*
 * A preset growing drawer reveal. Each factory passes in = true and the shared mTouchPoint, using
 * a 245/255 grey unless a colour is given. The default colour has three channels, unlike the
 * four-value array that the four-argument doInit assigns.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UISpritePattern与对应得UINode的锁屏解锁动作（淡入）
 */
public class UIPatternDrawerInAction extends UIPatternDrawerAction {

	public static UIPatternDrawerInAction obtain(float duration, UINode targetNode) {
		UIPatternDrawerInAction drawerInAction = obtain(UIPatternDrawerInAction.class);
		// The default colour array is allocated on each call, so no two instances share it.
		drawerInAction.initWithDuration(duration, targetNode, mTouchPoint, new float[]{245f/255f, 245f / 255f, 245f / 255f} ,true);
		return drawerInAction;
	}

	public static UIPatternDrawerInAction obtain(float duration, UISpritePattern spPattern) {
		UIPatternDrawerInAction drawerInAction = obtain(UIPatternDrawerInAction.class);
		drawerInAction.initWithDuration(duration, spPattern, mTouchPoint, new float[]{245f/255f, 245f / 255f, 245f / 255f} ,true);
		return drawerInAction;
	}

	public static UIPatternDrawerInAction obtain(float duration, float[] color, UINode targetNode) {
		UIPatternDrawerInAction drawerInAction = obtain(UIPatternDrawerInAction.class);
		drawerInAction.initWithDuration(duration, targetNode, mTouchPoint, color, true);
		return drawerInAction;
	}

	public static UIPatternDrawerInAction obtain(float duration, float[] color, UISpritePattern spPattern) {
		UIPatternDrawerInAction drawerInAction = obtain(UIPatternDrawerInAction.class);
		drawerInAction.initWithDuration(duration, spPattern, mTouchPoint, color, true);
		return drawerInAction;
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
}
