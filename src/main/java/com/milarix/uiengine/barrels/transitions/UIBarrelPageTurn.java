/*
 * Swings each page about one of its edges. The anchor moves to the far edge for positive time and
 * to the near edge for negative time. The page turns up to 120° and fades as |time| grows, and
 * pages outside -1..1 are hidden when all pages are shown.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 定点翻页
 * 
 */
public class UIBarrelPageTurn extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		UINode target = property.mTarget;
		float time = property.mTime;

		// 不隐藏的时候显示未移动的效果
		if (isShowAllPage() && (time < -1 || time > 1)) {
			target.setVisible(false);
			return;
		}

		super.onTransition(property);
		float rt = Math.abs(time);

		boolean vertical = mVertical;

		if (vertical) {
			// At |time| = 1 the page is turned 120°, past edge-on.
			float angle = 120.0f * rt;

			if (time > 0.0f) {
				target.setAnchorPointY(1f);
			}
			else {
				target.setAnchorPointY(0f);
			}

			// Resets the visual 3D transform so the rotation is set fresh each frame instead of
			// added to the last one.
			target.disableTransformVisual3D();
			target.rotateXVisual3D(angle);

			// sin takes |time| in radians, so at |time| = 1 the opacity is 1 - 0.841 ≈ 0.16; the
			// page never fully fades inside -1..1.
			target.setOpacity((float) (1 - Math.sin(rt)));
		}
		else {
			float angle = -120.0f * rt;

			if (time > 0.0f) {
				target.setAnchorPointX(1f);
			}
			else {
				target.setAnchorPointX(0f);
			}

			target.disableTransformVisual3D();
			target.rotateYVisual3D(angle);

			target.setOpacity((float) (1 - Math.sin(rt)));
		}

	}
}
