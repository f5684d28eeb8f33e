/*
 * Provides the shared bounce curve: bounceTime runs progress through four parabolic arcs that
 * reach 1, then rebound to minima of 0.75, 0.9375 and 0.984375 before ending at 1.
 */
package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIActionEase;

public class UIEaseBounceAction extends UIActionEase {
	protected float bounceTime(float dt) {
		if (dt < 1 / 2.75f) {
			return 7.5625f * dt * dt;
		} else if (dt < 2 / 2.75f) {
			dt -= 1.5f / 2.75f;
			return 7.5625f * dt * dt + 0.75f;
		} else if (dt < 2.5f / 2.75f) {
			dt -= 2.25f / 2.75f;
			return 7.5625f * dt * dt + 0.9375f;
		}

		dt -= 2.625f / 2.75f;
		return 7.5625f * dt * dt + 0.984375f;
	}
}
