/*
 * Spins each page about its center by 90 × time degrees, around the X axis when paging vertically
 * and the Y axis otherwise, and fades it to 1 - |time|.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 
 * 交叉翻转 
 *
 */
public final class UIBarrelCross extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty properties) {
		super.onTransition(properties);

		UINode target = properties.mTarget;

		float time = properties.mTime;
		
		if (isShowAllPage() && (time < -1 || time > 1)) { // 所有标页都显示的时候，超出界限的卡片都设为不显示

			target.setVisible(false);
		} else {
			boolean vertical = mVertical;
			float degreeY = 90.0f * time;

			float offsetX = target.getWidth() * 0.5f - target.getOriginX();
			float offsetY = target.getHeight() * 0.5f - target.getOriginY();

			// Shifting to the center before rotating and back afterwards makes the turn pivot on
			// the page's center rather than its origin.
			target.setToTranslationVisual3D(offsetX, offsetY, 0);

			if (vertical) { // 纵向
				target.rotateXVisual3D(degreeY);
			} else { // 横向
				target.rotateYVisual3D(degreeY);
			}

			target.translateVisual3D(-offsetX, -offsetY, 0);

			target.setOpacity(1 - Math.abs(time));
		}
	}
}
