/*
 * Renders a source texture through a color-balance shader into an off-screen frame buffer of the
 * same size, and getTexture returns that frame buffer's image. The constructor creates an RGBA4444
 * frame buffer, loads the shader and builds a mesh for a full-screen quad. The setters only store
 * values, and onRender uploads them as uniforms on each draw. The shift arrays are kept by
 * reference, and setColorBalance must run before onRender or setMidtonesShift reads them.
 * updateOriginalTexture lets a new source of equal size reuse the same frame buffer.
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
import com.milarix.uiengine.shaders.UIColorBalanceShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIColorBalanceOGLFilter implements UIOGLFilter {
	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;

	private float[] shadowsShift;
	private float[] midtonesShift;
	private float[] highlightsShift;

	private float midtones;
	private int preserveLuminosity;
	private Mesh mesh;
	/**
	 * Six vertices of five floats each (x, y, z, u, v) form two triangles. They cover clip space
	 * from -1 to 1 with texture coordinates 0 to 1, so each draw fills the whole frame buffer with
	 * the source image.
	 */
	private float[] vertices = {1, 1, 0, 1, 1,-1, 1, 0, 0, 1,-1,-1, 0, 0, 0,
								-1, -1, 0, 0, 0, 1,-1, 0, 1, 0, 1, 1, 0, 1, 1,};

	public UIColorBalanceOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		// The frame buffer takes the source texture's size at construction, and
		// updateOriginalTexture depends on that size staying fixed.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIColorBalanceShader());

		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
	}

	@Override
	public void dispose() {
		// Frees the frame buffers and the mesh. The source texture stays owned by the caller.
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
	 * Returns the value last stored by setMidtonesShift after clamping, or 0 if it has never been
	 * called.
	 */
	public float getColorBalance() {
		return midtones;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// With blending off, the shader output replaces the frame buffer's pixels instead of
		// mixing with what an earlier render left there.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaderPrograms[0].begin();
		texture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Each shift array gives its first three floats as one vec3, so all three arrays must be
		// non-null and hold at least three elements when this runs.
		shaderPrograms[0].setUniform3fv("u_shadowsShift", shadowsShift, 0, 3);
		shaderPrograms[0].setUniform3fv("u_midtonesShift", midtonesShift, 0, 3);
		shaderPrograms[0].setUniform3fv("u_highlightsShift", highlightsShift, 0, 3);
		shaderPrograms[0].setUniformi("u_preserveLuminosity", preserveLuminosity);
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	public void setColorBalance(float[] shadowShift, float[] midtonesShift, float[] highlightsShift, int preserve) {
		this.shadowsShift = shadowShift;
		this.midtonesShift = midtonesShift;
		this.highlightsShift = highlightsShift;
		setPreseveLuminosity(preserve);
	}

	public void setMidtonesShift(float value) {
		if (value > 1)
			value = 1;
		else if (value < 0)
			value = 0;
		midtones = value;
		// The value is clamped to 0..1 and written into the array given to setColorBalance, so the
		// caller's array changes too; 0.6 gives the shift {0.6, 0.3, 0.2}.
		midtonesShift[0] = midtones;
		midtonesShift[1] = midtones / 2;
		midtonesShift[2] = midtones / 3;
	}

    public void setPreseveLuminosity(int value) {
		// Any non-zero value, for example -5, is stored as 1, so the shader only ever receives 0
		// or 1.
		if (value != 0)
			value = 1;
		preserveLuminosity = value;
	}

	public void setShadowsShift(float[] value) {
		shadowsShift = value;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		boolean ret = false;

		// A new source is accepted only if its size matches the one the frame buffer was built
		// for; otherwise the method returns false and keeps the old texture.
		if (texture.getWidth() == this.texture.getWidth() &&
				texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			ret = true;
		}

		return ret;
	}
}
