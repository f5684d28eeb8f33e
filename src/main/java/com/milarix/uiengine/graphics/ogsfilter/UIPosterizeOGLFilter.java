/*
 * Runs a posterize shader that reduces the number of color levels of the source texture and writes
 * the result into an equal-sized off-screen frame buffer. The constructor allocates the buffer,
 * the shader and a six-vertex mesh. setPosterize stores a clamped level value, onRender passes it
 * as u_colorLevels and draws, and getTexture returns the buffer's color texture. The value is 0
 * until the setter is called.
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
import com.milarix.uiengine.shaders.UIPosterizeShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 色调分离<p>
 * 颜色色阶范围缩小，产生色块效果
 * 
 */
public class UIPosterizeOGLFilter implements UIOGLFilter {

	/**
	 * Level value, held within 0.5 to 15 by setPosterize.
	 */
	private float posterize;
	/**
	 * Six vertices of five floats: position xyz then texture uv, as the mesh attributes declare.
	 */
	private float[] vertexData = new float[] {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	private Texture sourceTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	public UIPosterizeOGLFilter(Texture originalTexture) {
		sourceTexture = originalTexture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		frameBuffers = new FrameBuffer[1];
		// Same size as the source, so the viewport in onRender fills it exactly.
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIPosterizeShader());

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
	 * 若果值大于等于2，表示颜色色阶范围缩小<p>
	 * peb：值可以为小数，表示由一个范围的色阶压缩为另一个范围的颜色色阶<br>
	 * eg：值为2时，表示颜色范围由[0.0, 1.0]压缩至[0.0, 0.5]再放大至[0.0, 1.0]
	 */
	public float getPosterize() {
		return posterize;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// Disabling blending makes the output replace the buffer contents; it is left disabled.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();

		sourceTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Read at render time, so a new setPosterize value applies on the next onRender.
		shaderPrograms[0].setUniformf("u_colorLevels", posterize);

		mesh.setVertices(vertexData);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);

		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 若果值大于等于2，表示颜色色阶范围缩小<p>
	 * 取值被限制在0.5-15之间<p>
	 * peb：值可以为小数，表示由一个范围的色阶压缩为另一个范围的颜色色阶<br>
	 * eg：值为2时，表示颜色范围由[0.0, 1.0]压缩至[0.0, 0.5]再放大至[0.0, 1.0]
	 * @param posterize 色阶参数
	 */
	public void setPosterize(float posterize) {
		// For example, 20 becomes 15 and 0.1 becomes 0.5; fractional values such as 2.5 pass
		// through unchanged.
		if (posterize > 15) {
			posterize = 15;
		} else if (posterize < 0.5f) {
			posterize = 0.5f;
		}
		this.posterize = posterize;
	}

	@Override
	public boolean updateOriginalTexture(Texture newTexture) {
		boolean result = false;
		// Because the frame buffer matches the first texture's size, only an equal-sized texture
		// is swapped in; otherwise false is returned and nothing changes.
		if (newTexture.getWidth() == sourceTexture.getWidth() && newTexture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = newTexture;
			result = true;
		}
		return result;
	}
}
