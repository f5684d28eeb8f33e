/*
 * Squashes a page along the scroll axis to 1 - |t| of its length, so |t| = 0.25 leaves 75%.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * The switching page is squashed towards the edge it leaves through, making space for the
 * in-coming one.
 */
public class UIBarrelBulldoze extends UIBarrel {
	@Override
	public void onTransition(UIBarrelProperty property) {
		float t = property.mTime;
		float absT = Math.abs(t);
		UINode target = property.mTarget;
		if (isShowAllPage()) {
			// When all pages are shown, pages beyond one span are hidden before the base
			// transition runs.
			if (t < -1 || t > 1) {
				target.setVisible(false);
				return;
			}
		}
		super.onTransition(property);
		if (mVertical) {
			// The anchor pins the squash to the far edge for positive time and the near edge
			// otherwise.
			if (t > 0) {
				target.setAnchorPointY(1);
			} else {
				target.setAnchorPointY(0);
			}
			target.setToScalingVisual3D(1, 1 - absT, 1);
		} else {
			if (t > 0) {
				target.setAnchorPointX(1);
			} else {
				target.setAnchorPointX(0);
			}
			target.setToScalingVisual3D(1 - absT, 1, 1);
		}
	}
}
