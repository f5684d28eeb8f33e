package com.milarix.uiengine.actions.base;

/**
 * Instant task action.
 */
public class UIActionInstant extends UIAction {

	// 重写 step 方法，设置 update 时间为 1。
	public void step(float dt) {
		// dt is ignored, so the whole effect is applied on the first step.
		update(1f);
	}

}
