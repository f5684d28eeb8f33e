/*
 * Draws the source texture into an equal-sized off-screen frame buffer through a shader that keeps
 * the image near a chosen center and fades toward a solid color farther out. setPattern supplies
 * the center, the color and the start and end of the fade. onRender passes these as uniforms and
 * draws a six-vertex mesh, and getTexture returns the buffer's color texture. Call setPattern
 * before the first onRender, because the center and color arrays are assigned only there.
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
import com.milarix.uiengine.shaders.UIPatternShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 设置过渡圆心<p>
 * 利用此过渡圆心可实现中间为图片原样、周围为单色渐变效果
 */
public class UIPatternOGLFilter implements UIOGLFilter {

	/**
	 * Read as two floats for the center.
	 */
	private float[] patternCenter;
	/**
	 * Read as three floats for the color.
	 */
	private float[] patternColor;
	private float patternStart;
	private float patternEnd;
	/**
	 * Upper bound for both start and end: sqrt(5)/2 + 0.1, about 1.218.
	 */
	private final float patternLimit;
	/**
	 * Six vertices of five floats each (position xyz, texture uv), matching the mesh attributes.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UIPatternOGLFilter(Texture originalTexture) {
		patternLimit = (float)(Math.sqrt(5) / 2) + 0.1f;
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		frameBuffers = new FrameBuffer[1];
		// Same size as the source so the viewport in onRender maps it one to one.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIPatternShader());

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
		mesh.dispose();
	}

	/**
	 * 起始点为0，终点为点到中心的最远距离
	 */
	public float getPatternStart() {
		return patternStart;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// With blending disabled, the fragment output replaces the buffer contents; blending stays
		// disabled afterwards.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Only the first two floats of patternCenter and the first three of patternColor are sent,
		// so any extra entries are ignored.
		shaderPrograms[0].setUniform2fv("u_patternCenter", patternCenter, 0, 2);
		shaderPrograms[0].setUniform3fv("u_patternColor", patternColor, 0, 3);
		shaderPrograms[0].setUniformf("u_patternStart", patternStart);
		shaderPrograms[0].setUniformf("u_patternEnd", patternEnd);

		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置过渡圆心<p>
	 * patternCenter过渡色圆心<br>
	 * patternColor过渡色<br>
	 * patternStart过渡起始值<br>
	 * patternEnd过渡结束值
	 * @param patternCenter 过渡色圆心
	 * @param patternColor 过渡色
	 * @param patternStart 过渡起始值
	 * @param patternEnd 过渡结束值
	 */
	public void setPattern(float[] patternCenter, float[] patternColor, float patternStart, float patternEnd) {
		// The arrays are kept by reference, so any later change the caller makes to them appears
		// in the next render.
		this.patternCenter = patternCenter;
		this.patternColor = patternColor;
		// For example, a start of 2.0 becomes about 1.218 and -0.5 becomes 0; the end is clamped
		// the same way, and start and end are not checked against each other.
		if (patternStart > patternLimit) {
			patternStart = patternLimit;
		} else if (patternStart < 0) {
			patternStart = 0;
		}
		this.patternStart = patternStart;
		if (patternEnd > patternLimit) {
			patternEnd = patternLimit;
		} else if (patternEnd < 0) {
			patternEnd = 0;
		}
		this.patternEnd = patternEnd;
	}

	/**
	 * 起始点为0，终点为点到中心的最远距离
	 * @param patternStart 过渡起始值
	 */
	public void setPatternStart(float patternStart) {
		// Same clamp as in setPattern; the end, center and color keep their earlier values.
		if (patternStart > patternLimit) {
			patternStart = patternLimit;
		} else if (patternStart < 0) {
			patternStart = 0;
		}
		this.patternStart = patternStart;
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// The buffer was sized from the first texture, so a texture of a different size is
		// rejected with false and the old source is kept.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
