/*
 * Renders a source texture through a toon shader into a same-sized RGBA4444 framebuffer, whose
 * color texture getTexture returns. The constructor sets defaults of line size 1, threshold 0.2
 * and 10 quantization levels and builds the quad vertices. It then hands off to initialize, which
 * sets up the texture, framebuffer, shader and mesh. onRender derives texel offsets from the line
 * size and sends all values as uniforms.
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
import com.milarix.uiengine.shaders.UIShader;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.shaders.UIToonShader;

/**
* 卡通滤镜
 */
public class UIToonOGLFilter implements UIOGLFilter {
	/**
	 * Sampling distance in pixels, clamped to 0..5 by setLineSize and converted to UV units at
	 * render time.
	 */
	private float lineSize;
	/**
	 * threshold and quantizationLevels keep their constructor values; nothing else in this class
	 * writes them.
	 */
	private float threshold;
	private float quantizationLevels;
	private float[] vertices;
	private Texture originalTexture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;

	/**
	 * 创建卡通滤镜
	 * @param texture 原始纹理
	 */
	public UIToonOGLFilter(Texture texture) {
		lineSize = 1.0f;
		threshold = 0.2f;
		quantizationLevels = 10.0f;
		vertices = new float[]{
				 1.0f,  1.0f, 0.0f,	   1.0f, 1.0f,
			    -1.0f,  1.0f, 0.0f,	   0.0f, 1.0f,
			    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
			    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
			     1.0f, -1.0f, 0.0f,	   1.0f, 0.0f,
			     1.0f,  1.0f, 0.0f,	   1.0f, 1.0f
		};
		initialize(texture, new UIToonShader());
	}

	/**
	 * 初始化
	 * @param texture 原始纹理
	 * @param shader 特效着色器
	 */
	private void initialize(Texture texture, UIShader shader) {
		originalTexture = texture;
		originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, originalTexture.getWidth(), originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(shader);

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
			// Nulling the mesh makes a repeated dispose skip it.
			mesh = null;
		}
	}

	/**
	 * 获取线粗
	 * @return
	 */
	public float getLineSize() {
		return lineSize;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		// Binding explicitly to unit 0 matches the sampler value of 0 set on the next line.
		originalTexture.bind(0);
		shaderPrograms[0].setUniformi("u_texture", 0);
		// Computed on each render, so it follows the current line size: lineSize 1 on a 512-wide
		// texture gives 1/512, one pixel in UV units.
		shaderPrograms[0].setUniformf("texelWidth", lineSize / originalTexture.getWidth());
		shaderPrograms[0].setUniformf("texelHeight", lineSize / originalTexture.getHeight());
		shaderPrograms[0].setUniformf("threshold", threshold);
		shaderPrograms[0].setUniformf("quantizationLevels", quantizationLevels);

		// Six vertices of xyz plus uv make two triangles covering clip space -1..1 with UVs 0..1.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置线粗（0.0f~5.0f）
	 * @param size
	 */
	public void setLineSize(float size) {
		if(size > 5.0f) {
			// Example: 6 stores 5.0 and -1 stores 0.0; in-range values are stored as given.
			lineSize = 5.0f;
		}
		else if(size < 0.0f) {
			lineSize = 0.0f;
		}
		else {
			lineSize = size;
		}
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
