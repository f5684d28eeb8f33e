/*
 * Runs a dilation shader over the source texture into an equal-sized off-screen frame buffer,
 * sampling neighbors only along each row. The constructor allocates the buffer, the shader and a
 * six-vertex mesh. onRender converts the stored pixel distance into a horizontal
 * texture-coordinate offset from the current source width, then draws. getTexture returns the
 * buffer's color texture.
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
import com.milarix.uiengine.shaders.UIRGBDilation1Shader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * RGB膨胀效果A<p>
 * 利用前后的像素来决定当前像素的颜色<p>
 * 该Shader，值越大效果越明显<p>
 * <font color="red">值只能为正整数</font>
 */
public class UIRGBDilation1OGLFilter implements UIOGLFilter {

	/**
	 * Horizontal sampling distance in pixels, stored exactly as passed.
	 */
	private float rgbDilation;
	/**
	 * Six vertices of three position floats and two texture-coordinate floats each.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UIRGBDilation1OGLFilter(Texture originalTexture) {
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		frameBuffers = new FrameBuffer[1];
		// Same size as the source, so the viewport set in onRender covers it exactly.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIRGBDilation1Shader());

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
	 * 若此值大于0，则显示为RGB膨胀效果，值越大，效果越明显
	 */
	public float getRGBDilation() {
		return rgbDilation;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// With blending off, the pass overwrites the buffer; blending stays off after this call.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Converts pixels into a texture-coordinate step on each render; for example, 3 on a
		// 300-pixel-wide texture gives 0.01.
		shaderPrograms[0].setUniformf("u_texelWidthOffset", rgbDilation / sourceTexture.getWidth());
		// The vertical offset is always 0, so only horizontal neighbors are sampled.
		shaderPrograms[0].setUniformf("u_texelHeightOffset", 0);

		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 若此值大于0，则显示为RGB膨胀效果，值越大，效果越明显<p>
	 * <font color="red">值只能为正整数</font>
	 * @param rgbDilation 膨胀参数
	 */
	public void setRGBDilation(float rgbDilation) {
		// Applied on the next onRender; no clamping is done here.
		this.rgbDilation = rgbDilation;
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// Only a texture of the same width and height is accepted, since the frame buffer was
		// sized from the first texture; otherwise false is returned.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
