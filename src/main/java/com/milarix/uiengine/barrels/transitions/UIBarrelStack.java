/*
 * Shapes a stack of pages. A page with positive progress sinks up to 100 units back in z, fades by
 * 1 − progress and gets z-order −1 so it sits under the others. Any other page slides along the
 * scroll axis by progress times its own size at full opacity.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public class UIBarrelStack extends UIBarrel{

	@Override
	public void onTransition(UIBarrelProperty property) {
		UINode child = property.mTarget;		
		float dt = property.mTime;	
		// With show-all on, pages at exactly ±1 or beyond are hidden without running
		// super.onTransition.
		if (this.isShowAllPage() && (dt<=-1f || dt>=1f) ){
			child.setVisible(false);
		}else{
			super.onTransition(property);
			if (dt > 0){
				float dz = -100;
				child.setToTranslationVisual3D(0, 0, dt * dz);
				child.setOpacity(1 - dt);
				child.setZOrder(-1);
				
			}else{
				if (mVertical){
					float dy = dt * child.getHeight();
					child.setToTranslationVisual3D(0, dy, 0);
				}
				else{
					float dx = dt * child.getWidth();
					child.setToTranslationVisual3D(dx, 0, 0);
				}
				child.setOpacity(1);
			}
		}
	}

}
