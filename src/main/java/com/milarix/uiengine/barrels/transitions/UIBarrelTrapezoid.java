/*
 * Slides a page along the scroll axis by one slice per unit of progress. It also pushes the page
 * back 500 units in z per unit of |progress| and fades it linearly. At progress 0.5: z = −250,
 * opacity 0.5.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public class UIBarrelTrapezoid extends UIBarrel{

	private final int mZDepth = -500;
	private final float mScale = 1f;
	
	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
		
		float percentAge = property.mTime;
		float sliceLength = mVertical ? mPageHeight : mPageWidth;
		UINode target = property.mTarget;
		
		float absPercentAge = Math.abs(percentAge);
		// mScale is 1, so d is just slice length times progress.
		float d = sliceLength * mScale * percentAge;
		if (mVertical){
			target.setToTranslationVisual3D(0, d, absPercentAge * mZDepth);
			target.setOpacity(1.f-absPercentAge);
		}else{
			target.setToTranslationVisual3D(d, 0, absPercentAge * mZDepth);
			target.setOpacity(1.f-absPercentAge);
		}
	}

}
