/*
 * Turns a page as a row of strips that flip one at a time. Each onTransition call puts a tiled 3D
 * grid on the target, with one strip per cell row when paging vertically or one per column
 * otherwise; targets that are not cell layouts get 5 strips. From the page's time it picks the one
 * strip now turning. Strips already turned away are collapsed, the rest stay flat, and the turning
 * strip rotates about its own center line. When all pages are shown, pages past ±1 are hidden.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.grid.UIGridTiled3D;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

/**
 * 切弦（对称转入转出）
 */
public class UIBarrelChord extends UIBarrel {

	/**
	 * Once the turning strip passes 90 degrees its two edges swap sides. That reverses its
	 * winding, so back-face culling can drop its back.
	 */
	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onTransition(UIBarrelProperty properties) {
		super.onTransition(properties);

		float time = properties.mTime;

		float absTime = Math.abs(time);

		UINode target = properties.mTarget;

		if (isShowAllPage() && (time < -1 || time > 1)) { // 所有标页都显示的时候，超出界限的卡片都设为不显示

			target.setVisible(false);

		} else {

			// 纵向翻页
			if (mVertical) {

				int grids = 5;

				if (target instanceof UICellLayout) {
					grids = ((UICellLayout) target).getCountY();
				}

				if (target.getGrid() == null
						|| (target.getGrid() != null && target.getGrid().getGridNumX() != grids)) {
					target.setGrid(new UIGridTiled3D(target, 1, grids));
				}

				UIGridTiled3D gridTiled3D = (UIGridTiled3D) target.getGrid();

				gridTiled3D.setActive(true);

				// Holds one tile: four vertices of five floats each. It is refilled from the
				// untouched original tile for every strip, so changes from earlier frames never
				// build up.
				float[] srcArray = new float[20];

				int clampItem = 0;
				float lastAngle = 0;

				// clampItem is the single strip turning now. Example: with 5 grids and time 0.5 it
				// is 2. Strips 0 and 1 are hidden and strips 3 and 4 stay in place. For negative
				// time the strips after clampItem are hidden instead, and the turning strip goes
				// from 360 back to 180 degrees.
				if (time > 0) {
					clampItem = (int) (grids * time);
				} else {
					clampItem = (int) (grids * (1 - absTime));
					// This offset keeps the angle continuous for negative time. Example: 5 grids
					// and time -0.5 give clampItem 2 and an angle of 1080 + 180 × (-2.5 - 2) = 270
					// degrees.
					lastAngle = 180 * (grids + 1);
				}

				for (int y = 0; y < grids; ++y) {
					gridTiled3D.getOriginalTile(0, y, srcArray);

					// Zeroing all 20 floats collapses the strip to a single point at the origin,
					// so it draws nothing.
					if ((y < clampItem && time > 0) || (y > clampItem && time < 0)) {// 隐藏
						for (int i = 0; i < srcArray.length; ++i) {							
							srcArray[i + 0] = 0;
						}
					} else if (clampItem == y) {
						float firstY, secondY;

						float height = srcArray[2 * 5 + 1];
						float yValue = srcArray[1];

						float halfLen = (height - yValue) / 2;
						float centerY = yValue + halfLen;

						// Example: 5 grids, time 0.5 and strip 2 give 180 × (2.5 - 2) = 90
						// degrees. Cos is then 0, so both edges meet at centerY while z spans
						// ±halfLen and the strip stands edge-on.
						float angle = lastAngle + 180 * (grids * time - y);

						float tmpAngle = MathUtils.cosDeg(angle);
						float zAngle = MathUtils.sinDeg(angle);

						// The edges move toward the center as cos falls. Once cos goes below zero
						// they cross, so the strip shows upside down.
						firstY = centerY - halfLen * tmpAngle;
						secondY = centerY + tmpAngle * halfLen;

						// 每个顶点5个分量(x, y, z, u, v)，下边两个顶点与上边两个顶点绕中线对称旋转
						srcArray[0 * 5 + 2] = halfLen * zAngle;
						srcArray[1] = firstY;
						srcArray[1 * 5 + 2] = halfLen * zAngle;
						srcArray[1 * 5 + 1] = srcArray[1];

						srcArray[2 * 5 + 2] = -halfLen * zAngle;
						srcArray[2 * 5 + 1] = secondY;
						srcArray[3 * 5 + 2] = -halfLen * zAngle;
						srcArray[3 * 5 + 1] = srcArray[2 * 5 + 1];
					}
					gridTiled3D.setTile(0, y, srcArray);

				}
			}
			// 横向翻页
			else {

				int grids = 5;

				if (target instanceof UICellLayout) {
					grids = ((UICellLayout) target).getCountX();
				}

				if (target.getGrid() == null
						|| (target.getGrid() != null && target.getGrid().getGridNumX() != grids)) {
					target.setGrid(new UIGridTiled3D(target, grids, 1));
				}

				UIGridTiled3D gridTiled3D = (UIGridTiled3D) target.getGrid();

				gridTiled3D.setActive(true);

				float[] srcArray = new float[20];

				int clampItem = 0;
				float lastAngle = 0;

				if (time > 0) {
					clampItem = (int) (grids * time);
				} else {
					clampItem = (int) (grids * (1 - absTime));
					lastAngle = 180 * (grids + 1);
				}

				for (int x = 0; x < grids; ++x) {
					gridTiled3D.getOriginalTile(x, 0, srcArray);

					if ((x < clampItem && time > 0) || (x > clampItem && time < 0)) {// 隐藏
						for (int i = 0; i < srcArray.length; ++i) {							
							srcArray[i + 0] = 0;
						}
					} else if (clampItem == x) {
						float firstX, secondX;

						// Width is taken from vertex 1's x, so halfLen and centerX come from the
						// tile's left and right edges.
						float width = srcArray[1 * 5 + 0];
						float xValue = srcArray[0];

						float halfLen = (width - xValue) / 2;
						float centerX = xValue + halfLen;

						float angle = lastAngle + 180 * (grids * time - x);

						float tmpAngle = MathUtils.cosDeg(angle);
						float zAngle = MathUtils.sinDeg(angle);

						firstX = centerX - halfLen * tmpAngle;
						secondX = centerX + tmpAngle * halfLen;

						srcArray[0 * 5 + 2] = halfLen * zAngle;
						srcArray[0] = firstX;

						srcArray[1 * 5 + 2] = -halfLen * zAngle;
						srcArray[1 * 5 + 0] = secondX;

						srcArray[2 * 5 + 2] = halfLen * zAngle;
						srcArray[2 * 5 + 0] = srcArray[0];

						srcArray[3 * 5 + 2] = -halfLen * zAngle;
						srcArray[3 * 5 + 0] = srcArray[1 * 5 + 0];
					}
					gridTiled3D.setTile(x, 0, srcArray);
				}
			}
		}
	}
}
