/*
 * Filters a source texture with a highlight and shadow shader into an offscreen frame buffer of
 * the same size. The constructor builds the buffer, shader program and mesh once. Each onRender
 * binds the buffer, draws one quad that samples the source, and unbinds it; getTexture then
 * returns the buffer's color texture holding that result. The two adjustments are clamped by
 * setHighlightShadow and read only inside onRender, so a change shows on the next render, and both
 * start at 0.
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
import com.milarix.uiengine.shaders.UIHighlightShadowShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 亮度/阴影调整的 OGL 滤镜。
 */
public class UIHighlightShadowOGLFilter implements UIOGLFilter {
	
	/** 高亮调整 */
	private float highlight;
	/** 阴影调整*/
	private float shadow;
	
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
	 * 创建 {@link UIHighlightShadowOGLFilter} 。
	 * @param texture 原始纹理
	 */
    public UIHighlightShadowOGLFilter(Texture texture) {
    	//初始化纹理
    	this.texture = texture;
    	this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    	
    	//初始化帧缓冲对象
    	frameBuffers = new FrameBuffer[1];
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	//初始化着色器程序
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIHighlightShadowShader());
    	
    	//初始化网格对象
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
	 * 获取当前高光调整。
	 * @return 当前高光调整
	 */
    public float getHighlight() {
		return highlight;
	}
	/**
	 * 获取当前阴影调整。
	 * @return 当前阴影调整
	 */
	public float getShadow() {
		return shadow;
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
        //设置调整过的高亮/阴影
        shaderPrograms[0].setUniformf("u_highlights", highlight);
        shaderPrograms[0].setUniformf("u_shadows", shadow);

        mesh.setVertices(vertices);
        // The six vertices, five floats each as x, y, z, u, v, make two triangles over clip space
        // from -1 to 1. With the viewport set to the texture size and blending off, every buffer
        // pixel is overwritten, so no clear is done first.
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}
	
	/**
	 * 设置Highlight和Shadow调整。
	 * @param highlight 新的高亮调整
	 * @param shadow 新的阴影调整
	 */
	public void setHighlightShadow(float highlight, float shadow) {
		// Each value is clamped to [0, 2]: 2.5 becomes 2, -0.3 becomes 0 and 1.2 is kept; NaN
		// fails both tests and passes through unchanged.
		if (highlight > 2) {
			highlight = 2;
		} else if (highlight < 0) {
			highlight = 0;
		}
		
		if (shadow > 2) {
			shadow = 2;
		} else if (shadow < 0) {
			shadow = 0;
		}
		
		this.highlight = highlight;
		this.shadow = shadow;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Only a same-size texture is accepted, since the buffer and viewport were sized from the
		// first one; on a mismatch the old source stays in use. The new texture keeps its own
		// filter setting.
		if (texture.getWidth() != this.texture.getWidth() || texture.getHeight() != this.texture.getHeight()) {
			return false;
		}
		
		this.texture = texture;
		return true;
	}
}
