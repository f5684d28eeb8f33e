/*
 * Slides each page along the paging axis by time page lengths, spacing included, with no other
 * effect.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

/**
 * 
 * 经典翻页
 *
 */
public final class UIBarrelClassic extends UIBarrel {
	
	@Override
	public void onTransition(UIBarrelProperty properties) {
		super.onTransition(properties);

		float time = properties.mTime;

		UINode target = properties.mTarget;

		if(mVertical) {
			// Example: time 0.5, page height 800 and spacing 20 move the page by 0.5 × 820 = 410.
			target.moveBy(0, time*(mPageHeight+mPageSpacing));
		} else {
			target.moveBy(time*(mPageWidth+mPageSpacing), 0);
		}
	}
}
