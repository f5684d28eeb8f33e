/*
 * Draws a source texture through one of four edge-detection shaders into a frame buffer of the
 * same size, and getTexture returns the result. Each constructor records an optional cover
 * texture, then calls init. init creates the frame buffer, the quad mesh and the shader chosen by
 * ShaderType, with RED when no type is given. On each render, onRender binds the cover texture to
 * unit 1 when present and the source to unit 0. It then uploads a texel step scaled by lineSize
 * and the line color.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.milarix.uiengine.shaders.UIEdgeDetectionAlphaShader;
import com.milarix.uiengine.shaders.UIEdgeDetectionBlueShader;
import com.milarix.uiengine.shaders.UIEdgeDetectionGreenShader;
import com.milarix.uiengine.shaders.UIEdgeDetectionShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIEdgeDetectionOGLFilter implements UIOGLFilter {

	/**
	 * Picks the shader class for the edge pass: RED maps to UIEdgeDetectionShader, and each other
	 * value maps to the shader named after it.
	 */
	public static enum ShaderType {
		RED, GREEN, BLUE, ALPHA
	}

	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;
	/**
	 * Defaults to 1, so the texel step starts at exactly one pixel in each direction.
	 */
	private float lineSize = 1;
	/**
	 * Defaults to opaque white until setmLineColor supplies another Color.
	 */
	private Color lineColor = new Color(1, 1, 1, 1);

	private float[] vertices = {1, 1, 0, 1, 1,-1, 1, 0, 0, 1,-1,-1, 0, 0, 0,
			-1, -1, 0, 0, 0, 1,-1, 0, 1, 0, 1, 1, 0, 1, 1,};
	// optional second texture passed to the shader as u_coverTexture
	private Texture coverTexture;

	/**
	 * Builds a new shader program for the given type; init stores it as the filter's only program.
	 */
	private ShaderProgram createProgram(ShaderType type) {
		ShaderProgram ret = null;
		switch (type) {
			case RED:
				ret = UIShaderUtil.getShaderProgram(new UIEdgeDetectionShader());
				break;
            case GREEN:
				ret = UIShaderUtil.getShaderProgram(new UIEdgeDetectionGreenShader());
				break;
            case BLUE: {
				ret = UIShaderUtil.getShaderProgram(new UIEdgeDetectionBlueShader());
				break;
			}

            case ALPHA: {
				ret = UIShaderUtil.getShaderProgram(new UIEdgeDetectionAlphaShader());
				break;
			}
		}
		return ret;
	}

	public UIEdgeDetectionOGLFilter(Texture texture) {
		coverTexture = null;
		// Without a cover texture, onRender sets u_enableCover to 0 and never binds a second
		// texture.
		init(texture, ShaderType.RED);
	}

	public UIEdgeDetectionOGLFilter(Texture texture, Texture bgTexture) {
		this.coverTexture = bgTexture;
		init(texture, ShaderType.RED);
	}

    public UIEdgeDetectionOGLFilter(Texture texture, Texture bgTexture, ShaderType type) {
		this.coverTexture = bgTexture;
		init(texture, type);
	}

	public UIEdgeDetectionOGLFilter(Texture texture, ShaderType type) {
		coverTexture = null;
		init(texture, type);
	}

	/**
	 * Shared by all constructors. It sets linear filtering on the source and sizes the frame
	 * buffer from it, so later sources must match that size.
	 */
	private void init(Texture texture, ShaderType type) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = createProgram(type);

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
		if (mesh != null) {
			mesh.dispose();
		}
	}

	public float getLineSize() {
		return lineSize;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	public Color getmLineColor() {
		return this.lineColor;
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending is disabled so the edge output overwrites the frame buffer contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaderPrograms[0].begin();

		// The u_enableCover flag tells the shader whether u_coverTexture holds a bound texture.
		// The cover goes on unit 1 so it does not collide with the source on unit 0.
		if (coverTexture != null) {
			shaderPrograms[0].setUniformi("u_enableCover", 1);
			coverTexture.bind(1);
			shaderPrograms[0].setUniformi("u_coverTexture", 1);
		} else {
			shaderPrograms[0].setUniformi("u_enableCover", 0);
		}

		// The source is bound explicitly to unit 0 to match the u_texture sampler value set next.
		texture.bind(0);
		shaderPrograms[0].setUniformi("u_texture", 0);
		// The step is lineSize divided by the texture size; with lineSize 1 on a 512x256 texture,
		// texelWidth is 1/512 and texelHeight is 1/256.
		shaderPrograms[0].setUniformf("texelWidth", lineSize / texture.getWidth());
		shaderPrograms[0].setUniformf("texelHeight", lineSize / texture.getHeight());
		// The Color object is read at draw time, so changes to it take effect on the next
		// onRender.
		shaderPrograms[0].setUniformf("u_lineColor", lineColor);
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	/**
	 * Clamped to 0..5. At 0 both texel offsets become 0, and 7 is reduced to 5.
	 */
	public void setLineSize(float size) {
		if (size > 5)
			lineSize = 5;
		else if (size < 0)
			lineSize = 0;
		else
			lineSize = size;
	}

	public void setmLineColor(Color color) {
		// Stores the caller's Color by reference, so later edits to that object alter the rendered
		// lines. getmLineColor returns this same object.
		this.lineColor = color;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		boolean ret = false;

		// Accepts a new source only if it has the size the frame buffer was created with;
		// otherwise the method returns false and keeps the old texture.
		if (texture.getWidth() == this.texture.getWidth() &&
				texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			ret = true;
		}

		return ret;
	}
}
