/*
 * Turns a cell-layout page's cells into a ring and back as the page scrolls, while the whole
 * layout slides by slice length times progress. Progress maps to a phase value: from 0 to 0.33,
 * gridToWhell moves cells from grid to ring; from 0.33 to 0.67, whellRoll turns the ring by up to
 * angleOffset; from 0.67 to 1, whellToGird returns them. Before a cell is first moved, it gets a
 * UIBarrelProperty holding its anchor, opacity, visibility, z and z-order.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

public class UIBarrelWheel extends UIBarrel {

	private int maxCountX;
	private int maxCountY;
	/**
	 * Ring radius is this fraction of half the smaller page side; an 800×600 page gives 300·0.75 =
	 * 225.
	 */
	private float radiusRatio = 3.f / 4;
	private float angleOffset = 45;
	private float minPageSize;

	/**
	 * diffX is the phase value in [0, 0.33), scaled to 0..1. Both the ring angle and the move
	 * toward each ring slot grow with it, so at 0 every cell stays in its grid spot.
	 */
	public void gridToWhell(float diffX, UICellLayout child) {
		int countX = child.getCountX();
		int countY = child.getCountY();

		// Records the largest layout seen so far.
		if (countX * countY > maxCountX * maxCountY) {
			maxCountX = countX;
			maxCountY = countY;
		}

		// Ring slots are spaced evenly: a 4×4 layout gives 22.5° per slot. A layout with no cells
		// gives Infinity here but never enters the loops.
		float offset = 360.f / (countX * countY);
		diffX /= 0.33f;
		float diffY = diffX;

		int[] p = new int[2];
		Vector2 vTemp = new Vector2();

		Vector2 origin = new Vector2();
		origin.set(mPageWidth / 2.f, mPageHeight / 2.f);

		int appIndex = 0;

		minPageSize = mPageWidth < mPageHeight ? mPageWidth : mPageHeight;

		float radius = (minPageSize / 2.f) * radiusRatio;

		for (int y = countY - 1; y >= 0; y--) {

			for (int x = 0; x < countX; x++) {

				UINode cell = child.getChildAt(x, y);

				if (cell != null) {
					if (cell.getFrameProperty() == null) {
						UIBarrelProperty barrel = new UIBarrelProperty();
						barrel.hasChildData = false;
						barrel.mSnapshotAnchorPoint = cell.getAnchorPoint();
						barrel.mSnapshotOpacity = cell.getOpacity();
						barrel.mSnapshotVisible = cell.isVisible();
						barrel.mSnapshotZ = cell.getZ();
						barrel.mSnapshotZOrder = cell.getZOrder();
						cell.setFrameProperty(barrel);
					}

					child.cellToPoint(x, y, p);

					cell.getAnchorPoint(vTemp);
					// The point is the cell's anchor position in layout space, truncated to int.
					p[0] = (int) (p[0] + cell.getWidth() * vTemp.x);
					p[1] = (int) (p[1] + cell.getHeight() * vTemp.y);
					// Slot angle minus 90° is the polar angle, so at full phase slot 0 sits
					// straight along +x from the centre.
					float angle = (appIndex * offset + 90.f) * diffY;

					float targetX = origin.x + MathUtils.cosDeg(angle - 90.f) * radius;
					float targetY = origin.y + MathUtils.sinDeg(angle - 90.f) * radius;

					// The offset is from the anchor to the ring slot, scaled by phase.
					targetX = (targetX - p[0]) * diffX;
					targetY = (targetY - p[1]) * diffX;
					cell.setToTranslationVisual3D(targetX, targetY, 0.f);
					cell.rotateZVisual3D(angle);
				}

				// The index also advances for empty slots, so every cell keeps its ring slot
				// regardless of gaps.
				appIndex++;

			}
		}
	}

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		// This page's property is marked with hasChildData, while each cell's own property is
		// created with it false.
		property.hasChildData = true;

		UINode target = property.mTarget;
		float p = property.mTime;

		if (isShowAllPage() && (p < -1f || p > 1f)) {
			target.setVisible(false);
		} else {
			float sliceLength = mVertical ? mPageHeight : mPageWidth;
			float offsetP = Math.abs(p);

			if (target instanceof UICellLayout) {
				UICellLayout tgLayout = (UICellLayout) target;

				// Negative progress is mirrored into the phase: p = −0.2 gives 0.8 (whellToGird),
				// while p = 0.2 stays 0.2 (gridToWhell).
				if (p < 0)
					offsetP = 1 + p;

				if (offsetP < 0.33f) {
					gridToWhell(offsetP, tgLayout);
				} else if (offsetP < 0.67f) {
					whellRoll(offsetP, tgLayout);
				} else {
					whellToGird(offsetP, tgLayout);
				}

				if (mVertical) {
					float dy = sliceLength * p;
					tgLayout.setToTranslationVisual3D(0, dy, 0);
				} else {
					float dx = sliceLength * p;
					tgLayout.setToTranslationVisual3D(dx, 0, 0);
				}
			}

		}
	}

	/**
	 * Cells sit fully on the ring (diffX forced to 1) while diffY turns it. diffY is 0 at phase
	 * 0.33, matching gridToWhell's end, and about 1 at 0.67, adding up to angleOffset degrees.
	 */
	public void whellRoll(float diffX, UICellLayout child) {
		int countX = child.getCountX();
		int countY = child.getCountY();
		float offset = 360.f / (countX * countY);
		float cx = 0;
		float cy = 0;
		float diffY = diffX / 0.33f - 1.f;
		diffX = 1.f;
		Vector2 center = new Vector2();
		center.set(mPageWidth / 2.f, mPageHeight / 2.f);
		int appIndex = 0;

		minPageSize = mPageWidth < mPageHeight ? mPageWidth : mPageHeight;

		float radius = (minPageSize / 2.f) * radiusRatio;
		int[] p = new int[2];
		Vector2 vTemp = new Vector2();
		for (int y = countY - 1; y >= 0; y--) {

			for (int x = 0; x < countX; x++) {

				UINode cell = child.getChildAt(x, y);

				if (cell != null) {
					if (cell.getFrameProperty() == null) {
						UIBarrelProperty barrel = new UIBarrelProperty();
						barrel.hasChildData = false;
						barrel.mSnapshotAnchorPoint = cell.getAnchorPoint();
						barrel.mSnapshotOpacity = cell.getOpacity();
						barrel.mSnapshotVisible = cell.isVisible();
						barrel.mSnapshotZ = cell.getZ();
						barrel.mSnapshotZOrder = cell.getZOrder();
						cell.setFrameProperty(barrel);
					}

					child.cellToPoint(x, y, p);
					cell.getAnchorPoint(vTemp);
					float angle = (appIndex * offset + 90f) + angleOffset * diffY;

					p[0] = (int) ((p[0] + cell.getWidth() * vTemp.x));
					p[1] = (int) (p[1] + cell.getHeight() * vTemp.y);
					float tx = center.x + MathUtils.cosDeg(angle - 90f) * radius;
					float ty = center.y + MathUtils.sinDeg(angle - 90f) * radius;

					cx = (tx - p[0]) * diffX;
					cy = (ty - p[1]) * diffX;

					cell.setToTranslationVisual3D(cx, cy, 0f);
					cell.rotateZVisual3D(angle);

				}
				appIndex++;
			}
		}

	}

	/**
	 * The ring stays turned by the full angleOffset, and each cell's offset and rotation shrink by
	 * 1 − diffX. Phase 0.67 is the full ring and phase 1 the plain grid.
	 */
	public void whellToGird(float diffX, UICellLayout child) {
		int countX = child.getCountX();
		int countY = child.getCountY();
		float offset = 360.f / (countX * countY);
		float cx = 0;
		float cy = 0;
		// Phase 0.67 to 1 maps to 0 to 1; for example, 0.835 gives 0.5, halving offset and
		// rotation.
		diffX = (diffX - 0.67f) / (1.f - 0.67f);
		Vector2 center = new Vector2();
		center.set(mPageWidth / 2.f, mPageHeight / 2.f);
		int appIndex = 0;

		minPageSize = mPageWidth < mPageHeight ? mPageWidth : mPageHeight;

		float radius = (minPageSize / 2.f) * radiusRatio;
		int[] p = new int[2];
		Vector2 vTemp = new Vector2();
		for (int y = countY - 1; y >= 0; y--) {

			for (int x = 0; x < countX; x++) {

				UINode cell = child.getChildAt(x, y);

				if (cell != null) {
					if (cell.getFrameProperty() == null) {
						UIBarrelProperty barrel = new UIBarrelProperty();
						barrel.hasChildData = false;
						barrel.mSnapshotAnchorPoint = cell.getAnchorPoint();
						barrel.mSnapshotOpacity = cell.getOpacity();
						barrel.mSnapshotVisible = cell.isVisible();
						barrel.mSnapshotZ = cell.getZ();
						barrel.mSnapshotZOrder = cell.getZOrder();
						cell.setFrameProperty(barrel);
					}

					child.cellToPoint(x, y, p);
					cell.getAnchorPoint(vTemp);
					float angle = (appIndex * offset + 90.f) + angleOffset * 1.0f;

					p[0] = (int) ((p[0] + cell.getWidth() * vTemp.x));
					p[1] = (int) (p[1] + cell.getHeight() * vTemp.y);
					float tx = center.x + MathUtils.cosDeg(angle - 90.f) * radius;
					float ty = center.y + MathUtils.sinDeg(angle - 90.f) * radius;

					cx = -(p[0] - tx) * (1.f - diffX);
					cy = -(p[1] - ty) * (1.f - diffX);

					cell.setToTranslationVisual3D(cx, cy, 0f);
					cell.rotateZVisual3D(angle * (1.f - diffX));

				}
				appIndex++;
			}
		}
	}

}
