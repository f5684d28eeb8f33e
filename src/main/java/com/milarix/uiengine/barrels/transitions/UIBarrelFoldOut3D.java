/*
 * Plays a page transition where each page folds about its vertical center line, with one half
 * swinging through 3D over the other. onTransition hides pages outside -1..1 when all pages are
 * shown and fades the rest. It then hands the page one of two shared FoldOutGrid instances: the
 * negative grid for time below zero, the positive grid otherwise. It sets the grid's opacities,
 * and FoldOutMove bends the grid's vertices. Each grid draws the page's framebuffer texture and
 * then a background texture clipped to half the texture width, both through UIFoldOutShader.
 * onDeinitTransition frees the texture and both grids, and onTransition rebuilds any of them that
 * are null.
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
import com.milarix.uiengine.shaders.UIShader;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.widgets.common.UICellProtocol;

/**
 * 图标拉开效果。<br>
 * 
 */
public class UIBarrelFoldOut3D extends UIBarrel {
	/**
	 * Loaded in the constructor; onTransition loads it again if onDeinitTransition has disposed
	 * and nulled it.
	 */
	private Texture backgroundTexture;
	/**
	 * Shared by whichever page currently has a negative time; when another page takes it, the
	 * previous owner's grid is set to null first.
	 */
	private FoldOutGrid negativeGrid;
	private FoldOutGrid positiveGrid;
	/**
	 * Two cells across and one down give a lattice of 3 by 2 vertices, which FoldOutMove walks
	 * with inclusive bounds.
	 */
	private final int gridCountX = 2;
	private final int gridCountY = 1;

	public UIBarrelFoldOut3D() {
		super();

		backgroundTexture = new Texture(Gdx.files.internal("lqengineres/pic/foldeffect_bg.png"));
	}

	/**
	 * Reads every original grid vertex, so results never pile up across frames, and writes the
	 * bent position. The target's grid must be a UIGrid3D or the cast below throws.
	 */
	public void FoldOutMove(UINode target, float time) {
		Vector3 vertex = new Vector3();
		// Shifts x so the page's vertical center sits at 0; the rotation below turns about that
		// line, and the offset is added back afterwards.
		float offset = target.getWidth() / 2f;

		UIGrid3D currentGrid = (UIGrid3D) target.getGrid();

		for (int i = 0; i <= target.getGrid().getGridNumX(); ++i) {
			for (int j = 0; j <= target.getGrid().getGridNumY(); ++j) {
				currentGrid.getOriginalVertex(i, j, vertex);
				vertex.x = vertex.x - offset;
				// Negative time rotates the right half by -time·π. Time -0.5 gives α = π/2, so a
				// vertex at x = r moves to x = 0, z = r and stands upright; time -1 gives α = π
				// and lays it flat on the left half.
				if (time < 0.0f) {
					if (vertex.x > 0) {
						float alpha;
						alpha = (float) (-time * Math.PI);
						double radius = vertex.x;
						vertex.x = (float) (radius * Math.cos(alpha));
						vertex.z = (float) (radius * Math.sin(alpha));
					}
				}
				else {
					// Zero or positive time rotates the left half by (1 - time)·π, using radius =
					// -x. Time 0 gives α = π, so x = -r stays at -r with z near 0 and the page is
					// flat; time 1 gives α = 0, which lays it onto the right half at x = r.
					if (vertex.x < 0) {
						float alpha;
						alpha = (float) ((1.0f - time) * Math.PI);
						double radius = -vertex.x;
						vertex.x = (float) (radius * Math.cos(alpha));
						vertex.z = (float) (radius * Math.sin(alpha));
					}
				}
				vertex.x = vertex.x + offset;
				currentGrid.setVertex(i, j, vertex);
			}
		}
	}

	/**
	 * Frees the texture and releases both grids; onTransition can still be called later because it
	 * recreates each one when it is null.
	 */
	@Override
	public void onDeinitTransition() {
		super.onDeinitTransition();

		if (backgroundTexture != null) {
			backgroundTexture.dispose();
			backgroundTexture = null;
		}

		if (negativeGrid != null) {
			negativeGrid.release();
			negativeGrid = null;
		}

		if (positiveGrid != null) {
			positiveGrid.release();
			positiveGrid = null;
		}
	}

	@Override
	public void onInitTransition(boolean vertical, float pageWidth, float pageHeight, float pageSpacing, int pageCount,
			float firstPagePos, UICellProtocol protocol) {
		super.onInitTransition(vertical, pageWidth, pageHeight, pageSpacing, pageCount, firstPagePos, protocol);
	}

	/**
	 * Per-page step: it sets visibility or opacity, makes sure resources exist, works out the two
	 * opacities, attaches the matching grid, and then bends it.
	 */
	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float alpha;
		float alpha1 = 1.0f;
		float time = property.mTime;
		UINode target = property.mTarget;

		float rt = Math.abs(time);
		// 不隐藏的时候显示未移动的效果
		if (isShowAllPage() && (time < -1 || time > 1)) {
			target.setVisible(false);
			return;
		}
		else {
			// Opacity falls linearly with distance from the center page, reaching 0 at |time| = 1.
			target.setOpacity(1.0f - rt);
		}

		if (backgroundTexture == null) {
			backgroundTexture = new Texture(Gdx.files.internal("lqengineres/pic/foldeffect_bg.png"));
		}

		if (negativeGrid == null) {
			negativeGrid = new FoldOutGrid(target, gridCountX, gridCountY);
			negativeGrid.retain();
		}

		if (positiveGrid == null) {
			positiveGrid = new FoldOutGrid(target, gridCountX, gridCountY);
			positiveGrid.retain();
		}

		float progress = 0.5f;

		// The front opacity stays 1 for rt ≤ 0.5 and falls to 0 at rt = 1, while alpha rises and
		// falls around rt = 0.5. At rt 0.25: alpha 0.5, z-order 1, alpha1 1. At rt 0.75: alpha = 1
		// - 0.25/0.5 = 0.5, z-order 0, alpha1 0.5.
		if (rt > progress) {
			alpha = (1.0f - (rt - progress) / progress);
			target.setZOrder(0);
			alpha1 = alpha;
		}
		else {
			alpha = rt / progress;
			target.setZOrder(1);
		}

		float weightFactor = 0.5f;
		// The background opacity peaks at 0.5 when alpha is 1, which is at rt 0.5, and is 0 at rt
		// 0 and rt 1.
		float d = (float) Math.sin(alpha * Math.PI / 2.0f) * weightFactor;

		// The grid is swapped only when the page doesn't already hold it, so the render range and
		// activation are set once per handover, while the opacities are updated every frame.
		if (time < 0.0f) {
			if (target.getGrid() != negativeGrid) {
				if (negativeGrid.getTarget() != null) {
					negativeGrid.getTarget().setGrid(null);
				}
				target.setGrid(negativeGrid);
				negativeGrid.setTarget(target);
				// The negative grid clips the background to texture x 0.5..1.0, the right half,
				// which is the half FoldOutMove rotates for negative time.
				negativeGrid.setRenderPart(0.5f, 1.0f);
				target.getGrid().setActive(true);
			}
			negativeGrid.setAlphas(alpha1, d);
		}
		else {
			if (target.getGrid() != positiveGrid) {
				if (positiveGrid.getTarget() != null) {
					positiveGrid.getTarget().setGrid(null);
				}
				target.setGrid(positiveGrid);
				positiveGrid.setTarget(target);
				positiveGrid.setRenderPart(0.0f, 0.5f);
				target.getGrid().setActive(true);
			}
			positiveGrid.setAlphas(alpha1, d);
		}
		FoldOutMove(target, time);
	}

	/**
	 * Grid that renders its page through UIFoldOutShader in two passes. It forces the page to full
	 * opacity while the page draws into the grid and restores that opacity afterwards.
	 */
	private class FoldOutGrid extends UIGrid3D {
		private UINode target;
		private float renderPartXMin;
		private float renderPartXMax;
		private ShaderProgram shader;

		private float frontAlpha = 1.0f;
		private float backAlpha = 1.0f;

		/**
		 * The page opacity captured in beforeRender, restored in afterRender.
		 */
		private float savedOpacity = 1.0f;

		public FoldOutGrid(UINode node, int gridNumX, int gridNumY) {
			super(node, gridNumX, gridNumY);
			target = node;
			shader = UIShaderUtil.getShaderProgram(new UIFoldOutShader());
		}

		/**
		 * Multiplies the RGB by alpha (premultiplied), which matches the GL_ONE,
		 * GL_ONE_MINUS_SRC_ALPHA blend set in drawPart.
		 */
		private void setPassColor(float r, float g, float b, float a) {
			shader.setUniformf("u_passColor", r * a, g * a, b * a, a);
		}

		/**
		 * enablePartRender 0 draws the whole texture; any other value makes the shader discard
		 * fragments whose texture x lies outside minX..maxX.
		 */
		private void drawPart(Texture texture, int enablePartRender, float minX, float maxX, float alpha) {
			boolean blending, cullFace;

			texture.bind();

			Matrix4 mat = UIStage.getInstance().getCamera().combined;
			Matrix4 projectionModelViewMatrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			// Combines the stage camera with the current model-view matrix so the mesh is drawn
			// where the page is placed.
			sCombinedMatrix.set(mat).mul(projectionModelViewMatrix);

			// Records whether culling and blending were on, turns them on for this draw, and turns
			// them off again only if they were off before.
			cullFace = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);

			if (!cullFace) {
				Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
			}

			blending = Gdx.gl20.glIsEnabled(GL20.GL_BLEND);

			if (!blending) {
				Gdx.gl20.glEnable(GL20.GL_BLEND);
			}

			Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

			shader.begin();
			shader.setUniformMatrix("u_projTrans", sCombinedMatrix);
			shader.setUniformi("u_enablePartRender", enablePartRender);
			shader.setUniformf("u_RenderPartXmin", minX);
			shader.setUniformf("u_RenderPartXmax", maxX);

			// Uploads the bent vertices that FoldOutMove wrote, so both passes draw the current
			// fold.
			mMesh.setVertices(mTransformedVertices);

			setPassColor(1, 1, 1, alpha);
			mMesh.render(shader, GL20.GL_TRIANGLES);

			if (!blending) {
				Gdx.gl20.glDisable(GL20.GL_BLEND);
			}
			if (!cullFace) {
				Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
			}
			shader.end();
		}

		public UINode getTarget() {
			return target;
		}

		public void setRenderPart(float minX, float maxX) {
			renderPartXMin = minX;
			renderPartXMax = maxX;
		}

		/**
		 * A newly attached page is set to draw normally; afterRender switches it to grid-only
		 * rendering after each frame.
		 */
		public void setTarget(UINode target) {
			this.target = target;
			if (target != null) {
				target.setOnlyGridRender(false);
			}
		}

		@Override
		public void afterRender(UINode node) {
			super.afterRender(node);
			if (target != null) {
				target.setOnlyGridRender(true);

				// Restores the page's opacity only when it was not already 1, the value
				// beforeRender forced.
				if (1.0f != savedOpacity) {
					target.setOpacity(savedOpacity);
				}
			}
		}

		public void setAlphas(float frontAlpha, float backAlpha) {
			this.frontAlpha = frontAlpha;
			this.backAlpha = backAlpha;
		}

		@Override
		public void beforeRender(UINode node) {
			// 强制改成1.0f渲染
			if (target != null) {
				savedOpacity = target.getOpacity();
				target.setOpacity(1.0f);
			}
			else {
				savedOpacity = 1.0f;
			}

			super.beforeRender(node);
		}

		/**
		 * The page texture is drawn first and the clipped background second, so the background
		 * blends over the folded half.
		 */
		@Override
		public void render() {
			drawPart(mFrameBuffer.getColorBufferTexture(), 0, renderPartXMin, renderPartXMax, frontAlpha);
			drawPart(backgroundTexture, 1, renderPartXMin, renderPartXMax, backAlpha);
		}
	}

	/**
	 * The fragment shader multiplies the texture by u_passColor and, when u_enablePartRender is
	 * non-zero, discards texels outside the x range.
	 */
	public final class UIFoldOutShader implements UIShader {
		public static final String VERTEX_SHADER = ""
				+ "attribute vec4 a_position;\n" + "attribute vec2 a_texCoord0;\n"
				+ "uniform mat4 u_projTrans;\n" + "varying vec2 v_texCoords;\n" + "\n" + "void main()\n" + "{\n"
				+ "   v_texCoords = a_texCoord0;\n" + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

		public static final String FRAGMENT_SHADER = ""
				+ "#ifdef GL_ES\n" + "#define LOWP lowp\n" + "precision mediump float;\n" + "#else\n" + "#define LOWP \n"
				+ "#endif\n" + "varying vec2 v_texCoords;\n" + "uniform sampler2D u_texture;\n"

				+ "uniform int u_enablePartRender;\n" 

				+ "uniform float u_RenderPartXmin;\n"

				+ "uniform float u_RenderPartXmax;\n"

				+ "uniform vec4 u_passColor;\n"

				+ "void main()\n" 
				+ "{\n" 
				+ "  if(0 == u_enablePartRender){\n" 
			    + "     gl_FragColor = u_passColor * texture2D(u_texture, v_texCoords);\n"
				+ "     \n" 
				+ "  }else{\n" 
				
				+ "     if((v_texCoords.x >= u_RenderPartXmin)&&(v_texCoords.x <= u_RenderPartXmax)){\n"
				+ "         gl_FragColor = u_passColor * texture2D(u_texture, v_texCoords);\n"
				+ "     }else{\n"
				+ "         discard;\n"
				+ "     }\n"
				+ "  }\n"
				+ "}";

		/**
		 * Compiles a new program on every call and throws UIRuntimeException with the GL log if
		 * compilation fails.
		 */
		@Override
		public ShaderProgram getShader() {
			ShaderProgram shader;
			shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
			if (!shader.isCompiled()) {
				throw new UIRuntimeException("Couldn't compile shader: " + shader.getLog());
			}

			return shader;
		}
	}
}
