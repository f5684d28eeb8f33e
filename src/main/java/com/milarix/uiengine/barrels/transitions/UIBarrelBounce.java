package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * Moves the page along the scroll axis while shifting it sideways in proportion to the
 * progress.
 */
public class UIBarrelBounce extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);
		float t = property.mTime;
		float absT = Math.abs(t);
		UINode target = property.mTarget;
		if (mVertical) {
			float space = mPageHeight + mPageSpacing;
			// The sideways shift is always towards negative x, whatever the scroll direction. At t
			// = 0.5 the page is shifted by half its width.
			target.setToTranslationVisual3D(-absT * mPageWidth, t * space, 0);
		} else {
			target.setToTranslationVisual3D(t * (mPageWidth + mPageSpacing), absT * mPageHeight, 0);
		}
	}
}
