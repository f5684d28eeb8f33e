/*
 * Cube page transition: each page turns about an axis half a page behind its centre, 90 degrees
 * per unit of t, so pages at t and t ± 1 sit on faces 90 degrees apart. Pages fade as they turn
 * away.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.nodes.UINode;

/**
 * Cube Transition
 *
 */

public final class UIBarrelCube extends UIBarrel {
	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onTransition(UIBarrelProperty params) {
		super.onTransition(params);

		float t = params.mTime;

		float size;

		if (mVertical) {
			size = mPageHeight;
		} else {
			size = mPageWidth;
		}

		UINode target = params.mTarget;

		float angle = 90 * t;

		float halfSize = size * 0.5f;
		// Extra push-back is zero at t = 0 and t = ±1 and peaks at t = ±0.5, where sin(pi/2) = 1
		// gives size * 0.207107. For example, a 480-wide page moves about 99 further back
		// mid-turn.
		float deltaSize = (float) (size * 0.414214f / 2 * Math.sin(Math.abs(angle) / 90 * Math.PI));

		float offsetX = target.getWidth() * 0.5f - target.getOriginX();
		float offsetY = target.getHeight() * 0.5f - target.getOriginY();

		// Translate, rotate, then translate again moves the pivot to the node centre and half a
		// page behind it. Undoing only halfSize leaves the deltaSize push-back in place.
		target.setToTranslationVisual3D(offsetX, offsetY, -halfSize - deltaSize);

		if (mVertical) {
			target.rotateXVisual3D(angle);
		} else {
			target.rotateYVisual3D(angle);
		}

		target.translateVisual3D(-offsetX, -offsetY, halfSize);

		// The page is fully opaque at rest (t = 0) and fully transparent a whole page away (|t| =
		// 1).
		target.setOpacity(1.0f - Math.abs(t));
	}
}
