/*
 * Curls each page like cloth around its vertical center line, drawing it over a fading background
 * through a custom grid. Two ClothGrid instances are shared by all pages: the left one serves
 * negative time and the right one the rest. Each grid is moved from its previous node to the
 * current target when needed. onTransition remaps time into a fade-in edge, a curling middle and a
 * fade-out edge. ClothMove then rotates every vertex by an angle that starts later the farther its
 * row is from the leading edge.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.grid.UIGrid3D;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShaderPositionTexturePassColor;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.widgets.common.UICellProtocol;

/**
 * 布效果的翻页效果
 *
 */
public class UIBarrelCloth3D extends UIBarrel {

	/**
	 * A grid that tracks the node it is attached to. It draws the background and the page's
	 * framebuffer texture itself, using a pass-color shader.
	 */
	private class ClothGrid extends UIGrid3D {

		private UINode node;
		
		private float savedOpacity = 1.0f;
		
		public ClothGrid(UINode target, int gridX, int gridY) {
			super(target, gridX, gridY);

			mShaderProgram = UIShaderUtil.getShaderProgram(new UIShaderPositionTexturePassColor());
			node = target;
		}

		/**
		 * Draws the grid mesh with the camera's combined matrix times the current model-view
		 * matrix. Alpha fills all four channels of u_passColor, and blending uses ONE,
		 * ONE_MINUS_SRC_ALPHA. The cull-face and blend enable states are read first and put back
		 * afterwards.
		 */
		private void renderTexture(Texture texture, float alpha, boolean cullFace) {
			texture.bind();

			Matrix4 projMatrix = UIStage.getInstance().getCamera().combined;
			Matrix4 modelViewMatrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			sCombinedMatrix.set(projMatrix).mul(modelViewMatrix);

			boolean isCullFaceEnabled = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);

			if (cullFace) {
				Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
			} else {
				Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
			}
			boolean isBlendEnabled = Gdx.gl20.glIsEnabled(GL20.GL_BLEND);

			if (!isBlendEnabled) {
				Gdx.gl20.glEnable(GL20.GL_BLEND);
			}

			Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

			mShaderProgram.begin();

			mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);
			mShaderProgram.setUniformf("u_passColor", new Color(alpha, alpha, alpha, alpha));

			mMesh.setVertices(mTransformedVertices);

			mMesh.render(mShaderProgram, GL20.GL_TRIANGLES);

			mShaderProgram.end();

			if (!isCullFaceEnabled) {
				Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
			} else {
				Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
			}

			if (!isBlendEnabled) {
				Gdx.gl20.glDisable(GL20.GL_BLEND);
			}
		}

		public UINode getNode() {
			return node;
		}

		/**
		 * Turns off grid-only rendering on the new node; afterRender switches it back on.
		 */
		public void setNode(UINode node) {
			this.node = node;
			if(node!=null){
				node.setOnlyGridRender(false);				
			}
		}

		@Override
		public void afterRender(UINode target) {
			super.afterRender(target);
			if(node!=null) {
				node.setOnlyGridRender(true);
				if (1.0f!=savedOpacity) {
					node.setOpacity(savedOpacity);
				}
			}
		}

		@Override
		public void beforeRender(UINode target) {
			// The node is drawn into the grid at full opacity. afterRender then restores the saved
			// value, which onTransition sets to 1 - |time|.
			if(node!=null) {
				savedOpacity = node.getOpacity();
				node.setOpacity(1.0f);
			} else {
				savedOpacity = 1.0f;
			}
			super.beforeRender(target);
		}

		@Override
		public void render() {
			// The background is drawn first, then the page. With a single page, culling is off for
			// the background so it shows from both sides.
			if (backgroundTexture != null) {
				if (1==mPageCount) {
					renderTexture(backgroundTexture, alpha, false);
				} else {
					renderTexture(backgroundTexture, alpha, true);
				}
			}

			if (mFrameBuffer.getColorBufferTexture() != null) {
				renderTexture(mFrameBuffer.getColorBufferTexture(), 1.0f, true);
			}
		}
	}

	/**
	 * Background opacity. onTransition writes it and ClothGrid.render reads it.
	 */
	private float alpha = 0;
	private final int segmentsX;
	private final int segmentsY;
	private float edgeRatio;
	/**
	 * Fraction of the remapped time that each row takes to turn. The remaining 1 - curlRange
	 * spreads the start times across the rows.
	 */
	private float curlRange;
	private boolean reversed;
	/**
	 * Holds the flipped argument for ClothMove: index 0 for the left grid, 1 for the right. Each
	 * entry is set when its grid is attached to a page.
	 */
	private boolean[] flipped;
	private ClothGrid leftGrid;
	private ClothGrid rightGrid;
	private Texture backgroundTexture;

	public UIBarrelCloth3D() {
		segmentsX = 20;
		segmentsY = 100;
		edgeRatio = 0.05f;
		curlRange = 0.6f;
		reversed = false;
		flipped = new boolean[2];
		backgroundTexture = new Texture(Gdx.files.internal("lqengineres/pic/cloth_bg_scene.png"));
	}
	
	/**
	 * Rotates each vertex about x = width / 2 by up to 180 degrees, in the direction given by the
	 * sign of time, and offsets it by cloth_z in depth. A vertex at height y starts turning at (1
	 * - curlRange)(y - from)/(to - from) and finishes curlRange later. Example: curlRange 0.6,
	 * from 0, to height; a vertex at half height starts at 0.2. At |time| 0.5 it is halfway, at 90
	 * degrees, so its x lands on the center line.
	 */
	public void ClothMove(
			UINode target,
			float from, //起始位置
			float to, //终点位置
			float time,
			boolean flipped,
			float cloth_z) {
		float absTime = Math.abs(time);
		Vector3 v = new Vector3();
		UIGrid3D gridTiled3D;
		float angle;
		if (flipped) {//退出
			float centerx = target.getWidth()/2;
			gridTiled3D = (UIGrid3D) target.getGrid();
			for (int i = 0; i <= target.getGrid().getGridNumX(); i++) {
				for (int j = 0; j <= target.getGrid().getGridNumY(); j++) {
					gridTiled3D.getOriginalVertex(i, j, v);
					float x = v.x-centerx;
					v.x = x;
					float tra_time = (float) ((1.0-curlRange)*(v.y-from)/(to-from));
					if(absTime<tra_time){
						tra_time = 0;
					}else if(absTime>curlRange+tra_time){
						tra_time=1.0f;
					}else{
						tra_time = (absTime-tra_time)/curlRange;
					}
					angle = (float) (tra_time*Math.PI*Math.signum(time));
					v.x = (float) (x*Math.cos(-angle));
					v.z = (float) (x*Math.sin(-angle));
					v.x += centerx;
					v.z += cloth_z;
					gridTiled3D.setVertex(i, j, v);
				}
			}
		} else {//进入
			float cut_x = 0;
			float centerx = target.getWidth()/2;
			cut_x = target.getPosition().x-target.getPosition().x;
			gridTiled3D = (UIGrid3D) target.getGrid();
			for (int i = 0; i <= target.getGrid().getGridNumX(); i++) {
				for (int j = 0; j <= target.getGrid().getGridNumY(); j++) {
					gridTiled3D.getOriginalVertex(i, j, v);
					float x = v.x-centerx;
					v.x = x;
					float tra_time = (float) ((1.0-curlRange)*(v.y-from)/(to-from));
					if(absTime<tra_time){
						tra_time = 0;
					}else if(absTime>curlRange+tra_time){
						tra_time=1.0f;
					}else{
						tra_time = (absTime-tra_time)/curlRange;
					}
					angle = (float) (tra_time*Math.PI*Math.signum(time));
					v.x = (float) (x*Math.cos(-angle));
					v.z = (float) (x*Math.sin(-angle));
					v.x += centerx;
					v.x += cut_x;
					v.z += cloth_z;
					gridTiled3D.setVertex(i, j, v);
				}
			}
		}
	}
	
	@Override
	public void onDeinitTransition() {
		super.onDeinitTransition();
		
		if (backgroundTexture != null) {
			backgroundTexture.dispose();
			backgroundTexture = null;
		}
		
		if (leftGrid != null) {
			leftGrid.release();
			leftGrid = null;
		}
		if (rightGrid != null) {
			rightGrid.release();
			rightGrid = null;
		}
	}
	
	@Override
	public void onInitTransition(
		boolean vertical, float widgetSize, float pageSize, float horizontalDistance,
		int pages, float pageDistance, UICellProtocol cellSize) {
		
		super.onInitTransition(vertical, widgetSize, pageSize, horizontalDistance, pages, pageDistance, cellSize);
		
		if (backgroundTexture == null) {
			backgroundTexture = new Texture(Gdx.files.internal("lqengineres/pic/cloth_bg_scene.png"));
		}
		
		// A widget larger than one page gets the longer 0.9 curl range, so rows turn over a longer
		// span with less stagger.
		reversed = widgetSize > pageSize;
		
		if(reversed==false){
			curlRange = 0.6f;
		}else{
			curlRange = 0.9f;
		}
		
	}

	@Override
	public void onTransition(UIBarrelProperty properties) {
		super.onTransition(properties);

		float time = properties.mTime;

		UINode target = properties.mTarget;
		
		float absTime = Math.abs(time);
		
		if (isShowAllPage() && (time < -1 || time > 1)) { // 所有标页都显示的时候，超出界限的卡片都设为不显示

			target.setVisible(false);
		} else {
			target.setOpacity(1.0f - absTime);
			if ( leftGrid == null) {
				leftGrid = new ClothGrid(target,segmentsX,segmentsY);
				leftGrid.retain();
			}
			if ( rightGrid == null) {
				rightGrid = new ClothGrid(target,segmentsX,segmentsY);
				rightGrid.retain();
			}
			// 左边翻过来的一页
			if (time < 0) {
				if (target.getGrid()!=leftGrid) {
					// A grid serves one node at a time, so it is first detached from the page it
					// last drew.
					if (leftGrid.getNode()!=null) {
						leftGrid.getNode().setGrid(null);
					}
					target.setGrid(leftGrid);
					leftGrid.setNode(target);
					if (absTime < 0.5f) {
						flipped[0] = true;
					}else {
						flipped[0] = false;
					}
					
				}
				target.getGrid().setActive(true);
			} else {
				if (target.getGrid()!=rightGrid) {
					if (rightGrid.getNode()!=null) {
						rightGrid.getNode().setGrid(null);
					}
					target.setGrid(rightGrid);
					rightGrid.setNode(target);
					if (absTime < 0.5f) {
						flipped[1] = true;
					}else {
						flipped[1] = false;
					}
					
				}
				target.getGrid().setActive(true);
			}
			float from = target.getHeight();
			float to = 0;
			float cloth_z = -(target.getWidth()/8);
			
			
			// Below |time| 0.05 the curl stays at 0 while depth and alpha grow. Above 0.95 the
			// curl is full, and depth and alpha ease back to 0 along a half cosine. In between,
			// time is stretched: 0.5 stays 0.5 and 0.95 becomes 1.
			if (absTime < edgeRatio) {
				cloth_z *= (float) Math.sin(absTime * Math.PI / 2 / edgeRatio);
				time = 0;
				alpha = absTime/edgeRatio;
			} else if (absTime > 1 - edgeRatio) {
				float ratio = (float) Math.sin(Math.PI / 2 + (absTime - (1 - edgeRatio)) / edgeRatio * 2 * Math.PI / 2);
				ratio = (ratio + 1) / 2;
				alpha = ratio;
				cloth_z *= ratio;
				time = Math.signum(time);
			} else {
				time = Math.signum(time) * (absTime - edgeRatio) / (1 - 2 * edgeRatio);
				alpha = 1;
			}
			alpha *= (1);
			
			// The right grid curls starting from y = 0 toward the top edge; the left grid curls
			// from the top edge toward y = 0.
			if(target.getGrid()==rightGrid){//从下到上
				ClothMove(target, to, from, time, flipped[1], cloth_z);
			}else{//从上到下
				ClothMove(target, from, to, time, flipped[0], cloth_z);		
			}
		}
	}
}
