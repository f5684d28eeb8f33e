/*
 * Curls each page like cloth, turning the rows of a 3D vertex grid in sequence about the page's
 * center line while pushing the page back in depth. onInitTransition loads a shared nine-patch
 * background once. onTransition clones that background into each target, sizes the grid to 100 by
 * 20 or 20 by 100 segments, and rewrites every vertex from its original position on each call.
 * Positive time curls from the first row or column and negative time from the last.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.grid.UIGrid3D;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.common.UICellProtocol;

/**
 * 布
 *
 */
public class UIBarrelCloth extends UIBarrel {
	
	/**
	 * These are static, so all instances share them. onTransition sets them to 100 by 20 for
	 * vertical paging and to 20 by 100 otherwise.
	 */
	private static int segmentsX = 20;

	private static int segmentsY = 100;

	private static UINineSprite backgroundSprite = null;

	private static Texture backgroundTexture = null;
	/**
	 * Fixed when the class loads, from the starting segmentsY of 100, so each row lags by 1.35
	 * degrees. Later changes to segmentsY do not alter it.
	 */
	private static final float angleStep = 135f / segmentsY;

	@Override
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void onDeinitTransition() {
		// The sprite and texture are static, so this frees them for every instance. The next
		// onInitTransition loads them again.
		if (backgroundSprite != null) {
			backgroundSprite.dispose();
			backgroundSprite = null;
		}

		if (backgroundTexture != null) {
			backgroundTexture.dispose();
			backgroundTexture = null;
		}

		super.onDeinitTransition();
	}

	@Override
	public void onInitTransition(
		boolean vertical, float widgetSize, float pageSize, float horizontalDistance,
		int pages, float pageDistance, UICellProtocol cellSize) {

		super.onInitTransition(vertical, widgetSize, pageSize, horizontalDistance, pages, pageDistance, cellSize);

		// The sprite is only built here, so this must run before onTransition, which clones it.
		if (backgroundSprite == null || backgroundSprite.isDisposed()) {

			if (backgroundTexture == null) {
				backgroundTexture = new Texture(Gdx.files.internal("lqengineres/pic/cloth_bg_scene.png"));
			}

			backgroundSprite = new UINineSprite(backgroundTexture, 25, 25, 25, 25);

			// The tag lets onTransition tell whether a target already holds a background clone.
			backgroundSprite.setTag(0x6FFFFFFF);
		}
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

			if (target.getChildByTag(0x6FFFFFFF) == null) {

				UINineSprite bgSprite = (UINineSprite) backgroundSprite.clone();
				bgSprite.setSize(target.getSize());
				bgSprite.setPosition(target.getWidth() * 0.5f, target.getHeight() * 0.5f);
				target.addChild(bgSprite, -1);
			}
			if (mVertical) {
				segmentsX = 100;
				segmentsY = 20;
			} else {
				segmentsX = 20;
				segmentsY = 100;
			}
			
			UIGrid3D gridTiled3D;

			if (target.getGrid() != null
					&& target.getGrid().getGridNumX() == segmentsX
					&& target.getGrid().getGridNumY() == segmentsY) {
				gridTiled3D = (UIGrid3D) target.getGrid();
			} else {
				gridTiled3D = new UIGrid3D(target, segmentsX, segmentsY);
				gridTiled3D.setActive(true);
				target.setGrid(gridTiled3D);
			}
			float angle;
			Vector3 v = new Vector3();
			float centerx = mPageWidth/2;
			float centery = mPageHeight/2;
			angle = time*315;
			// Depth ramps linearly over the first and last tenth of each direction. At time 0.05
			// it is half of 0.15 × page width. At time 0 or ±1 it is zero, so the page rests flat.
			float cloth_z = (mPageWidth*0.15f);
			
			if(0<=time&&time<=0.1f) {//推出
				cloth_z*=(time/0.1f);
			}else if(time<-0.9f){
				cloth_z*=((time+1.0f)/0.1f);
			}else if (time>=0.9f) {//推入
				cloth_z*=((1.0f-time)/0.1f);
			}else if(time<0&&time>-0.1f){
				cloth_z*=((absTime)/0.1f);
			}
			if(time>0){//推出
					for (int i = 0; i < segmentsY+1; i++) {
						for (int j = 0; j < segmentsX+1; j++) {
							float tmpAngle;
							// Each row, or each column when paging vertically, lags the one before
							// by angleStep. Example: paging horizontally, time 0.5 gives an angle
							// of 157.5. Row 50 then gets 157.5 - 67.5 = 90 degrees, which folds
							// its vertices onto the center line.
							if (mVertical) {
								tmpAngle= angle-angleStep*j;
							}else {
								tmpAngle = angle-angleStep*i;
							}
							gridTiled3D.getOriginalVertex(j, i, v);
							if(tmpAngle>180){
								tmpAngle = 180;
							}
							// Rows whose angle is still zero or less have not started turning;
							// they only move back in depth.
							if(tmpAngle>0){
									if (mVertical) {
										float z_y = v.y - centery;
										v.y = centery
												+ MathUtils.cosDeg(tmpAngle)
												* (z_y);
										v.z = -cloth_z
												+ (MathUtils.sinDeg(tmpAngle) * (-z_y));
								} else {
									float z_x = v.x - centerx;
									v.x = centerx
											+ MathUtils.cosDeg(tmpAngle)
											* (z_x);
									v.z = -cloth_z
												+ (MathUtils.sinDeg(tmpAngle) * (-z_x));
								}
							}else{
								v.z -=cloth_z;
							}
							gridTiled3D.setVertex(j, i, v);
						}
					}
			} else {//退入
				for (int i = 0; i < segmentsY+1; i++) {
					for (int j = 0; j < segmentsX+1; j++) {
						float tmpAngle;
						// For negative time the last row leads. Example: time -0.5 gives an angle
						// of -157.5, and row 50 of 100 gets -157.5 + 67.5 = -90 degrees.
						if (mVertical) {
							tmpAngle = (angle + angleStep * (segmentsX-j));
						} else {
							tmpAngle = (angle + angleStep * (segmentsY-i));
						}
						gridTiled3D.getOriginalVertex(j, i, v);
						if(tmpAngle<-180){
							tmpAngle = -180;
						}
						if(tmpAngle<0){
							if (mVertical) {
								float z_y = v.y - centery;
								v.y = centery + MathUtils.cosDeg(tmpAngle) * (z_y);
								v.z = -cloth_z + (MathUtils.sinDeg(tmpAngle) * (-z_y));
							} else {
								float z_x = v.x - centerx;
								v.x = centerx + MathUtils.cosDeg(tmpAngle) * (z_x);
								v.z = -cloth_z + (MathUtils.sinDeg(tmpAngle) * (-z_x));
							}
						}else{
							v.z -=cloth_z;
						}
						gridTiled3D.setVertex(j, i, v);
					}
				}
			}
		}
	}
}
