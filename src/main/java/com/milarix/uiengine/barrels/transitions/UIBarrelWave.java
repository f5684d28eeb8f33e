/*
 * Slides each page by slice length times progress while turning it about its centre by
 * 30·sin(progress·180°) degrees. Unlike UIBarrelTilt, the sign follows progress, not scroll
 * direction, so pages on opposite sides turn opposite ways.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public final class UIBarrelWave extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
	
		boolean vertical = mVertical;
		float percentAge = property.mTime;
		float sliceLength = vertical ? mPageHeight : mPageWidth;
		
		UINode target = property.mTarget;
		float f = 1.f;
		
		if (percentAge >= 0.5f) {
			f = MathUtils.sinDeg(percentAge * 180) * -30;
		} else {
			f = MathUtils.sinDeg(percentAge * 180) * -30 + 0.f;
		}
		
		// Rotating by −angle gives +30° at progress 0.5 and −30° at −0.5.
		float angle = f;
		
		float originX = target.getWidth() * 0.5f - target.getOriginX();
		float originY = target.getHeight() * 0.5f - target.getOriginY();;
		target.setToTranslationVisual3D(originX, originY, 0.f);
		if (vertical) {
			target.rotateXVisual3D(-angle);
			 float y = sliceLength * percentAge;
			 target.translateVisual3D(-originX, y - originY, 0.f);
		} else {
			target.rotateYVisual3D(-angle);
			 float x = sliceLength * percentAge;
			 target.translateVisual3D(x - originX, -originY, 0.f);
		}
	}

}
