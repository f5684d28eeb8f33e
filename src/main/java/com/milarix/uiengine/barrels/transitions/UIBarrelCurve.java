/*
 * Curve transition: the page is pinned along one edge and slid by t times half the page along the
 * swipe axis. It is tipped by a -90/+90 rotation pair around a Z twist of -60t, and it fades with
 * |t|. At t = 0 the opposing rotations cancel and the page lies flat.
 */
package com.milarix.uiengine.barrels.transitions;

import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;

public class UIBarrelCurve extends UIBarrel {
	@Override
	public void onTransition(UIBarrelProperty params) {
		super.onTransition(params);

		float t = params.mTime;
		float ratio = Math.abs(t);

		UINode target = params.mTarget;

		float size = 0.0f;

		if (mVertical) {
			size = mPageHeight / 2.0f;
		} else {
			size = mPageWidth / 2.0f;
		}

		if (mVertical) {
			target.setOpacity(1.0f - ratio);
			target.setAnchorPointX(1.0f);
			// Resetting the visual transform first makes each frame's rotations absolute rather
			// than cumulative.
			target.disableTransformVisual3D();
			target.translateVisual3D(0.0f, t * size, 0.0f);
			target.rotateYVisual3D(-90.0f);
			target.rotateZVisual3D(-60 * t);
			// This rotation shrinks from 90 to 0 as |t| grows, so the -90 tilt is fully undone
			// only at rest.
			target.rotateYVisual3D(90 * (1.0f - ratio));
		} else {
			target.setOpacity(1.0f - ratio);
			target.setAnchorPointY(0.0f);
			target.disableTransformVisual3D();
			target.translateVisual3D(t * size, 0.0f, 0.0f);
			target.rotateXVisual3D(-90.0f);
			target.rotateZVisual3D(-60 * t);
			target.rotateXVisual3D(90 * (1.0f - ratio));
		}
	}
}
