/*
 * Runs a Kuwahara shader over a source texture, rendering into a same-size offscreen frame buffer
 * with a whole-number radius. The constructor allocates the buffer, shader and mesh. onRender
 * binds the buffer, passes the source on unit 0 and the radius, draws one full-buffer quad and
 * unbinds, leaving the result in getTexture. setKuwahara keeps the radius between 0 and 15.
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
import com.milarix.uiengine.shaders.UIKuwaharaShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 卡夫哈拉
 */
public class UIKuwaharaOGLFilter implements UIOGLFilter {

	/**
	 * Radius as stored by setKuwahara, in [0, 15]; it is 0 until set.
	 */
	private float radius;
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
	
	public UIKuwaharaOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIKuwaharaShader());
    	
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
		if (mesh != null) {
			mesh.dispose();
		}
	}

	/**
	 * Returns the stored float radius, which may hold a fraction the shader never sees.
	 */
	public float getKuwahara() {
		return radius;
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
        // The shader uniform is an int, so the fraction is dropped: 7.9 is sent as 7 and 0.6 as 0.
        shaderPrograms[0].setUniformi("u_radius", (int) radius);

        mesh.setVertices(vertices);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}

	public void setKuwahara(float r) {
		// Clamps to [0, 15]: 20 becomes 15 and -3 becomes 0. NaN fails both tests and is stored,
		// then sent as 0, since casting NaN to int gives 0.
		if (r > 15.f) {
			r = 15.f;
		} else if (r < 0) {
			r = 0.f;
		}
		
		radius = r;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Accepts only a texture the size of the current source, because the buffer was sized from
		// it.
		if (texture.getWidth() == this.texture.getWidth() && texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			return true;
		}
		
		return false;
	}
}
