/*
 * Arranges the cells of a cell layout on a sphere that turns as the page switches. onTransition
 * splits the absolute time into three phases. In the outer eighths, transitionEdge gathers the
 * cells onto the sphere or releases them from it; in the middle three quarters, transitionCentre
 * spins the formed sphere through 180 degrees. Both phases share the per-cell angle steps and
 * radius cached in fields. Each frame they rebuild every cell's 3D transform, and they derive
 * opacity and z-order from how far the cell faces away.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

/**
 * Arranges the cells of a cell layout on a ball that turns while the page switches.
 */
public class UIBarrelBall extends UIBarrel {
	// Animation specifics.
	private float anglePerCell;
	/**
	 * These are the angle step between neighbouring cells along the turning axis (180 over that
	 * cell count) and the tilt step across it (-120 over the other count). With 4 columns and 5
	 * rows laid out horizontally, they are 45 and -24 degrees.
	 */
	private float tiltPerCell;
	/**
	 * Distance from the page to the sphere's centre: half the page extent along the scroll axis.
	 */
	private float radius = 0.0f;

	// This keep the count of cells last calculated, so that if we have more cells than
	// previously calculated, we could reevaluate the variables.
	private int cachedCountX;
	/**
	 * The constants are recomputed only when a layout has more cells than the cached product. A
	 * smaller layout therefore reuses the larger counts, and the loops skip cells that have no
	 * child.
	 */
	private int cachedCountY;

	@Override
	public void onTransition(UIBarrelProperty property) {
		// Marks the property as carrying per-child data, because this effect transforms individual
		// cells.
		property.hasChildData = true;
		float time = property.mTime;
		float originalTime = Math.abs(time);
		UINode target = property.mTarget;
		// When all pages are shown, pages a full span or more away are hidden and skip the base
		// transition.
		if (isShowAllPage() && (time <= -1 || time >= 1)) {
			target.setVisible(false);
			return;
		}
		super.onTransition(property);
		// The first and last eighth of the absolute time form and release the sphere; the middle
		// part spins it.
		if (originalTime < 0.125f || originalTime > 0.875f) {
			transitionEdge(originalTime, property);
		} else {
			transitionCentre(originalTime, property);
		}
	}

	/**
	 * Forms the cells into the ball or releases them from it. {@code progress} falls within
	 * [0, .125] or [.875, 1].
	 */
	private void transitionEdge(float progress, UIBarrelProperty property) {
		if (!(property.mTarget instanceof UICellLayout)) {
			return;
		}

		UICellLayout target = (UICellLayout) property.mTarget;
		int countX = target.getCountX();
		int countY = target.getCountY();
		// factor scales each cell's move towards the page centre, and ratio scales its spread over
		// the sphere. While the sphere forms, both equal progress * 8, rising from 0 to 1 by
		// 0.125.
		float factor = progress * 8;
		int[] point = new int[2];
		float startingAngle = 0.0f;
		float ratio;

		Vector2 anchorPoint = new Vector2();
		Vector3 rotationCenter = new Vector3();

		if (countX * countY > cachedCountX * cachedCountY) {
			// Recalculate various constants when the original cell count number is set.
			if (mVertical) {
				anglePerCell = 180.0f / countY;
				tiltPerCell = -120.0f / countX;
				radius = mPageHeight / 2;
			} else {
				anglePerCell = 180.0f / countX;
				tiltPerCell = -120.0f / countY;
				radius = mPageWidth / 2;
			}
			cachedCountX = countX;
			cachedCountY = countY;
		}

		rotationCenter.set(mPageWidth / 2, mPageHeight / 2, -radius);

		if (progress <= 0.125f) {
			ratio = factor;
		} else {
			startingAngle = -180;
			// In the release phase, progress 0.9 gives factor 7.2, so ratio = 1 + 7 - 7.2 = 0.8
			// and factor becomes 2 - 0.8 = 1.2. The spread shrinks while the cells keep moving
			// past the centre.
			ratio = (float) (1 + Math.floor(factor) - factor);
			factor = 2 - ratio;
		}

		target.disableTransformVisual3D();

		// The whole page is turned by 90 * mRatio2 about an axis one radius behind it: it is
		// pushed back, rotated and then brought forward again.
		target.translateVisual3D(0, 0, -radius);
		if (mVertical) {
			target.rotateYVisual3D(90 * property.mRatio2);
			if (progress > 0.125f) {
				startingAngle = 180;
			}
		} else {
			target.rotateXVisual3D(-90 * property.mRatio2);
		}
		target.translateVisual3D(0, 0, radius);
		// Pages past the halfway point get the lower z-order of 0.
		if (progress > 0.5f) {
			target.setZOrder(0);
		} else {
			target.setZOrder(1);
		}

		float centerX;
		float centerY;
		if (mVertical) {
			// These hold the middle cell index along each axis, swapped for vertical layouts; 4
			// columns give 1.5.
			centerX = (countY - 1) / 2.0f;
			centerY = (countX - 1) / 2.0f;
		} else {
			centerX = (countX - 1) / 2.0f;
			centerY = (countY - 1) / 2.0f;
		}

		for (int i = cachedCountY - 1; i >= 0; i--) {
			for (int j = 0; j < cachedCountX; j++) {
				UINode child = target.getChildAt(j, i);
				if (child == null) {
					continue;
				}
				// A snapshot of anchor, opacity, visibility, z and z-order is taken only on the
				// first visit, so later frames keep the values from before the effect.
				if (child.getFrameProperty() == null) {
					UIBarrelProperty framePro = new UIBarrelProperty();
					framePro.hasChildData = false;
					framePro.mSnapshotAnchorPoint = child.getAnchorPoint();
					framePro.mSnapshotOpacity = child.getOpacity();
					framePro.mSnapshotVisible = child.isVisible();
					framePro.mSnapshotZ = child.getZ();
					framePro.mSnapshotZOrder = child.getZOrder();
					child.setFrameProperty(framePro);
				}

				target.cellToPoint(j, i, point);
				child.getAnchorPoint(anchorPoint);

				float angle;
				if (mVertical) {
					// The angle is the cell's offset from the middle times the angle step, scaled
					// by ratio. For example, horizontal column 0 of 4 at ratio 1 gives (0 - 1.5) *
					// 45 = -67.5 degrees.
					angle = (centerX - i) * anglePerCell * ratio + startingAngle;
					float horizontalAngle = (centerY - j) * tiltPerCell * ratio;
					child.disableTransformVisual3D();
					child.translateVisual3D(0, (mPageHeight / 2 - child.getOriginY() - point[1]) * factor, -radius);
					child.rotateVisual3D(1, 0, 0, angle);
					child.translateVisual3D((mPageWidth / 2 - child.getOriginX() - point[0]) * ratio, 0, 0);
					child.rotateVisual3D(0, 1, 0, horizontalAngle);
					child.translateVisual3D(0, 0, radius);
				} else {
					angle = (j - centerX) * anglePerCell * ratio + startingAngle;
					float verticalAngle = (i - centerY) * tiltPerCell * ratio;
					child.disableTransformVisual3D();
					// The cell is moved towards the page centre and pushed one radius back, then
					// spun about the sphere's axis. It is then offset and tilted across the other
					// axis and brought forward, which places it on a sphere of that radius.
					child.translateVisual3D((mPageWidth / 2 - child.getOriginX() - point[0]) * factor, 0, -radius);
					child.rotateVisual3D(0, 1, 0, angle);
					child.translateVisual3D(0, (mPageHeight / 2 - child.getOriginY() - point[1]) * ratio, 0);
					child.rotateVisual3D(1, 0, 0, verticalAngle);
					child.translateVisual3D(0, 0, radius);
				}
				float opacityCoeffic = MathUtils.cosDeg(angle);
				// A cell facing the viewer (cosine 1) gets 1.8 + 0.1 * ratio and one facing away
				// gets 0.1 * ratio. The z-order runs from 0 to 200, so cells in front draw over
				// those behind.
				float opacity = (1 + opacityCoeffic) * 0.9f + (0.1f * ratio);
				child.setOpacity(opacity);
				child.setZOrder((int) ((1 + opacityCoeffic) * 100));
			}
		}
	}

	/**
	 * Turns the formed ball. {@code progress} falls within [.125, .875].
	 */
	private void transitionCentre(float progress, UIBarrelProperty property) {
		if (!(property.mTarget instanceof UICellLayout)) {
			return;
		}

		UICellLayout target = (UICellLayout) property.mTarget;
		int countX = target.getCountX();
		int countY = target.getCountY();
		int[] point = new int[2];

		Vector2 anchorPoint = new Vector2();
		Vector3 rotationCenter = new Vector3();

		// The spin grows linearly from 0 to 180 degrees across the middle phase, in the sign of
		// time; progress 0.5 with a negative time gives -90.
		float startingAngle = 180 * ((progress - .125f) / .75f) * Math.signum(property.mTime);

		if (countX * countY > cachedCountX * cachedCountY) {
			// Recalculate various constants when the original cell count number is set.
			if (mVertical) {
				anglePerCell = 180.0f / countY;
				tiltPerCell = -120.0f / countX;
				radius = mPageHeight / 2;
			} else {
				anglePerCell = 180.0f / countX;
				tiltPerCell = -120.0f / countY;
				radius = mPageWidth / 2;
			}
			cachedCountX = countX;
			cachedCountY = countY;
		}

		rotationCenter.set(mPageWidth / 2, mPageHeight / 2, -radius);

		target.disableTransformVisual3D();

		target.translateVisual3D(0, 0, -radius);
		if (mVertical) {
			target.rotateYVisual3D(90 * property.mRatio2);
			// Vertical layouts spin in the opposite direction.
			startingAngle = -startingAngle;
		} else {
			target.rotateXVisual3D(-90 * property.mRatio2);
		}
		target.translateVisual3D(0, 0, radius);
		if (progress > 0.5f) {
			target.setZOrder(0);
		} else {
			target.setZOrder(1);
		}

		float centerX;
		float centerY;
		if (mVertical) {
			centerX = (countY - 1) / 2.0f;
			centerY = (countX - 1) / 2.0f;
		} else {
			centerX = (countX - 1) / 2.0f;
			centerY = (countY - 1) / 2.0f;
		}

		for (int i = cachedCountY - 1; i >= 0; i--) {
			for (int j = 0; j < cachedCountX; j++) {
				UINode child = target.getChildAt(j, i);
				if (child == null) {
					continue;
				}
				if (child.getFrameProperty() == null) {
					UIBarrelProperty framePro = new UIBarrelProperty();
					framePro.hasChildData = false;
					framePro.mSnapshotAnchorPoint = child.getAnchorPoint();
					framePro.mSnapshotOpacity = child.getOpacity();
					framePro.mSnapshotVisible = child.isVisible();
					framePro.mSnapshotZ = child.getZ();
					framePro.mSnapshotZOrder = child.getZOrder();
					child.setFrameProperty(framePro);
				}

				target.cellToPoint(j, i, point);
				child.getAnchorPoint(anchorPoint);

				float angle;
				float rotationAngle;
				if (mVertical) {
					// This uses the same placement as the edge phase, but with the full spread and
					// the full move towards the centre.
					angle = (centerX - i) * anglePerCell + startingAngle;
					rotationAngle = (centerY - j) * tiltPerCell;
					child.disableTransformVisual3D();
					child.translateVisual3D(0, mPageHeight / 2 - child.getOriginY() - point[1], -radius);
					child.rotateVisual3D(1, 0, 0, angle);
					child.translateVisual3D(mPageWidth / 2 - child.getOriginX() - point[0], 0, 0);
					child.rotateVisual3D(0, 1, 0, rotationAngle);
					child.translateVisual3D(0, 0, radius);
				} else {
					angle = (j - centerX) * anglePerCell + startingAngle;
					rotationAngle = (i - centerY) * tiltPerCell;
					child.disableTransformVisual3D();
					child.translateVisual3D(mPageWidth / 2 - child.getOriginX() - point[0], 0, -radius);
					child.rotateVisual3D(0, 1, 0, angle);
					child.translateVisual3D(0, mPageHeight / 2 - child.getOriginY() - point[1], 0);
					child.rotateVisual3D(1, 0, 0, rotationAngle);
					child.translateVisual3D(0, 0, radius);
				}

				float opacityCoeffic = MathUtils.cosDeg(angle);
				// Opacity never drops below 0.1, so cells facing away stay faintly visible.
				float opacity = (1 + opacityCoeffic) * 0.9f + (0.1f);
				child.setOpacity(opacity);
				child.setZOrder((int) ((1 + opacityCoeffic) * 100));
			}
		}
	}
}
