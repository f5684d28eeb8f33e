/*
 * Rotates each page as a solid panel about the x axis (vertical) or y axis (horizontal) through a
 * pivot set back along z, with no grid. Pages outside -1..1 are hidden when all pages are shown.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 效果: 收件箱; 网格: 无网格，模型立体旋转;
 * 
 */
public final class UIBarrelInbox extends UIBarrel {

	/**
	 * 90 by default; 60 when built with isDepressYDown true, which also selects the other depth
	 * formula below.
	 */
	private float foldAngle;

	public UIBarrelInbox() {
		super();

		foldAngle = 90.0f;
	}

	public UIBarrelInbox(boolean isDepressYDown) {
		super();

		if (isDepressYDown) {
			foldAngle = 60.0f;
		}
		else {
			foldAngle = 90.0f;
		}
	}

	@Override
	public void onTransition(UIBarrelProperty property) {
		float pagePos = property.mTime;
		UINode target = property.mTarget;

		// 不隐藏的时候显示未移动的效果
		if (isShowAllPage() && (pagePos < -1 || pagePos > 1)) {
			target.setVisible(false);
			return;
		}

		super.onTransition(property);

		float angle;
		boolean vertical = mVertical;
		float pageLength;

		if (vertical) {
			pageLength = mPageHeight;
		}
		else {
			pageLength = mPageWidth;
		}

		float value;
		float centerOffset;
		// In both branches the depth term follows sin(|pagePos|·π): 0 at pagePos 0 and ±1, and
		// largest at ±0.5.
		if (foldAngle == 90.0f) {
			angle = pagePos * foldAngle;
			value = (float) (0.414214f * pageLength / 2 * Math.sin(Math.abs(angle)
					/ foldAngle * Math.PI));

			centerOffset = pageLength / 2;
		}
		else {
			angle = pagePos * foldAngle;
			value = (float) (0.133975f * pageLength * Math.sin(Math.abs(angle)
					/ foldAngle * Math.PI));

			centerOffset = pageLength * 0.866025f;
		}

		// Moves the pivot from the node's origin to its center, scaled by pagePos, so the centered
		// page (pos 0) gets no offset.
		float offsetX = (target.getWidth() * 0.5f - target.getOriginX()) * pagePos;
		float offsetY = (target.getHeight() * 0.5f - target.getOriginY()) * pagePos;
		// Translate to the pivot, rotate, then translate back. The page turns about an axis
		// centerOffset away along z, and the extra depth term shifts the page along z mid-turn.
		target.setToTranslationVisual3D(offsetX, offsetY, centerOffset - value);

		if (vertical) {
			target.rotateXVisual3D(-angle);
		}
		else {
			target.rotateYVisual3D(-angle);
		}

		target.translateVisual3D(-offsetX, -offsetY, -centerOffset);
	}

}
