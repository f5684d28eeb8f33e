/*
 * Inverts the colors of a source texture by rendering it through an invert shader into a same-size
 * offscreen frame buffer. The constructor builds the buffer, shader and mesh. onRender binds the
 * buffer, sets the viewport to the source size, disables blending, draws one quad sampling the
 * source from unit 0, and unbinds. The filter has no parameters, so each render depends only on
 * the current source, which updateOriginalTexture may swap for one of equal size.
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
import com.milarix.uiengine.shaders.UIInvertShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 反色滤镜。
 */
public class UIInvertOGLFilter implements UIOGLFilter {
	
	/** 原始纹理 */
	private Texture texture;
	/** 帧缓冲对象集合 */
	private FrameBuffer[] frameBuffers;
	/** 着色器程序 */
	private ShaderProgram[] shaderPrograms;
	/** 网格对象 */
	private Mesh mesh;
	/** 渲染顶点数组 */
	private float[] vertices = new float[] {
			 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
			 1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
			-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
			-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
			-1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
			 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
	};
	
	public UIInvertOGLFilter(Texture texture) {
    	//初始化纹理
    	this.texture = texture;
    	this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    	
    	frameBuffers = new FrameBuffer[1];
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	//初始化着色器程序
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIInvertShader());
    	
    	//初始化网格对象
    	mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
        		new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
	}
	
	@Override
    public void dispose() {
    	// Frees the frame buffer, its texture and the mesh. The texture from getTexture is unusable
    	// after this.
    	if (frameBuffers != null) {
    		for (FrameBuffer buffer:frameBuffers) {
    			buffer.dispose();
    		}
    	}
    	if (mesh != null) {
    		mesh.dispose();
    	}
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

        mesh.setVertices(vertices);
        // Uploads the six constant vertices on every render, then draws them as two triangles.
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// A texture of another size is rejected and the current one is kept; an accepted
		// replacement is used from the next onRender.
		if (texture.getWidth() != this.texture.getWidth() || texture.getHeight() != this.texture.getHeight()) {
			return false;
		}
		
		this.texture = texture;
		return true;
	}
}
