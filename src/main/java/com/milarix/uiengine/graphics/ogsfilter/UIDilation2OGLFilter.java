/*
 * Passes a source texture through a dilation shader into an off-screen frame buffer of the same
 * size, and getTexture returns the rendered image. The frame buffer, shader and full-screen quad
 * mesh are created once in the constructor. Each onRender turns the dilation amount into a
 * horizontal texel offset and leaves the vertical offset at 0.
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
import com.milarix.uiengine.shaders.UIDilation2Shader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIDilation2OGLFilter implements UIOGLFilter {
	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	/**
	 * A distance in texels with no clamping. It starts at 0, so a render before setDilation passes
	 * a zero offset.
	 */
	private float dilation;

	private Mesh mesh;
	/**
	 * Two triangles of (x, y, z, u, v) vertices covering clip space, with texture coordinates
	 * spanning 0..1.
	 */
	private float[] vertices = {1, 1, 0, 1, 1,-1, 1, 0, 0, 1,-1,-1, 0, 0, 0,
								-1, -1, 0, 0, 0, 1,-1, 0, 1, 0, 1, 1, 0, 1, 1,};


	public UIDilation2OGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIDilation2Shader());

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

	public float getDilation() {
		return dilation;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// With blending off, the shader's output replaces the frame buffer pixels.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaderPrograms[0].begin();
		texture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Dividing by the texture width gives the step in texture coordinates; for example, 3
		// texels on a 512-wide texture is about 0.00586.
		shaderPrograms[0].setUniformf("u_texelWidthOffset", dilation / texture.getWidth());
		// Only a horizontal offset is passed, because the vertical one is always 0 here.
		shaderPrograms[0].setUniformf("u_texelHeightOffset", 0);
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	public void setDilation(float dilation) {
		// Accepts any float as it is, because onRender uses it directly.
		this.dilation = dilation;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		boolean ret = false;

		// Only a texture with the original width and height can replace the source, because the
		// frame buffer cannot change size; otherwise the method returns false.
		if (texture.getWidth() == this.texture.getWidth() &&
				texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			ret = true;
		}

		return ret;
	}
}
