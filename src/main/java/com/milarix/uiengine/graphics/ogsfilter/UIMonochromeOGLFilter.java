/*
 * Renders a source texture through a monochrome shader into a same-size offscreen frame buffer,
 * driven by an intensity and a three-component filter color. Both are stored by their setters and
 * sent as uniforms on each onRender, which draws one full-buffer quad and leaves the result in
 * getTexture. The color array starts null and onRender reads three floats from it, so
 * setFilterColor must be called before the first render.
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
import com.milarix.uiengine.shaders.UIMonochromeShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 单色化滤镜
 */
public class UIMonochromeOGLFilter implements UIOGLFilter {

	private float intensity;
	/**
	 * Held by reference, since setFilterColor does not copy it, so later edits to the caller's
	 * array take effect on the next render. It must hold at least three floats.
	 */
	private float[] filterColor;
	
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
	
	public UIMonochromeOGLFilter(Texture texture) {
		this.texture = texture;
    	this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    	
    	frameBuffers = new FrameBuffer[1];
    	frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
    	
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIMonochromeShader());
    	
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

	public float getIntensity() {
		return intensity;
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
        shaderPrograms[0].setUniformf("u_intensity", intensity);
        // Passes floats 0 to 2 as one vec3, since a length of 3 floats gives one three-component
        // value.
        shaderPrograms[0].setUniform3fv("u_filterColor", filterColor, 0, 3);

        mesh.setVertices(vertices);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}

	public void setFilterColor(float[] color) {
		filterColor = color;
	}
	
	/**
	 * 强度[0,1]
	 * @param i
	 */
	public void setIntensity(float i) {
		// Clamps to [0, 1]: 1.3 becomes 1 and -0.5 becomes 0, while NaN passes through unchanged.
		// Intensity is 0 until set.
		if (i > 1.f) {
			i = 1.f;
		} else if (i < 0) {
			i = 0.f;
		}
		
		intensity = i;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Only a same-size source may be swapped in; the intensity and filter color carry over to
		// the new texture.
		if (texture.getWidth() == this.texture.getWidth() && texture.getHeight() == this.texture.getHeight()) {
			this.texture = texture;
			return true;
		}
		
		return false;
	}
}
