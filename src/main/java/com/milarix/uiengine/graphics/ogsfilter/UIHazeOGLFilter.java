/*
 * Applies a haze effect to a source texture in one shader pass into a framebuffer sized from the
 * source at construction. setHaze stores a value clamped to -0.3..0.3, which onRender sends to the
 * shader as both its distance and slope uniforms; getTexture returns the framebuffer texture after
 * onRender.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIHazeShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 雾化效果
 */
public class UIHazeOGLFilter implements UIOGLFilter {

	/**
	 * Starts at 0 until setHaze is called.
	 */
	private float haze;

	private Texture sourceTexture;
	private FrameBuffer passBuffers[];
	private ShaderProgram passShaders[];
	private Mesh quadMesh;
	private float quadVertices[];

	/**
	 * 构造方法
	 * 
	 * @param sourceTexture
	 *            源纹理
	 */
	public UIHazeOGLFilter(Texture sourceTexture) {
		// Six vertices of position xyz plus texture uv, forming two full-screen triangles.
		quadVertices = new float[] { 1f, 1f, 0, 1f, 1f, -1f, 1f, 0, 0, 1f, -1f, -1f, 0, 0, 0, -1f, -1f, 0, 0, 0, 1f,
				-1f, 0, 1f, 0, 1f, 1f, 0, 1f, 1f };
		this.sourceTexture = sourceTexture;
		// Linear filtering for samples between texels.
		this.sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		passBuffers = new FrameBuffer[1];
		passBuffers[0] = new FrameBuffer(Format.RGBA4444, this.sourceTexture.getWidth(), this.sourceTexture.getHeight(),
				false);

		passShaders = new ShaderProgram[1];
		passShaders[0] = UIShaderUtil.getShaderProgram(new UIHazeShader());

		quadMesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3,
				"a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if (null != passBuffers) {
			for (FrameBuffer passBuffer : passBuffers) {
				passBuffer.dispose();
			}
		}
		quadMesh.dispose();
	}

	/**
	 * 获取雾值
	 * 
	 * @return 雾值
	 */
	public float getHaze() {
		return haze;
	}

	@Override
	public Texture getTexture() {
		return passBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		passBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// Blending off, so each render replaces the framebuffer contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		passShaders[0].begin();
		sourceTexture.bind();
		passShaders[0].setUniformi("u_texture", 0);
		// The one haze value drives both uniforms.
		passShaders[0].setUniformf("u_distance", haze);
		passShaders[0].setUniformf("u_slope", haze);
		quadMesh.setVertices(quadVertices);
		quadMesh.render(passShaders[0], GL20.GL_TRIANGLES, 0, 6);
		passShaders[0].end();

		passBuffers[0].end();
	}

	/**
	 * 设置雾值，范围为-0.3~0.3
	 * 
	 * @param hazeValue
	 *            雾值
	 */
	public void setHaze(float hazeValue) {
		// E.g. 0.5 becomes 0.3 and -1 becomes -0.3; values inside the range pass unchanged.
		if (hazeValue > 0.3f) {
			hazeValue = 0.3f;
		} else if (hazeValue < -0.3f) {
			hazeValue = -0.3f;
		}

		haze = hazeValue;
	}

	@Override
	public boolean updateOriginalTexture(Texture sourceTexture) {
		// Sizes must match the framebuffer made at construction; otherwise false and the old
		// source is kept.
		if (sourceTexture.getWidth() != this.sourceTexture.getWidth()
				|| sourceTexture.getHeight() != this.sourceTexture.getHeight()) {
			return false;
		}

		this.sourceTexture = sourceTexture;

		return true;
	}
}
