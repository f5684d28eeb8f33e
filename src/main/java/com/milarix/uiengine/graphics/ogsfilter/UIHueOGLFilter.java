/*
 * Applies a hue shift to a source texture by drawing it through a hue shader into a same-size
 * offscreen frame buffer. Resources are made once in the constructor. onRender binds the buffer,
 * puts the source on texture unit 0 and the shift in a uniform, draws a full-buffer quad and
 * unbinds, after which getTexture returns the buffer's color texture. The shift starts at 0 and is
 * changed only through setHueAdjust.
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
import com.milarix.uiengine.shaders.UIHueShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 色调调整的 OGL 滤镜。
 */
public class UIHueOGLFilter implements UIOGLFilter {
	
	/** 色相调整 */
	private float hueAdjust;
	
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
	
	/**
	 * 创建 {@link UIHueOGLFilter} 。
	 * @param texture 原始纹理
	 */
    public UIHueOGLFilter(Texture texture) {
    	//初始化纹理
    	this.texture = texture;
    	this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    	
    	//初始化帧缓冲对象
    	frameBuffers = new FrameBuffer[1];
    	// RGBA4444 keeps four bits per channel, so the filtered output has less color precision
    	// than a buffer with eight bits per channel.
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	//初始化着色器程序
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIHueShader());
    	
    	//初始化网格对象
    	mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
        		new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));   	
    }
    
    @Override
    public void dispose() {
    	if (frameBuffers != null) {
    		for (FrameBuffer buffer:frameBuffers) {
    			// Frees the buffer, whose color texture is what getTexture returned, and the mesh;
    			// the source texture is not freed here.
    			buffer.dispose();
    		}
    	}
    	if (mesh != null) {
    		mesh.dispose();
    	}
    }
    
	/**
	 * 获取当前色相调整。
	 * @return 当前色相调整
	 */
    public float getHueAdjust() {
		return hueAdjust;
	}

	@Override
    public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}
	
	@Override
	public void onRender() {
		//绑定显示对象的FrameBuffer
		frameBuffers[0].begin();
		//设置View
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		//设置混合模式
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        
        //设置着色器参数
    	shaderPrograms[0].begin();
    	texture.bind();
        shaderPrograms[0].setUniformi("u_texture", 0);
        // The value is read on every render, so the latest setHueAdjust call applies on the next
        // onRender.
        shaderPrograms[0].setUniformf("u_hueAdjust", hueAdjust);

        mesh.setVertices(vertices);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}
	
	/**
	 * 设置Hue调整(0~2π)。
	 */
	public void setHueAdjust(float hueAdjust) {
		// Clamps to [0, 2π] without wrapping: 7.0 becomes about 6.2832, and -1.0 becomes 0 rather
		// than its wrapped value near 5.2832.
		if (hueAdjust > Math.PI * 2) {
			hueAdjust = (float) (Math.PI * 2);
		} else if (hueAdjust < 0) {
			hueAdjust = 0;
		}
		
		this.hueAdjust = hueAdjust;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// The source may only be swapped for one of equal width and height, matching the buffer
		// made in the constructor.
		if (texture.getWidth() != this.texture.getWidth() || texture.getHeight() != this.texture.getHeight()) {
			return false;
		}
		
		this.texture = texture;
		return true;
	}
}
