/*
 * Vertical scrolling only moves each page by time times (page height + spacing). Horizontal
 * scrolling cuts the page into one grid column per cell column and tilts each column about its own
 * center. Even and odd columns turn in opposite directions, which gives a folded zigzag, while the
 * column centers slide toward the side the page leaves by.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.grid.UIGrid3D;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

/**
 * 噼展开
 * 
 */
public class UIBarrelFolding extends UIBarrel {

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float time = property.mTime;
		UINode target = property.mTarget;

		if (mVertical) {
			target.moveBy(0, (mPageHeight + mPageSpacing) * time);
		}
		else {
			// Defaults to five columns when the page isn't a UICellLayout.
			int gridCol = 5;

			// 使用翻页控件组件的实际列数
			if (target instanceof UICellLayout) {
				gridCol = ((UICellLayout) target).getCountX();
			}

			// Builds a new grid when there is none or when the column count has changed.
			if (target.getGrid() == null
					|| (target.getGrid() != null && target.getGrid().getGridNumX() != gridCol)) {
				target.setGrid(new UIGrid3D(target, gridCol, 1));
			}

			UIGrid3D grid3D = (UIGrid3D) target.getGrid();

			grid3D.setActive(true);

			// At |time| = 1 the angle is 90°, the cosine is 0, and every column shrinks to zero
			// width at its center.
			float angle = 90 * time;

			Vector3 point0 = new Vector3();

			Vector3 point1 = new Vector3();

			Vector3 point2 = new Vector3();

			Vector3 point3 = new Vector3();

			for (int i = 0; i < gridCol; i++) {
				grid3D.getOriginalVertex(i, 0, point0);
				grid3D.getOriginalVertex(i, 1, point1);
				grid3D.getOriginalVertex(i + 1, 1, point2);
				grid3D.getOriginalVertex(i + 1, 0, point3);

				float width = (point3.x - point0.x) / 2;
				float orginX;

				// At time 0 this is width·(1+2i), the original center of column i. At time 0.5 it
				// is 0.6·page width plus half that center; at time -0.5 it is -0.1·page width plus
				// half the center.
				if (time > 0) {
					orginX = mPageWidth * 1.2f * time + width * (1 + i * 2) * (1 - time);
				}
				else {
					orginX = mPageWidth * 0.2f * time + width * (1 + i * 2) * (1 + time);
				}

				// 控件在偶数还是奇数列
				int numbest = i % 2 == 0 ? 1 : -1;

				// The sign flip alternates the tilt and the z offsets between neighbouring
				// columns.
				float columnAngle = i % 2 == 0 ? -angle : angle;

				// The left and right edges get opposite z offsets of width·time, so each column
				// leans out of the page plane.
				point0.z = width * time * numbest;
				point0.x = orginX - width * MathUtils.cosDeg(columnAngle);

				point1.z = width * time * numbest;
				point1.x = point0.x;

				point2.z = -width * time * numbest;
				point2.x = orginX + width * MathUtils.cosDeg(columnAngle);
				point3.z = -width * time * numbest;
				point3.x = point2.x;

				grid3D.setVertex(i, 0, point0);
				grid3D.setVertex(i, 1, point1);
				grid3D.setVertex(i + 1, 1, point2);
				grid3D.setVertex(i + 1, 0, point3);
			}
		}
	}

}
