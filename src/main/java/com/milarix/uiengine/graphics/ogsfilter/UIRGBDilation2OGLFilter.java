/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size,
 * passing a horizontal texel offset scaled by rgbDilation. The constructor sets up the frame
 * buffer, the shader program and the quad mesh. onRender fills the frame buffer, getTexture
 * returns its color texture, and a new setRGBDilation value takes effect on the next onRender.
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
import com.milarix.uiengine.shaders.UIRGBDilation2Shader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIRGBDilation2OGLFilter implements UIOGLFilter {
	/**
	 * Unclamped and 0 by default. onRender divides it by the source width to turn it into a
	 * texture-space offset.
	 */
	private float rgbDilation;

	//x坐标、y坐标和u.v的坐标
	private float[] vertices = {         
			1f, 1f, 0f, 1f, 1f,         
			-1f, 1f, 0f, 0f, 1f,          
			-1f, -1f, 0f, 0f, 0f,          
			-1f, -1f, 0f, 0f, 0f,         
			1f, -1f, 0f, 1f, 0f,       
			1f, 1f, 0f, 1f, 1f     
			};
	
	private Texture texture;
	private FrameBuffer[] frameBuffers;
	private ShaderProgram[] shaderPrograms;
	private Mesh mesh;
	
	public UIRGBDilation2OGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Sized once from the source texture, with no depth buffer. Any later source must have the
		// same size, which updateOriginalTexture checks.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIRGBDilation2Shader());
		
		this.mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if(this.frameBuffers != null){
			for(FrameBuffer buffer : this.frameBuffers){
				buffer.dispose();
			}
		}
		if(this.mesh != null){
			this.mesh.dispose();
		}
	}
	
	/**
	 * Get the rgb dilation value
	 */
	public float getRGBDilation(){
		return this.rgbDilation;
	}

	@Override
	public Texture getTexture() {
		return this.frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		// setup viewport
        Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
        
        // setup gl state
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		this.shaderPrograms[0].begin();
		
		// bind() targets the active texture unit, which the u_texture value below expects to be
		// unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		// Example: rgbDilation 2 on a 512-pixel-wide source gives 2 / 512 = 0.00390625, two texels
		// in texture coordinates. The height offset stays 0, so the shader gets only a horizontal
		// step.
		this.shaderPrograms[0].setUniformf("u_texelWidthOffset", rgbDilation / (float)this.texture.getWidth());
		this.shaderPrograms[0].setUniformf("u_texelHeightOffset", 0f);
		// The same 30 floats are uploaded every frame. They form two triangles covering clip space
		// -1..1, with texture coordinates 0..1.
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set rgb dilation value
	 */
	public void setRGBDilation(float rgbDilation){
		this.rgbDilation = rgbDilation;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// The frame buffer and the width-based offset both depend on the first texture's size.
			// A mismatch returns false and keeps the old source.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
