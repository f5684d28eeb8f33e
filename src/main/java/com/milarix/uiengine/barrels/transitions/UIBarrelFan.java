/*
 * Fan transition: every page rotates about a shared pivot beyond one edge, 45 degrees per unit of
 * t, so consecutive pages spread like a fan. The pivot distance r is half the page divided by
 * tan(22.5 degrees), so the near edges of pages 45 degrees apart just touch.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public class UIBarrelFan extends UIBarrel {
	private float angle = 45.0f;
	/**
	 * Half the fan angle in degrees, then in radians, then its tangent; all are fixed when the
	 * instance is created.
	 */
	private float aDeg = angle / 2.0f;
	private float halfAngleRad = (float) Math.toRadians(aDeg);
	private float tga = (float) Math.tan(halfAngleRad);

	@Override
	public void onTransition(UIBarrelProperty params) {
		UINode child = params.mTarget;
		float t = params.mTime;
		if (isShowAllPage()) {
			// Pages more than two pages away are hidden, but only when the direction is exactly 1
			// or -1.
			if (params.mDirection == 1.0f && (t < -2.0F || t > 2.0F)) {
				child.setVisible(false);
				return;
			} else if (params.mDirection == -1.0f && (t < -2.0F || t > 2.0F)) {
				child.setVisible(false);
				return;
			}
		}
		super.onTransition(params);
		// Anchor-for-position is forced on only while the pivot origin is set, then the node's own
		// setting is restored.
		boolean anchorpoint = child.isIgnoreAnchorPointForPosition();
		child.ignoreAnchorPointForPosition(true);
		float distance;
		if (mVertical) {
			distance = mPageHeight / 2.0f;
		} else {
			distance = mPageWidth / 2.0f;
		}
		// For example, a 480-wide horizontal page gives distance 240 and r ≈ 579, so the pivot
		// sits 579 beyond the page edge.
		float r = distance / tga;
		if (mVertical) {
			float xSet = mPageWidth + r;
			float ySet = mPageHeight / 2.0f;
			child.setOrigin(xSet , ySet);
			child.disableTransformVisual3D();
			// The rotation is absolute because of the reset; t = 1 gives -45 degrees here and +45
			// in the horizontal case.
			child.rotateZVisual3D(-angle * t);
		} else {
			float xSet = mPageWidth / 2.0f;
			float ySet = mPageHeight + r;
			child.setOrigin(xSet, ySet);
			child.disableTransformVisual3D();
			child.rotateZVisual3D(angle * t);
		}
		child.ignoreAnchorPointForPosition(anchorpoint);
	}

}
