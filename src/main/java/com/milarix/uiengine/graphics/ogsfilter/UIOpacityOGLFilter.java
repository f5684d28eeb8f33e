/*
 * Copies the source texture into an equal-sized off-screen frame buffer through a shader that
 * scales each pixel's alpha by one opacity value. The constructor allocates the buffer, the shader
 * and a six-vertex mesh, and setOpacity stores the clamped factor. onRender binds the source,
 * passes the factor and draws, and getTexture exposes the buffer's color texture. The factor is 0
 * until setOpacity is called.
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
import com.milarix.uiengine.shaders.UIOpacityShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 调整透明度<p>
 * 可单独调整透明度，每个像素应用透明度为指定透明度*像素透明度
 * 
 */
public class UIOpacityOGLFilter implements UIOGLFilter {

	/**
	 * Opacity factor, held within 0 to 1 by setOpacity.
	 */
	private float opacity;
	/**
	 * Six vertices of three position floats and two texture-coordinate floats, in the layout the
	 * mesh declares.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UIOpacityOGLFilter(Texture originalTexture) {
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		frameBuffers = new FrameBuffer[1];
		// Same size as the source, so the viewport set in onRender covers it exactly.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIOpacityShader());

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
	 * 若此值在0-1之间，表示半透明效果，值为1表示完全不透明<p>
	 * 值为0为完全透明
	 */
	public float getOpacity() {
		return opacity;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// Turning blending off lets the pass replace the buffer contents; blending stays disabled
		// after this method.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// The factor is read at render time, so a setOpacity call takes effect on the next
		// onRender.
		shaderPrograms[0].setUniformf("u_opacity", opacity);

		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 若此值在0-1之间，表示半透明效果，超出范围的值被限制在0-1之间<p>
	 * @param opacity 透明度
	 */
	public void setOpacity(float opacity) {
		// For example, 1.5 becomes 1 and -0.2 becomes 0; values already in range pass unchanged.
		if (opacity > 1) {
			opacity = 1;
		} else if (opacity < 0) {
			opacity = 0;
		}
		this.opacity = opacity;
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// Only a texture with the same width and height replaces the source, because the frame
		// buffer was sized from the first texture; on a mismatch nothing changes and false is
		// returned.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
