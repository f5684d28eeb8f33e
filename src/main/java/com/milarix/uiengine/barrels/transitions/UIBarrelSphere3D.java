/*
 * Bends each barrel page onto a textured sphere as it scrolls. onTransition turns the page's
 * signed progress mTime into a curl scale, a rotation fraction, a page alpha and a background
 * alpha. It then binds the page to one of two shared SphereGrid meshes and calls SphereMove to
 * rewrite every grid vertex. SphereGrid.render reads the outer mBackground and mBackgroundAlpha
 * fields and draws the page and background in three culled passes. The background texture is
 * loaded in the constructor; onDeinitTransition disposes it and releases both grids.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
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

public class UIBarrelSphere3D extends UIBarrel{

	/**
	 * Mesh that serves one page at a time; setTarget moves it between pages, and each render draws
	 * the page's frame-buffer texture and the background texture over the same vertices.
	 */
	private class SphereGrid extends UIGrid3D {
		
		private UINode target;
		private ShaderProgram shader;
		private float alpha;
		private float savedOpacity = 1.f;
		
		public SphereGrid(UINode base, int gridX, int gridY) {
			super(base, gridX, gridY);
			target = base;
			shader = UIShaderUtil.getShaderProgram(new UIShaderPositionTexturePassColor());
		}
		
		private void setPassColor(float r, float g, float b, float a) {
			// Colour is premultiplied by its alpha to match the ONE, ONE_MINUS_SRC_ALPHA blend in
			// drawPass; a = 0.4 gives (0.4, 0.4, 0.4, 0.4).
			shader.setUniformf("u_passColor", r * a, g * a, b * a, a);
		}
		
		/**
		 * The MVP is the stage camera's combined matrix times the current UIGLMatrix model-view.
		 * Cull, blend and depth test are enabled only if they were off and are disabled again at
		 * the end, so the caller's enable state is kept.
		 */
		private void drawPass(Texture texture, boolean front, boolean back, float alpha) {
			texture.bind();
			Matrix4 projection = UIStage.getInstance().getCamera().combined;
			Matrix4 model = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			sCombinedMatrix.set(projection).mul(model);
			
			// The front pass uses 40% of the given alpha.
			float v = 0.4f * alpha;
			
			boolean isCullFace = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);
			if (!isCullFace) Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
			boolean isBlend = Gdx.gl20.glIsEnabled(GL20.GL_BLEND);
			if (!isBlend) Gdx.gl20.glEnable(GL20.GL_BLEND);
	        Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			boolean isDepth = Gdx.gl20.glIsEnabled(GL20.GL_DEPTH_TEST);
			if (!isDepth) Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
			Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
			
			shader.begin();
			shader.setUniformMatrix("u_projTrans", sCombinedMatrix);
		    mMesh.setVertices(mTransformedVertices);
		    // The front flag draws with clockwise front winding and the back flag with
		    // counter-clockwise, so culling shows opposite sides of one mesh.
		    if (front) {
				Gdx.gl20.glFrontFace(GL20.GL_CW);
				setPassColor(1.f, 1.f, 1.f, v);
				mMesh.render(shader, GL20.GL_TRIANGLES);
		    }
		    if (back) {
				Gdx.gl20.glFrontFace(GL20.GL_CCW);
				boolean isPolyOff = Gdx.gl20.glIsEnabled(GL20.GL_POLYGON_OFFSET_FILL);
				if (!isPolyOff) Gdx.gl20.glEnable(GL20.GL_POLYGON_OFFSET_FILL);
				// A negative offset pulls this pass toward the camera, so under LEQUAL it beats
				// coplanar fragments from earlier passes.
				Gdx.gl20.glPolygonOffset(-1f, -2f);
				setPassColor(1.f, 1.f, 1.f, alpha);
		    	shader.setUniformMatrix("u_projTrans", sCombinedMatrix);
				mMesh.render(shader, GL20.GL_TRIANGLES);
				if (!isPolyOff) Gdx.gl20.glDisable(GL20.GL_POLYGON_OFFSET_FILL);
		    }
			if (!isCullFace)Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
			if (!isBlend)Gdx.gl20.glDisable(GL20.GL_BLEND);
			if (!isDepth)Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
			shader.end();
		}
		
		public UINode getTarget(){
			return target;
		}

		public void setAlpha(float alpha) {
			this.alpha = alpha;
		}
		
		public void setTarget(UINode target){
			this.target = target;
			if (null != target) {
				target.setOnlyGridRender(false);
			}
		}
		
		@Override
		public void afterRender(UINode target) {
			super.afterRender(target);
			if (null != this.target) {
				this.target.setOnlyGridRender(true);
				if (1.f != this.savedOpacity) {
					this.target.setOpacity(this.savedOpacity);
				}
			}
		}
		
		@Override
		public void beforeRender(UINode target) {
			if (null != this.target) {
				this.target.setOpacity(1.f);
				this.savedOpacity = this.target.getOpacity();
			} else {
				this.savedOpacity = 1.f;
			}
			super.beforeRender(target);
		}
		
		@Override
		public void render() {
			// The background goes between the two page passes, so the page's back side, offset
			// forward, lands over it.
			float opacity = mBackgroundAlpha;
			
			// draw foreground.
			drawPass(mFrameBuffer.getColorBufferTexture(), true, false, this.alpha);

			// draw background.
			drawPass(mBackground, false, true, opacity);
			
			// draw the back of foreground.
			drawPass(mFrameBuffer.getColorBufferTexture(), false, true, this.alpha);
		}
	};
	
	/**
	 * 30 cells per axis, so SphereMove walks 31 vertices per axis.
	 */
	private final int gridCountX = 30;
	private final int gridCountY = 30;
	/**
	 * firstGrid serves pages with negative progress and secondGrid all others, so two pages can
	 * animate at once; both are created on first use and retained until onDeinitTransition.
	 */
	private SphereGrid firstGrid;
	private SphereGrid secondGrid;
	/**
	 * Set by onTransition in the range 0 to 0.5.
	 */
	private float mBackgroundAlpha = 0f;
	private boolean mWide = false;
	private Texture mBackground;
	private Vector3 mCenter = new Vector3();
	
	public UIBarrelSphere3D(){
		mBackground = new Texture(Gdx.files.internal("lqengineres/pic/sphere_viewbg.png"));
	}
	
	/**
	 * The page's vertices span longitude and latitude over half a sphere, and progress turns it by
	 * up to half a turn. Scale blends each vertex from its flat spot (0) to its sphere spot (1),
	 * and z is added to every sphere depth.
	 */
	public void SphereMove(UINode node, float progress, float scale, float z) {
		float radius = 0;
		// For a 480-wide page that is not wide, the radius is 200.
		if (!mWide) radius = node.getWidth() / (2.4f);
		else radius = node.getHeight() / (2.2f);
		
		Vector3 startPos = new Vector3();
		Vector3 globalPos = new Vector3();
		float percentAge = Math.abs(progress);
        float halfWidth = node.getWidth() * .5f;
        float halfHeight = node.getHeight() * .5f;
        UIGrid3D grid = (UIGrid3D)node.getGrid();
        // The bounds use <= because each axis has one more vertex than cells.
        for (int i = 0; i <= node.getGrid().getGridNumX(); ++i) {
            for (int j = 0; j <= node.getGrid().getGridNumY(); ++j) {
                grid.getOriginalVertex(i, j, startPos);
                startPos.x -= halfWidth;
                startPos.y -= halfHeight;
                globalPos.set(startPos);
                if (percentAge == 1.0f)
                    globalPos.x *= -1;
                // Centred x runs −halfWidth to halfWidth, so rotY runs π at the left edge to 0 at
                // the right, minus progress·π; rotZ likewise runs π at the bottom to 0 at the top.
                float rotY = (float) ((float) ((startPos.x / (halfWidth) - 1) * -1 * Math.PI / 2) - progress * Math.PI);
                float rotZ = (float) ((startPos.y / (halfHeight) - 1) * -1 * Math.PI / 2);
                // At progress 0 the centre vertex (rotY = rotZ = π/2) maps to (0, 0, radius); at
                // rotZ 0 or π, sin is 0, so each top and bottom edge folds to one point.
                startPos.x = (float) (radius * Math.cos(rotY) * Math.sin(rotZ));
                startPos.y = (float) (radius * Math.cos(rotZ));
                startPos.z = (float) (radius * Math.sin(rotY) * Math.sin(rotZ));
                startPos.z += z;
                if (1.0f != scale) {
                    startPos.x = globalPos.x + (startPos.x - globalPos.x) * scale;
                    startPos.y = globalPos.y + (startPos.y - globalPos.y) * scale;
                    startPos.z = globalPos.z + (startPos.z - globalPos.z) * scale;
                }
                startPos.x += halfWidth;
                startPos.y += halfHeight;
                grid.setVertex(i, j, startPos);
            }
        }
    }
	
	@Override
	public void onDeinitTransition() {
		super.onDeinitTransition();
		if (null != mBackground) {
			mBackground.dispose();
			mBackground = null;
		}
		if (firstGrid != null){
			firstGrid.release();
			firstGrid = null;
		}
		if (secondGrid != null){
			secondGrid.release();
			secondGrid = null;
		}
	}
	
	@Override
	public void onInitTransition(boolean vertical, float width, float height,
			float gap, int cellCountX, float cellSizeX, UICellProtocol protocol) {
		super.onInitTransition(vertical, width, height, gap, cellCountX, cellSizeX, protocol);
		mWide = width > height;
	}
	
	@Override
    public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float percentAge = property.mTime;
		UINode target = property.mTarget;
		float absPercentAge = Math.abs(percentAge);

		// Pages beyond one page from rest are just hidden.
		if (this.isShowAllPage() && (percentAge < -1f || percentAge > 1f)) {
			target.setVisible(false);
		} else {
			target.setOpacity(1f - absPercentAge);
			// Only z is read below, as the sphere's depth offset: −24 for a 480-wide page.
			mCenter.set(target.getWidth() / 2, target.getHeight() / 2, -target.getWidth()/20);
			
			if (null == firstGrid) {
				firstGrid = new SphereGrid(target, gridCountX, gridCountY);
				firstGrid.retain();
			}
			if (null == secondGrid) {
				secondGrid = new SphereGrid(target, gridCountX, gridCountY);
				secondGrid.retain();
			}
			
			if (percentAge < 0) {
				// Rebinding first unbinds the grid's previous page, so a grid is never shared by
				// two pages.
				if (target.getGrid() != firstGrid) {
					if (null != firstGrid.getTarget()) {
						firstGrid.getTarget().setGrid(null);
					}
					target.setGrid(firstGrid);
					firstGrid.setTarget(target);
				}
				target.getGrid().setActive(true);
			} else {
				if (target.getGrid() != secondGrid) {
					if (null != secondGrid.getTarget()) {
						secondGrid.getTarget().setGrid(null);
					}
					target.setGrid(secondGrid);
					secondGrid.setTarget(target);
				}
				target.getGrid().setActive(true);
			}
			
			float currentZ = mCenter.z;
			
			float rotateZ, scale;
			float threshold = 0.1f;
			// Three phases: at |t| = 0.05, scale is 0.5 (curling onto the sphere); at 0.5, rotateZ
			// is 0.4 / 0.8 = 0.5; at 0.95, rotateZ is 1 and scale is back to 0.5.
			if (absPercentAge < threshold) {
				rotateZ = 0f;
				scale = absPercentAge / threshold;
			} else if (absPercentAge > 1f - threshold) {
				rotateZ = 1f;
				scale = 1f - (absPercentAge - (1f - threshold)) / threshold;
			} else {
				rotateZ = (absPercentAge - threshold) / (1f - 2f * threshold);
				scale = 1f;
			}
			
			float alpha = 1f;	
			threshold = 0.2f;
			// The page fades over the last 20% of rotation; rotateZ 0.9 gives alpha 0.5.
			if(rotateZ > 1f - threshold){
				alpha = 1f - (rotateZ -(1f - threshold)) / (threshold);
			}
			((SphereGrid)target.getGrid()).setAlpha(alpha);
			
			float rotateY = Math.signum(percentAge) * rotateZ;
			threshold = 0.05f;
			// The background eases in by sine over |t| < 0.05 and out over |t| > 0.9, then is
			// halved; |t| = 0.95 gives (1 − sin 45°)·0.5 ≈ 0.146.
			if (absPercentAge < threshold) {
				mBackgroundAlpha = (float)Math.sin(absPercentAge * Math.PI / 2 / threshold);
			} else if (absPercentAge > 1f - 2f * threshold) {
				mBackgroundAlpha = 1f - (float)Math.sin((absPercentAge - (1f - 2f * threshold)) / (2f * threshold) * Math.PI / 2);
			} else {
				mBackgroundAlpha = 1f;
			}
			mBackgroundAlpha *= 0.5f;
			
			// The page nearer rest gets the higher z-order.
			if (absPercentAge < 0.5f){
				target.setZOrder(1);
			}
			else{
				target.setZOrder(0);
			}
			
			SphereMove(target, rotateY, scale, currentZ);
		}
	}

}
