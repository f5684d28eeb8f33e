/*
 * Flip transition: each page turns about its own centre, 180 degrees per unit of t, and is pushed
 * back mid-turn. Back faces are culled, so a page turned past edge-on is not drawn.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.nodes.UINode;

/**
 * Flip Transition
 *
 */

public final class UIBarrelFlip extends UIBarrel {
	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onTransition(UIBarrelProperty params) {
		super.onTransition(params);

		UINode target = params.mTarget;
		float t = params.mTime;

		// When all pages are shown, pages more than one page away are hidden; t = ±1 itself is
		// still transformed.
		if(isShowAllPage() && (t < -1 || t > 1)){
            target.setVisible(false);
        }else{
            float size;

            if (mVertical) {
                size = mPageHeight;
            } else {
                size = mPageWidth;
            }

            float angle = 180 * t;

            // Push-back is zero at t = 0 and t = ±1 and peaks at t = ±0.5. There the page is
            // edge-on and sin(pi/2) = 1 gives size * 0.207107.
            float deltaSize = (float) (size * 0.414214f / 2 * Math.sin(Math.abs(angle) / 180 * Math.PI));

            float offsetX = target.getWidth() * 0.5f - target.getOriginX();
            float offsetY = target.getHeight() * 0.5f - target.getOriginY();

            // The pivot moves to the node centre; undoing only x and y leaves the push-back in z.
            target.setToTranslationVisual3D(offsetX, offsetY, -deltaSize);

            if (mVertical) {
                target.rotateXVisual3D(angle);
            } else {
                target.rotateYVisual3D(angle);
            }

            target.translateVisual3D(-offsetX, -offsetY, 0.0f);

        }

	}
}
