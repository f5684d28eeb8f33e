package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UISpriteCamera3D;

/**
 * G3DB animation action whose stop only restores the depth test setting.
 */
public class UIForeG3dbVisibleAction extends UIForeG3dbAction {

	/**
	 * Hides the base obtain so calls through this class yield the visible variant.
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration) {
		return obtainVisible(g3DSprite, duration);
	}

	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbVisibleAction obtainVisible(UISpriteCamera3D g3DSprite, float duration) {
		UIForeG3dbVisibleAction g3dbAction = obtain(UIForeG3dbVisibleAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration);
		return g3dbAction;
	}
	
	@Override
	public void stop() {
		// Only the depth-test flag is restored. The 3D sprite stays attached and visible.
		targetSprite.setEnableDepthTest(issetEnableDepthTest);
	}

}
