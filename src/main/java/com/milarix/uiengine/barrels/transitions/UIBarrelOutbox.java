/*
 * Turns pages like the faces of a box: each rotates 90° per unit of page position about an axis
 * half a page away along z. Back-face culling hides faces turned away.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.nodes.UINode;

/**
 * 左右移动出去，立体旋转;
 * 
 */
public final class UIBarrelOutbox extends UIBarrel {

	/**
	 * Back-face culling hides a page once it has turned past edge-on.
	 */
	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float pagePos = property.mTime;
		UINode target = property.mTarget;

		// 不隐藏的时候显示未移动的效果
		if (isShowAllPage() && (pagePos < -1 || pagePos > 1)) {
			target.setVisible(false);
			return;
		}

		boolean vertical = mVertical;
		// Page position ±1 gives ±90°, a neighbouring face of the box.
		float angle = 90 * pagePos;
		float centerOffset;
		if (vertical) {
			centerOffset = mPageHeight * 0.5f;
		}
		else {
			centerOffset = mPageWidth * 0.5f;
		}

		float offsetX = target.getWidth() * 0.5f - target.getOriginX();
		float offsetY = target.getHeight() * 0.5f - target.getOriginY();
		// Translates to the page center and half a page along z, rotates, then translates back, so
		// the rotation pivots on the box's axis instead of the page plane.
		target.setToTranslationVisual3D(offsetX, offsetY, -centerOffset);
		if (vertical) {
			target.rotateXVisual3D(angle);
		}
		else {
			target.rotateYVisual3D(angle);
		}
		target.translateVisual3D(-offsetX, -offsetY, centerOffset);
	}
}
