/*
 * Runs a source texture through a crosshatch shader into an equally sized frame buffer, and
 * getTexture returns the result. The constructor sets up the frame buffer, the shader and a
 * full-screen quad. Line spacing and line width are clamped by their setters and uploaded as
 * uniforms in onRender. Both fields start at 0, below their clamp ranges, until setCrosshatch or
 * the two individual setters have run.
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
import com.milarix.uiengine.shaders.UICrosshatchShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UICrosshatchOGLFilter implements UIOGLFilter {
	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;

	/**
	 * Holds the same clamped spacing as crossHatchSpacing. getCrosshatch returns this field, while
	 * onRender uploads crossHatchSpacing.
	 */
	private float crosshatch;
	private float lineWidth;
	private float crossHatchSpacing;
	private Mesh mesh;
	/**
	 * Full-screen quad as six (x, y, z, u, v) vertices, with texture coordinates from 0 to 1
	 * across clip space.
	 */
	private float[] vertices = {1, 1, 0, 1, 1,-1, 1, 0, 0, 1,-1,-1, 0, 0, 0,
								-1, -1, 0, 0, 0, 1,-1, 0, 1, 0, 1, 1, 0, 1, 1,};


	public UICrosshatchOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UICrosshatchShader());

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

	public float getCrosshatch() {
		return crosshatch;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending is turned off so the shader output fully replaces the frame buffer contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaderPrograms[0].begin();
		texture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Both values are in texture-coordinate units as stored. If no setter has run, 0 is
		// uploaded for each.
		shaderPrograms[0].setUniformf("u_crossHatchSpacing", crossHatchSpacing);
		shaderPrograms[0].setUniformf("u_lineWidth", lineWidth);
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	public void setCrosshatch(float spacing, float width) {
		// Spacing and width are clamped independently, so an out-of-range spacing does not affect
		// the width.
		setCrosshatchSapcing(spacing);
		setLineWidth(width);
	}

	public void setCrosshatchSapcing(float spacing) {
		// Spacing is kept within 0.0006..0.06; for example 0.1 becomes 0.06 and 0.0001 becomes
		// 0.0006.
		if (spacing > 0.06f)
			spacing = 0.06f;
		else if (spacing < 0.0006f)
			spacing = 0.0006f;
		crosshatch = spacing;
		crossHatchSpacing = crosshatch;
	}

	public void setLineWidth(float width) {
		// Width is kept within 0.00006..0.006, one tenth of the spacing limits; 0.01 becomes
		// 0.006.
		if (width > 0.006f)
			width = 0.006f;
		else if (width < 0.00006f)
			width = 0.00006f;
		lineWidth = width;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		boolean ret = false;

		// A replacement source is accepted only if it matches the frame buffer's size; otherwise
		// the method returns false and keeps the current texture.
		if (texture.getWidth() == this.texture.getWidth() &&
				texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			ret = true;
		}

		return ret;
	}
}
