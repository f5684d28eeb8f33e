/*
 * Rolls pages like a wheel: each frame resets the visual transform, moves the page along the
 * scroll axis by twice the shorter page side per unit time, and spins it about z by -180° per unit
 * time.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 旋转，滚动效果。<br>
 * 
 */
public class UIBarrelRoll extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float pageTime = property.mTime;
		UINode target = property.mTarget;

		float radius;// 取页面宽高中较小的一边
		if (mPageWidth > mPageHeight) {
			radius = mPageHeight;
		}
		else {
			radius = mPageWidth;
		}

		if (mVertical) {
			target.disableTransformVisual3D();
			// For an 800×480 page at time 0.5 this gives a shift of 480 and a spin of -90°.
			target.translateVisual3D(0, radius * 2.0f * pageTime, 0);
			target.rotateZVisual3D(-180.0f * pageTime);
		}
		else {
			target.disableTransformVisual3D();
			target.translateVisual3D(radius * 2.0f * pageTime, 0, 0);
			target.rotateZVisual3D(-180.0f * pageTime);
		}
	}

}
