/*
 * Fades pages by their distance from the current one: opacity is 1 - |time|, so time ±0.5 gives
 * half opacity, with no movement.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 交叉淡入淡出标页
 *
 */
public class UIBarrelCrossFade extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty properties) {
		super.onTransition(properties);

		float time = properties.mTime;

		float absTime = Math.abs(time);

	    UINode target = properties.mTarget;
		
		target.setOpacity(1 - absTime);
	}
}
