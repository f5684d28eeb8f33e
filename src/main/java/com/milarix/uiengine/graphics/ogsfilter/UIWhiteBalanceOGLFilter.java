/*
 * Applies a white-balance adjustment to a source texture by drawing it through a shader into an
 * offscreen framebuffer of the same size, and getTexture returns that framebuffer's color texture.
 * The setters clamp user values and turn them into the temperature and tint uniforms, which reach
 * the GPU only on the next onRender call. Call onRender after changing the source or the balance
 * to refresh the output, and call dispose when done.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.shaders.UIWhiteBalanceShader;

/**
 * 白平衡滤镜
 */
public class UIWhiteBalanceOGLFilter implements UIOGLFilter {

	/**
	 * Six vertices of x, y, z, u, v form two triangles covering the square from -1 to 1, with UV 0
	 * to 1 mapping the whole source onto it; for example, corner (1, 1) gets UV (1, 1).
	 */
	private float[] vertices = new float[] {
		/* position3 texCoord2 */
		1, 1, 0, 1, 1, -1, 1, 0, 0, 1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0, 1, -1, 0, 1, 0, 1, 1, 0, 1, 1
	};

	/** 输入的原图texture **/
	private Texture sourceTexture;

	/** 用于渲染的framebuffer数组 **/
	private FrameBuffer[] frameBuffers;

	/** shader 数组**/
	private ShaderProgram[] shaderPrograms;

	/** 用于渲染的Mesh **/
	private Mesh mesh;
	
	/** 白平衡数据 一般为2000～8000 **/
	private float whiteBalance;
	
	/**色温**/
	private float temperature;
	
	/**色调**/
	private float tint;
	/**
	 * constructor
	 * 
	 * 说明： getTexture后返回的texture，用于实现渲染。
	 * 当updateOriginalTexture替换原始texture， 就可以实现对不同的texture的渲染。
	 * 
	 * 注意：
	 * 1.需要在update loop中调用onRender()去渲染
	 * 2.需要按需释放内存
	 * 
	 * @param sourceTexture 需要处理白平衡的Texture源
	 */
	public UIWhiteBalanceOGLFilter(Texture sourceTexture) {
		super();
		this.sourceTexture = sourceTexture;
		this.sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		frameBuffers = new FrameBuffer[1];
		// The framebuffer matches the source size and has no depth buffer; its size is fixed here,
		// which is why updateOriginalTexture rejects textures of other sizes.
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.sourceTexture.getWidth(), this.sourceTexture.getHeight(),
				false);

		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIWhiteBalanceShader());

		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
	}

	@Override
	public void dispose() {
		if (frameBuffers != null) {
			for (FrameBuffer frameBuffer : this.frameBuffers) {
				frameBuffer.dispose();
			}
		}
		if (mesh != null) {
			mesh.dispose();
		}
	}

	@Override
	public Texture getTexture() {
		return this.frameBuffers[0].getColorBufferTexture();
	}

	public float getWhiteBalance() {
		return whiteBalance;
	}

	@Override
	public void onRender() {
		this.frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, this.sourceTexture.getWidth(), this.sourceTexture.getHeight()); // 设置视角为原图大小
		// Blending is turned off so the filtered pixels replace the framebuffer contents instead
		// of mixing with the previous output.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		
		this.shaderPrograms[0].begin();
		this.sourceTexture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		this.shaderPrograms[0].setUniformf("u_temperature", temperature);
		this.shaderPrograms[0].setUniformf("u_tint",tint);
		this.mesh.setVertices(this.vertices);
		this.mesh.render(this.shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();
		frameBuffers[0].end();
	}

	/***
	 * 原始texture被替换
	 * 
	 * 说明：需要重新绘制
	 */
	@Override
	public boolean updateOriginalTexture(Texture orginalTexture) {
		boolean result = false;;
		
		// Only a texture with exactly the same width and height is accepted; otherwise the current
		// source is kept and false is returned.
		if (orginalTexture.getWidth() == this.sourceTexture.getWidth() && 
				orginalTexture.getHeight() == this.sourceTexture.getHeight()) {
			this.sourceTexture = orginalTexture;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 设置色温，范围：2000～8000
	 * @param whiteBalance
	 */
	public void setWhiteBalance(float whiteBalance) {
		if (whiteBalance > 8000) whiteBalance = 8000;
		else if (whiteBalance < 2000) whiteBalance = 2000;
		this.whiteBalance = whiteBalance;
		// Piecewise linear mapping centred on 5000, which yields 0; values below 5000 use a
		// steeper slope, so 2000 gives 0.0004 * -3000 = -1.2 while 8000 gives only 0.00006 * 3000
		// = 0.18.
		this.temperature = this.whiteBalance < 5000 ? 0.0004f * (this.whiteBalance - 5000.0f) : 0.00006f * (this.whiteBalance - 5000.0f);

	}
	
	/**
	 * 设置色调
	 * 第一个参数为色温，范围：2000～8000
	 * 第二个参数为色调，范围：-100～100
	 * @param whiteBalance 色温
	 * @param tint 色调
	 */
	public void setWhiteBalance(float whiteBalance, float tint) {

		setWhiteBalance(whiteBalance);
		//计算tint 
		if (tint > 100.0) tint = 100;
		else if (tint < -100) tint = -100;
		
		// Tint is clamped to -100..100 and scaled to -1..1, so 50 becomes 0.5; the one-argument
		// setter leaves the previous tint unchanged.
		this.tint = tint/100.0f;
	}
	
}
