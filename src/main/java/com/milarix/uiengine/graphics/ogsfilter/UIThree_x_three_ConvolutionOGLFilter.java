/*
 * Applies a 3x3 convolution shader to a source texture, rendering into a same-sized RGBA4444
 * framebuffer whose color texture getTexture returns. set3x3_ConvolutionMatrix clamps a sampling
 * step and turns it into texel offsets in texture coordinates. onRender sends the fixed kernel and
 * those offsets as uniforms and draws a full-screen quad. Until the step is set, both offsets are
 * 0.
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
import com.badlogic.gdx.math.Matrix3;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.shaders.UIThree_x_three_ConvolutionShader;

/**
* 3x3卷积滤镜
 */
public class UIThree_x_three_ConvolutionOGLFilter implements UIOGLFilter {
	//卷积矩阵大小
	private float convolutionValue;

	//边缘检测
	private float[] convolutionKernel = {-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f};

	/**
	 * Distance between sampled neighbours in UV units, derived from the step and the texture size;
	 * both offsets start at 0.
	 */
	private float texelWidth;
	private float texelHeight;
	//顶点数据
	private float[] vertices = {
			 1.0f,  1.0f, 0.0f,	   1.0f, 1.0f,
		    -1.0f,  1.0f, 0.0f,	   0.0f, 1.0f,
		    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
		    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
		     1.0f, -1.0f, 0.0f,	   1.0f, 0.0f,
		     1.0f,  1.0f, 0.0f,	   1.0f, 1.0f
	};
	//原始材质
	private Texture originalTexture;

	//帧缓存
	private FrameBuffer frameBuffers[];
	//着色器程序
	private ShaderProgram shaderPrograms[];
	//渲染网格
	private Mesh mesh;

	/**
	 * 创建3x3卷积滤镜
	 * @param originalTexture 原始材质
	 */
	public UIThree_x_three_ConvolutionOGLFilter(Texture originalTexture) {
		this.originalTexture = originalTexture;
		this.originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIThree_x_three_ConvolutionShader());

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

	/**
	 * 获取3x3卷积矩阵大小
	 * @return
	 */
	public float get3x3_ConvolutionMatrix() {
		return convolutionValue;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		// Blending is off so the result replaces the framebuffer's contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		originalTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);

		Matrix3 matrix = new Matrix3();
		// A fresh Matrix3 is filled with the nine kernel values on each render and uploaded as the
		// convolution matrix uniform.
		matrix.set(convolutionKernel);

		shaderPrograms[0].setUniformMatrix("u_convolutionMatrix", matrix);
		shaderPrograms[0].setUniformf("u_texWidth", texelWidth);
		shaderPrograms[0].setUniformf("u_texHeight", texelHeight);

		// Six vertices of xyz plus uv form two triangles covering clip space with UVs 0..1, so
		// each output pixel reads its matching source texel.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置3x3卷积矩阵大小（0.0f~5.0f）
	 * @param value 卷积矩阵大小
	 */
	public void set3x3_ConvolutionMatrix(float value) {
		//处理合理范围
		if(value > 5.0f) {
			// Example: 7 becomes 5.0 and -2 becomes 0.0.
			value = 5.0f;
		}
		else if(value < 0.0f) {
			value = 0.0f;
		}
		convolutionValue = value;
		// Each offset is the step divided by the size: step 1 on a 256-wide texture gives 1/256 =
		// 0.00390625, one pixel; step 2 gives two pixels.
		texelWidth = convolutionValue / originalTexture.getWidth();
		texelHeight = convolutionValue / originalTexture.getHeight();
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// A texture of a different size is refused because the framebuffer and the cached texel
		// offsets depend on the old size; the old texture stays and false is returned.
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
