/*
 * Draws a source texture through a contrast shader into a frame buffer of the same size, and
 * getTexture exposes the result. The constructor prepares the frame buffer, the shader and a
 * full-screen quad mesh. setContrast stores a clamped factor, which onRender uploads as a uniform
 * on every draw.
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
import com.milarix.uiengine.shaders.UIContrastShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIContrastOGLFilter implements UIOGLFilter {
	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	/**
	 * Starts at 0 until setContrast is called, and only setContrast changes it, keeping it within
	 * 0..4.
	 */
	private float contrast;

	private Mesh mesh;

	/**
	 * Two triangles of (x, y, z, u, v) vertices that span clip space and map the full 0..1 texture
	 * range onto the frame buffer.
	 */
	private float[] vertices = {1, 1, 0, 1, 1,-1, 1, 0, 0, 1,-1,-1, 0, 0, 0,
								-1, -1, 0, 0, 0, 1,-1, 0, 1, 0, 1, 1, 0, 1, 1,};

	public UIContrastOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIContrastShader());

		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
	}

	@Override
	public void dispose() {
		if (frameBuffers != null) {
			for (FrameBuffer frameBuffer : frameBuffers) {
				frameBuffer.dispose();
			}
		}
		mesh.dispose();
	}

	public float getContrast() {
		return contrast;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending is disabled so each render overwrites the frame buffer instead of blending with
		// its earlier contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaderPrograms[0].begin();
		texture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// The factor is read at draw time, so a setContrast call between renders takes effect on
		// the next onRender.
		shaderPrograms[0].setUniformf("u_contrast", contrast);
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	public void setContrast(float value) {
		// Values are clamped to 0..4, so 5 becomes 4 and -1 becomes 0.
		if (value > 4)
			this.contrast = 4;
		else if (value < 0)
			this.contrast = 0;
		else
			this.contrast = value;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		boolean ret = false;

		// The frame buffer was sized from the first texture, so only a texture of the same width
		// and height can replace it; a mismatch returns false and changes nothing.
		if (texture.getWidth() == this.texture.getWidth() &&
				texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			ret = true;
		}

		return ret;
	}
}
