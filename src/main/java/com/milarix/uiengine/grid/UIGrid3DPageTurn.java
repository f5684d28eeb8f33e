/*
 * Draws a page-turn grid from the framebuffer texture in two passes, one for front-facing
 * triangles and one for back-facing ones. While drawing it temporarily turns on face culling,
 * blending and depth testing and turns off depth writes. It records each piece of GL state it
 * changes and restores only what it altered. beforeRender forces the target node to full opacity,
 * and afterRender puts the saved opacity back and marks the target for grid-only rendering.
 */
package com.milarix.uiengine.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShaderPositionTexturePassColor;
import com.milarix.uiengine.shaders.UIShaderUtil;

import java.nio.IntBuffer;

/**
 * 立体翻页Grid3D，实现翻页过程中置灰，自动启用和禁用深度检测和背面剔除等功能
 */
public class UIGrid3DPageTurn extends UIGrid3D {
	/**
	 * Target opacity captured in beforeRender and restored in afterRender; a value of 1 means
	 * there is nothing to restore.
	 */
	private float savedOpacity = 1.0f;
	private UINode target;
	private final IntBuffer depthWriteMask = BufferUtils.newIntBuffer(1);

	public UIGrid3DPageTurn(UINode root, int gridSege, int segeCnt) {
		super(root, gridSege, segeCnt);
		mShaderProgram = UIShaderUtil.getShaderProgram(new UIShaderPositionTexturePassColor());
		
		setTarget(root);
		retain();
	}

	private void setPassColor(float r, float g, float b, float a) {
		// The color is premultiplied by alpha to match the ONE, ONE_MINUS_SRC_ALPHA blend, so
		// alpha 0.5 sends (0.5, 0.5, 0.5, 0.5).
		mShaderProgram.setUniformf("u_passColor", r * a, g * a, b * a, a);
	}

	/**
	 * 使用Mesh渲染纹理.
	 * 
	 * @param texture 使用的纹理
	 * @param drawBack 是否绘制背面
	 * @param drawFront 是否绘制正面
	 * @param alpha 置灰值
	 */
	private void drawPageTurn(Texture texture, boolean drawBack, boolean drawFront, float alpha) {
		texture.bind();

		Matrix4 groupRendererMatrix = UIStage.getInstance().getCamera().combined;

		Matrix4 curMatirx = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
		
		sCombinedMatrix.set(groupRendererMatrix).mul(curMatirx);

		boolean cullFaceEnabled = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);
		if (!cullFaceEnabled) {
			Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
		}

		boolean blendEnabled = Gdx.gl20.glIsEnabled(GL20.GL_BLEND);
		if (!blendEnabled) {
			Gdx.gl20.glEnable(GL20.GL_BLEND);
		}
		
		Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		boolean depthMaskEnable = false;
        depthWriteMask.clear();
        // Depth writes are disabled only if they were on, so the page is depth-tested against
        // existing depth without updating it; the mask is turned back on at the end.
        Gdx.gl20.glGetIntegerv(GL20.GL_DEPTH_WRITEMASK, depthWriteMask);
        if(depthWriteMask.get(0) != 0) {
        	Gdx.gl20.glDepthMask(false);
        	depthMaskEnable = true;
        }
        
		boolean depthEnabled = Gdx.gl20.glIsEnabled(GL20.GL_DEPTH_TEST);
		if (!depthEnabled) {
			Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
		}
		
		Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);

		mShaderProgram.begin();
		mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);
		mMesh.setVertices(mTransformedVertices);
		
		if (drawFront) {
			Gdx.gl20.glFrontFace(GL20.GL_CCW);
			
			boolean polygonOffsetFillEnabled = Gdx.gl20.glIsEnabled(GL20.GL_POLYGON_OFFSET_FILL);
			if (!polygonOffsetFillEnabled) {
				Gdx.gl20.glEnable(GL20.GL_POLYGON_OFFSET_FILL);
			}

			// The negative offset shifts front-face fragment depth toward the viewer during this
			// pass.
			Gdx.gl20.glPolygonOffset(-1, -2);

			setPassColor(1, 1, 1, alpha);
			
			mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);

			mMesh.render(mShaderProgram, GL20.GL_TRIANGLES);

			if (!polygonOffsetFillEnabled) {
				Gdx.gl20.glDisable(GL20.GL_POLYGON_OFFSET_FILL);
			}
		}

		if (drawBack) {
			// Switching the winding to clockwise with culling on keeps the triangles the front
			// pass discarded, so the reverse side of the page is drawn; counter-clockwise is
			// restored afterwards.
			Gdx.gl20.glFrontFace(GL20.GL_CW);

			setPassColor(1, 1, 1, alpha);

			mMesh.render(mShaderProgram, GL20.GL_TRIANGLES);

			Gdx.gl20.glFrontFace(GL20.GL_CCW);
		}

		if (!cullFaceEnabled) {
			Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
		}

		if (!blendEnabled) {
			Gdx.gl20.glDisable(GL20.GL_BLEND);
		}

		if (!depthEnabled) {
			Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		}
		
		if (depthMaskEnable) {
			Gdx.gl20.glDepthMask(true);
		}
		
		mShaderProgram.end();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterRender(UINode node) {
		super.afterRender(node);

		if (target != null) {
			target.setOnlyGridRender(true);

			// Opacity is written back only when it differed from 1.
			if (1.0f != savedOpacity) {
				target.setOpacity(savedOpacity);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beforeRender(UINode node) {
		if (target != null) {
			// Opacity is saved and forced to 1 before the base class's beforeRender runs.
			savedOpacity = target.getOpacity();
			
			target.setOpacity(1.0f);
		} else {
			savedOpacity = 1.0f;
		}
		
		super.beforeRender(node);
	}

	/**
	 * 使用帧缓冲的纹理绘制翻页效果.
	 */
	@Override
	public void render() {
		// Full alpha gives a pass color of (1, 1, 1, 1) for both sides.
		drawPageTurn(mFrameBuffer.getColorBufferTexture(), true, true, 1.0f);
	}
	
	/**
	 * 设置绑定节点
	 * @param target
	 */
	public void setTarget(UINode target) {
		this.target = target;
		
		if (this.target != null) {
			// Clearing the grid-only flag lets the node draw normally until afterRender sets it
			// again.
			this.target.setOnlyGridRender(false);
		}
	}
}
