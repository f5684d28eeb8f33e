/*
 * Slides each page along the scroll axis by its slice length times progress while tilting it about
 * its centre. The tilt is 30·|sin(progress·180°)| degrees, so it is 0 at rest and at ±1 and peaks
 * at ±0.5. Its sign is the negated mDirection.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public final class UIBarrelTilt extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
		
		boolean vertical = mVertical;
		float scrollProgress = property.mDirection;
		float percentAge = property.mTime;
		float sliceLength = vertical ? mPageHeight : mPageWidth;
		
		UINode target = property.mTarget;
		
		float f = 1.f;
		
		if (percentAge >= 0.5f) {
			// At progress 0.5, f is −30; with direction 1 the angle becomes −30.
			f = MathUtils.sinDeg(percentAge * 180) * -30;
		} else {
			f = MathUtils.sinDeg(percentAge * 180) * -30 + 0.f;
		}
		
		float angle = f;
		angle = -scrollProgress * Math.abs(angle);

		// Moving out to the centre offset before rotating and back after makes the rotation pivot
		// on the node's centre.
		float originX = target.getWidth() * 0.5f - target.getOriginX();
		float originY = target.getHeight() * 0.5f - target.getOriginY();
		target.setToTranslationVisual3D(originX, originY, 0.f);
		if (vertical) {
			target.rotateXVisual3D(angle);
			 float y = sliceLength * percentAge;
			 target.translateVisual3D(-originX, y - originY, 0.f);
		} else {
			target.rotateYVisual3D(angle);
			 float x = sliceLength * percentAge;
			 target.translateVisual3D(x - originX, -originY, 0.f);
		}
	}

}
