/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size,
 * passing a saturation value clamped to 0..2 as a uniform. The constructor creates the frame
 * buffer, shader program and quad mesh. onRender redraws the frame buffer with the current value,
 * and getTexture exposes the result.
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
import com.milarix.uiengine.shaders.UISaturationShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UISaturationOGLFilter implements UIOGLFilter {
	/**
	 * Starts at 0. setSaturation is its only writer, so it stays within 0..2.
	 */
	private float saturation;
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
	
	public UISaturationOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Sized once from the source, with no depth buffer. Every later source must match this
		// size.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISaturationShader());
		
		// Six non-indexed vertices of 3 position and 2 texture-coordinate floats each, 30 floats
		// in total.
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
	 * Get the saturation value
	 */
	public float getSaturation(){
		return this.saturation;
	}

	@Override
	public Texture getTexture() {
		return this.frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		// Until end(), drawing goes into the frame buffer rather than the screen. That is why the
		// viewport is set to the source size.
		frameBuffers[0].begin();

		// setup viewport
        Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
        
        // setup gl state
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		this.shaderPrograms[0].begin();
		
		// Binds to the active unit, which u_texture below expects to be unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		this.shaderPrograms[0].setUniformf("u_saturation", saturation);
		// Re-uploads the full-screen quad every frame. It spans clip space -1..1 with texture
		// coordinates 0..1.
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set the saturation
	 * @param saturation, range: 0.0 - 2.0f
	 */
	public void setSaturation(float saturation){
		 // Example: 3 becomes 2, -0.5 becomes 0, and 1.2 is kept.
		 if(saturation > 2f){
			 saturation = 2f;
		 } else if(saturation < 0f){
			 saturation = 0f;
		 }

	    this.saturation = saturation;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// Equal size is required because the frame buffer dimensions are fixed at
			// construction. A mismatch returns false and leaves the old source in place.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
