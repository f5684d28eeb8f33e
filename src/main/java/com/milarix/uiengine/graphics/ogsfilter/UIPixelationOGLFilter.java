/*
 * Runs a pixelation shader over the source texture and writes the result into an equal-sized
 * off-screen frame buffer. The constructor computes the size of one source pixel in texture
 * coordinates, then allocates the buffer, the shader and a six-vertex mesh. onRender sends that
 * pixel size with the clamped pixelation factor, and getTexture returns the buffer's color
 * texture. The factor is 0 until setPixelation runs.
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
import com.milarix.uiengine.shaders.UIPixelationShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 像素化<p>
 * 将一个或一些像素点的颜色复制到附近点，取决于像素化参数的大小，值越大，图片越模糊
 * 
 */
public class UIPixelationOGLFilter implements UIOGLFilter {

	/**
	 * Pixelation factor, held within 1 to 50 by setPixelation.
	 */
	private float pixelation;
	/**
	 * Width and height of one source pixel in texture coordinates.
	 */
	private float texelWidth, texelHeight;
	/**
	 * Six vertices, each three position floats followed by two texture-coordinate floats.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UIPixelationOGLFilter(Texture originalTexture) {
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Computed once here and never again; this stays correct because updateOriginalTexture
		// only accepts textures of the same size.
		updateTexelSize(sourceTexture.getWidth(), sourceTexture.getHeight());

		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIPixelationShader());

		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3, "a_position"),
						new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	private void updateTexelSize(int width, int height) {
		// For example, a 256 by 128 texture gives 1/256 = 0.00390625 and 1/128 = 0.0078125.
		texelWidth = 1.0f / width;
		texelHeight = 1.0f / height;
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
	 * 若此值大于1表示像素化效果<p>
	 */
	public float getPixelation() {
		return pixelation;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// Blending off makes the pass overwrite the buffer; it remains off after the call.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniformf("u_pixelation", pixelation);
		// The uniforms named width and height receive per-pixel texel sizes, not pixel counts.
		shaderPrograms[0].setUniformf("u_width", texelWidth);
		shaderPrograms[0].setUniformf("u_height", texelHeight);

		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 若此值大于1表示像素化效果，此外，不像素化<p>
	 * 取值被限制在1-50之间
	 * @param pixelation 像素化参数
	 */
	public void setPixelation(float pixelation) {
		// For example, 80 becomes 50 and 0.5 becomes 1, which the setter's note treats as no
		// pixelation.
		if (pixelation > 50) {
			pixelation = 50;
		} else if (pixelation < 1) {
			pixelation = 1;
		}
		this.pixelation = pixelation;
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// A same-sized texture keeps the frame buffer and texel sizes valid; any other size is
		// refused with false and the old source stays.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
