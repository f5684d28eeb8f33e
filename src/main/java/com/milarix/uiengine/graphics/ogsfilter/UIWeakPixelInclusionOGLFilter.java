/*
 * Renders a source texture through UIWeakPixelInclusionShader into a same-sized RGBA4444
 * framebuffer, whose color texture getTexture returns. setWeakPixelInclusion clamps a step and
 * caches it as horizontal and vertical texel offsets. onRender sends only those offsets and the
 * texture to the shader and draws a full-screen quad. The offsets stay 0 until the setter runs.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.shaders.UIWeakPixelInclusionShader;

/**
* 弱像素包含滤镜
 */
public class UIWeakPixelInclusionOGLFilter implements UIOGLFilter {
	/**
	 * Clamped step in pixels; only the offsets derived from it reach the shader.
	 */
	private float weakPixelInclusion;
	/**
	 * The step divided by the texture width, in UV units.
	 */
	private float texelWidth;
	private float texelHeight;
	private float[] vertices;
	private Texture originalTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	/**
	 * 创建弱像素包含滤镜
	 * @param texture 原始纹理
	 */
	public UIWeakPixelInclusionOGLFilter(Texture texture) {
		vertices = new float[]{
				 1.0f,  1.0f, 0.0f,	   1.0f, 1.0f,
			    -1.0f,  1.0f, 0.0f,	   0.0f, 1.0f,
			    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
			    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
			     1.0f, -1.0f, 0.0f,	   1.0f, 0.0f,
			     1.0f,  1.0f, 0.0f,	   1.0f, 1.0f
		};

		originalTexture = texture;
		// Linear filtering makes reads between texel centers blend neighbours.
		originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, originalTexture.getWidth(), originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIWeakPixelInclusionShader());

		//构建顶点网格
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 6, 0,
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if(frameBuffers != null) {
			for(FrameBuffer frameBuffer : frameBuffers) {
				frameBuffer.dispose();
			}
		}
		if(mesh != null) {
			mesh.dispose();
		}
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	/**
	 * 获取弱像素包含
	 * @return
	 */
	public float getWeakPixelInclusion() {
		return weakPixelInclusion;
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		// Blending is off so the output overwrites the framebuffer instead of mixing with the last
		// frame.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		originalTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniformf("u_texWidth", texelWidth);
		shaderPrograms[0].setUniformf("u_texHeight", texelHeight);

		// Two triangles of xyz plus uv vertices cover clip space -1..1 with UVs 0..1.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置弱像素包含（0.0f~5.0f）
	 * @param value 弱像素包含
	 */
	public void setWeakPixelInclusion(float value) {
		//处理合理范围
		if(value > 5.0f) {
			// Example: 8 becomes 5.0 and -3 becomes 0.0.
			value = 5.0f;
		}
		else if(value < 0.0f) {
			value = 0.0f;
		}
		weakPixelInclusion = value;
		// Example: step 2 on a 400x200 texture gives offsets 2/400 = 0.005 and 2/200 = 0.01, two
		// pixels each way.
		texelWidth = weakPixelInclusion / originalTexture.getWidth();
		texelHeight = weakPixelInclusion / originalTexture.getHeight();
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// A texture of another size is refused, since the framebuffer and cached offsets were
		// computed from the old dimensions; the old texture stays and false is returned.
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
