/*
 * Runs a 3x3 convolution shader over a source texture into a same-size offscreen frame buffer,
 * using a fixed kernel and a sampling step set by setLaplacian. setLaplacian clamps the strength
 * and turns it into per-axis steps in texture coordinates. onRender sends the kernel, those steps
 * and the source to the shader and draws one full-buffer quad. The steps are computed from the
 * source size only at set time, which stays correct because updateOriginalTexture accepts only
 * same-size textures.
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
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.milarix.uiengine.shaders.UILaplacianShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 
 * 拉普拉斯
 *
 */
public class UILaplacianOGLFilter implements UIOGLFilter {

	private float laplacian;
	/**
	 * The nine weights sum to 0 (four corners of 0.5, four edges of 1, centre -6). The kernel is
	 * symmetric, so the row or column order used to fill the matrix does not change it.
	 */
	private float[] convolutionMatrix = {
		// =.5  =1  =.5
		.5f, 1, .5f,
		// =1    =-6  =1
		1, -6, 1,
		// =.5  =1  =.5
		.5f, 1, .5f, 	
	};
	/**
	 * Sampling offsets in texture coordinates, both 0 until setLaplacian is called.
	 */
	private float texelWidth, texelHeight;
	
	/** 原始纹理 */
	private Texture texture;
	/** 帧缓冲对象集合 */
	private FrameBuffer[] frameBuffers;
	/** 着色器程序 */
	private ShaderProgram[] shaderPrograms;
	/** 网格对象 */
	private Mesh mesh;
	/** 渲染顶点数组 */
	private float[] vertices = new float[]{
		 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
		 1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
		-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
		-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
		-1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
		 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
    };

    public UILaplacianOGLFilter(Texture texture) {
    	this.texture = texture;
    	this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    	
    	frameBuffers = new FrameBuffer[1];
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UILaplacianShader());
    	
    	mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
        		new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
    }
    
	@Override
	public void dispose() {
		if (frameBuffers != null) {
    		for (FrameBuffer buffer:frameBuffers) {
    			buffer.dispose();
    		}
    	}
		mesh.dispose();
	}

	/**
	 * Returns the clamped strength; onRender itself only uses the steps derived from it.
	 */
	public float getLaplacian() {
		return laplacian;
	}
	
	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

    	shaderPrograms[0].begin();
    	texture.bind();
        shaderPrograms[0].setUniformi("u_texture", 0);
        //copy矩阵并传入着色器
        Matrix3 matrix = new Matrix3();
        matrix.set(convolutionMatrix);
        shaderPrograms[0].setUniformMatrix("u_convolutionMatrix", matrix);
        shaderPrograms[0].setUniformf("u_texWidth", texelWidth);
        shaderPrograms[0].setUniformf("u_texHeight", texelHeight);
        
        mesh.setVertices(vertices);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}

	public void setLaplacian(float laplacian) {
		// Clamps to [0, 5] and derives the steps from the result: with 2 on a 256-by-128 texture,
		// texelWidth is 2/256 = 0.0078125 and texelHeight is 2/128 = 0.015625.
		if (laplacian > 5.f) {
			laplacian = 5.f;
		} else if (laplacian < 0) {
			laplacian = 0.f;
		}
		
		this.laplacian = laplacian;
		this.texelWidth = laplacian / texture.getWidth();
		this.texelHeight = laplacian / texture.getHeight();
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		if (texture.getWidth() == this.texture.getWidth() && texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			return true;
		}
		
		return false;
	}
}
