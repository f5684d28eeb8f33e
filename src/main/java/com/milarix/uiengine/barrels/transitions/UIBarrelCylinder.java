/*
 * Cylinder transition for cell-layout pages: the page turns about an axis that lies radius behind
 * it, and each cell is bent onto a cylinder of half-page radius. Each cell's opacity and z-order
 * come from the cosine of its angle on the cylinder. onTransition splits |t| into bands: below
 * 0.125 and above 0.875 the cells fold into or out of the cylinder, and in between the formed
 * cylinder spins up to 180 degrees. Grid counts, angle step and radius are cached across calls and
 * shared by both bands. Pages that are not UICellLayout get only the base transition.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

public class UIBarrelCylinder extends UIBarrel {
	/**
	 * Largest grid seen so far; the cell loops use these cached counts, not the current layout's.
	 */
	private int columnCount;
	private int rowCount;
	/**
	 * Degrees between adjacent cells along the bend: 180 divided by the cell count, e.g. 45 for
	 * four columns, so a full row or column spans half the cylinder.
	 */
	private float angleStep;
	private float radius = 0.0f;

	/**
	 * Handles the folding bands: angleRatio = |t| * 8 sets how far the cells have bent. Below
	 * 0.125 it runs from 0 to 1 with no spin. Above 0.875 it is remapped and the cylinder is spun
	 * 180 degrees; for example, |t| = 0.9 gives 7.2, then visibleRatio 1 + 7 - 7.2 = 0.8 and
	 * angleRatio 1.2.
	 */
	private void applyEdgeTransition(float ratio, UIBarrelProperty params) {
		UINode target = params.mTarget;

		if (target instanceof UICellLayout) {
			UICellLayout pageContainer = (UICellLayout) target;

			int curcolumnCount = pageContainer.getCountX();
			int currowCount = pageContainer.getCountY();
			float angleRatio, visibleRatio;

			angleRatio = ratio * 8.0f;

			int[] coordBuffer = new int[2];

			Vector2 anchorPoint = new Vector2();
			Vector3 position = new Vector3();

			// Angle step and radius are recomputed only when the grid grows, so the first call
			// with a non-empty grid (cached counts 0) sets them.
			if (curcolumnCount * currowCount > columnCount * rowCount) {
				if (mVertical) {
					angleStep = 180.0f / currowCount;
					radius = mPageHeight / 2.0f;
				} else {
					angleStep = 180.0f / curcolumnCount;
					radius = mPageWidth / 2.0f;
				}
				columnCount = curcolumnCount;
				rowCount = currowCount;
			}

			position.set(mPageWidth / 2, mPageHeight / 2, -radius);

			float directAngle;

			if (ratio <= 0.125f) {
				directAngle = 0.0f;
				visibleRatio = angleRatio;
			} else {
				directAngle = -180.0f;
				visibleRatio = (float) (1.0f + Math.floor(angleRatio) - angleRatio);
				angleRatio = 2.0f - visibleRatio;
			}

			// The page as a whole turns by 90 * mRatio2 about an axis radius behind it. The reset
			// keeps the transform from accumulating between frames.
			target.disableTransformVisual3D();
			target.translateVisual3D(0.0f, 0.0f, -radius);

			if (mVertical) {
				target.rotateYVisual3D(90 * params.mRatio2);

				// In the far band, vertical pages spin the other way: +180 instead of -180.
				if (ratio > 0.125f) {
					directAngle = 180.0f;
				}
			} else {
				target.rotateXVisual3D(-90 * params.mRatio2);
			}

			target.translateVisual3D(0.0f, 0.0f, radius);

			// Pages more than halfway through get z-order 0 and the others get 1.
			if (ratio > 0.5f) {
				target.setZOrder(0);
			} else {
				target.setZOrder(1);
			}

			float xCenter;

			if (mVertical) {
				// Middle index of the bent row or column, e.g. 1.5 for four cells, so cells bend
				// symmetrically about the centre.
				xCenter = (currowCount - 1) / 2.0f;
			} else {
				xCenter = (curcolumnCount - 1) / 2.0f;
			}

			for (int y = rowCount - 1; y >= 0; --y) {
				for (int x = 0; x < columnCount; ++x) {
					UINode cell = pageContainer.getChildAt(x, y);

					if (cell != null) {
						// Records the cell's anchor, opacity, visibility, Z and z-order only the
						// first time it is touched, so later frames never overwrite that snapshot.
						if (cell.getFrameProperty() == null) {
							UIBarrelProperty lp = new UIBarrelProperty();

							lp.hasChildData = false;
							lp.mSnapshotAnchorPoint = cell.getAnchorPoint();
							lp.mSnapshotOpacity = cell.getOpacity();
							lp.mSnapshotVisible = cell.isVisible();
							lp.mSnapshotZ = cell.getZ();
							lp.mSnapshotZOrder = cell.getZOrder();

							cell.setFrameProperty(lp);
						}

						pageContainer.cellToPoint(x, y, coordBuffer);

						cell.getAnchorPoint(anchorPoint);

						float position2;

						if (mVertical) {
							position2 = (xCenter - y) * angleStep * angleRatio + directAngle;

							cell.setToTranslationVisual3D(0.0f, (mPageHeight / 2 - cell.getOriginY() - coordBuffer[1]) * angleRatio, -radius);
							cell.rotateVisual3D(1.0f, 0.0f, 0.0f, position2);
							cell.translateVisual3D(0.0f, 0.0f, radius);
						} else {
							// Cell angle on the cylinder, e.g. x = 0 of four columns with
							// angleStep 45 and angleRatio 0.8 gives (0 - 1.5) * 45 * 0.8 = -54
							// degrees.
							position2 = (x - xCenter) * angleStep * angleRatio + directAngle;

							// Pulls the cell toward the page centre in proportion to angleRatio,
							// then swings it about an axis radius behind the page, which places it
							// on the cylinder surface.
							cell.setToTranslationVisual3D((mPageWidth / 2 - cell.getOriginX() - coordBuffer[0]) * angleRatio, 0.0f, -radius);
							cell.rotateVisual3D(0.0f, 1.0f, 0.0f, position2);
							cell.translateVisual3D(0.0f, 0.0f, radius);
						}

						position2 = MathUtils.cosDeg(position2);

						// Opacity follows the cosine of the cell angle: 0.1 * visibleRatio + 0.9 *
						// (1 + cos). For example, a cell at 90 degrees with visibleRatio 0.8 gets
						// 0.98.
						cell.setOpacity(0.1f * visibleRatio + 0.9f * (1.0f + position2));
						// Z-order runs from 200 for a cell facing the viewer (cos 1) down to 0 for
						// one facing away (cos -1).
						cell.setZOrder((int) (100 * (1.0f + position2)));
					}
				}
			}
		}
	}

	/**
	 * Handles the centre band: cells stay fully spread (visibleRatio 1) while the whole cylinder
	 * spins by 180 * (|t| - 0.125) / 0.75 in the sign of t. For example, |t| = 0.5 gives 90
	 * degrees, and the spin reaches 180 at 0.875, matching the far edge band.
	 */
	private void applyCenterTransition(float ratio, UIBarrelProperty params) {
		UINode target = params.mTarget;

		if (target instanceof UICellLayout) {
			UICellLayout pageContainer = (UICellLayout) target;

			int curcolumnCount = pageContainer.getCountX();
			int currowCount = pageContainer.getCountY();
			float angleRatio, visibleRatio;

			int[] coordBuffer = new int[2];

			Vector2 anchorPoint = new Vector2();
			Vector3 position = new Vector3();

			angleRatio = 180.0f * ((ratio - 0.125f) / 0.75f) * Math.signum(params.mTime);
			visibleRatio = 1.0f;

			if (curcolumnCount * currowCount > columnCount * rowCount) {
				if (mVertical) {
					angleStep = 180.0f / currowCount;
					radius = mPageHeight / 2.0f;
				} else {
					angleStep = 180.0f / curcolumnCount;
					radius = mPageWidth / 2.0f;
				}
				columnCount = curcolumnCount;
				rowCount = currowCount;
			}

			position.set(mPageWidth / 2, mPageHeight / 2, -radius);

			target.disableTransformVisual3D();
			target.translateVisual3D(0.0f, 0.0f, -radius);

			if (mVertical) {
				target.rotateYVisual3D(90 * params.mRatio2);
				// Vertical pages spin in the opposite direction.
				angleRatio = -angleRatio;
			} else {
				target.rotateXVisual3D(-90 * params.mRatio2);
			}

			target.translateVisual3D(0.0f, 0.0f, radius);

			if (ratio > 0.5f) {
				target.setZOrder(0);
			} else {
				target.setZOrder(1);
			}

			float xCenter;

			if (mVertical) {
				xCenter = (currowCount - 1) / 2.0f;
			} else {
				xCenter = (curcolumnCount - 1) / 2.0f;
			}

			for (int y = rowCount - 1; y >= 0; --y) {
				for (int x = 0; x < columnCount; ++x) {
					UINode cell = pageContainer.getChildAt(x, y);

					if (cell != null) {
						if (cell.getFrameProperty() == null) {
							UIBarrelProperty lp = new UIBarrelProperty();

							lp.hasChildData = false;
							lp.mSnapshotAnchorPoint = cell.getAnchorPoint();
							lp.mSnapshotOpacity = cell.getOpacity();
							lp.mSnapshotVisible = cell.isVisible();
							lp.mSnapshotZ = cell.getZ();
							lp.mSnapshotZOrder = cell.getZOrder();

							cell.setFrameProperty(lp);
						}

						pageContainer.cellToPoint(x, y, coordBuffer);

						cell.getAnchorPoint(anchorPoint);

						float position2;

						if (mVertical) {
							position2 = (xCenter - y) * angleStep * visibleRatio + angleRatio;

							cell.setToTranslationVisual3D(0.0f, (mPageHeight / 2 - cell.getOriginY() - coordBuffer[1]) * visibleRatio, -radius);
							cell.rotateVisual3D(1.0f, 0.0f, 0.0f, position2);
							cell.translateVisual3D(0.0f, 0.0f, radius);
						} else {
							position2 = (x - xCenter) * angleStep * visibleRatio + angleRatio;

							cell.setToTranslationVisual3D((mPageWidth / 2 - cell.getOriginX() - coordBuffer[0]) * visibleRatio, 0.0f, -radius);
							cell.rotateVisual3D(0.0f, 1.0f, 0.0f, position2);
							cell.translateVisual3D(0.0f, 0.0f, radius);
						}

						position2 = MathUtils.cosDeg(position2);

						cell.setOpacity(0.1f * visibleRatio + 0.9f * (1.0f + position2));
						cell.setZOrder((int) (100 * (1.0f + position2)));
					}
				}
			}
		}
	}

	@Override
	public void onTransition(UIBarrelProperty params) {
		params.hasChildData = true;

		float t = params.mTime;
		float ratio = Math.abs(t);

		UINode target = params.mTarget;

		// When all pages are shown, pages a whole page or more away are hidden instead of
		// transformed.
		if (isShowAllPage() && (t <= -1 || t >= 1)) {
			target.setVisible(false);
		} else {
			Gdx.app.log("alexdoe", "t = " + t, new Throwable());
			super.onTransition(params);

			// Band choice: |t| = 0.05 or 0.95 folds the cells (edge band), and |t| = 0.5 spins the
			// formed cylinder (centre band).
			if (ratio < 0.125f || ratio > 0.875f) {
				applyEdgeTransition(ratio, params);
			} else {
				applyCenterTransition(ratio, params);
			}
		}
	}
}
