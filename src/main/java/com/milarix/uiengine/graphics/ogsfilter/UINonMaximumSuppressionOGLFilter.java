/*
 * Runs one shader pass that reads the source texture and writes a non-maximum-suppressed copy into
 * an off-screen frame buffer of the same size. The constructor builds the buffer, the shader and a
 * six-vertex mesh. setNonMaximumSuppression turns a pixel distance into texture-coordinate
 * offsets, and onRender passes those offsets to the shader and draws. getTexture then hands out
 * the buffer's color texture. Call the setter before onRender, because the offsets stay 0 until it
 * runs.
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
import com.milarix.uiengine.shaders.UINonMaximumSuppressionShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 非最大值抑制<p>
 * 抑制局部非最大值，保留局部最大值
 */
public class UINonMaximumSuppressionOGLFilter implements UIOGLFilter {

	/**
	 * Sampling distance in pixels, kept within 0 to 20 by the setter.
	 */
	private float nonMaximumSuppression;
	/**
	 * The distance divided by the source width and height, so the shader receives it in
	 * texture-coordinate units.
	 */
	private float texelWidth, texelHeight;
	/**
	 * Six vertices of five floats each, three for position and two for texture coordinates,
	 * matching the mesh attributes; positions span -1 to 1 on both axes.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UINonMaximumSuppressionOGLFilter(Texture originalTexture) {
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		frameBuffers = new FrameBuffer[1];
		// Sized like the source so one output pixel lines up with one source pixel; RGBA4444 keeps
		// four bits per channel.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UINonMaximumSuppressionShader());

		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3, "a_position"),
						new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if (frameBuffers != null) {
			for (FrameBuffer frameBuffer : frameBuffers) {
				frameBuffer.dispose();
			}
		}
		if (mesh != null) {
			mesh.dispose();
		}
	}

	/**
	 * 返回非最大值抑制的采样距离（像素），范围0-20
	 */
	public float getNonMaximumSuppression() {
		return nonMaximumSuppression;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// With blending off, the draw overwrites the buffer instead of mixing with what it held;
		// blending is still off when this method returns.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniformf("u_texWidth", texelWidth);
		shaderPrograms[0].setUniformf("u_texHeight", texelHeight);

		// The same vertex array is uploaded again on every render.
		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置非最大值抑制的采样距离（像素）<p>
	 * 取值被限制在0-20之间，并据此换算为纹理坐标下的采样偏移
	 * @param nonMaximumSuppression 采样距离
	 */
	public void setNonMaximumSuppression(float nonMaximumSuppression) {
		if (nonMaximumSuppression > 20) {
			nonMaximumSuppression = 20;
		} else if (nonMaximumSuppression < 0) {
			nonMaximumSuppression = 0;
		}
		this.nonMaximumSuppression = nonMaximumSuppression;
		// Uses the clamped value and the current source size; for example, a distance of 4 on a
		// 200 by 100 texture gives offsets 0.02 and 0.04.
		texelWidth = this.nonMaximumSuppression / sourceTexture.getWidth();
		texelHeight = this.nonMaximumSuppression / sourceTexture.getHeight();
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// The frame buffer and the offsets were derived from the first texture's size, so only a
		// texture of equal width and height is accepted; otherwise the old source stays and false
		// is returned.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
