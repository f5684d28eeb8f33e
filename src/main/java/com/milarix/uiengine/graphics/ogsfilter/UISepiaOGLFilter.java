/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size. It
 * passes an intensity value and a fixed 4x4 color matrix as uniforms. setSepia clamps the
 * intensity to 0..2, and onRender rebuilds the matrix uniform from colorMatrix on each call.
 * getTexture then returns the frame buffer's color texture.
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
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.shaders.UISepiaShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UISepiaOGLFilter implements UIOGLFilter {
	/**
	 * Sent as u_intensity. It starts at 0 and is kept within 0..2 by setSepia.
	 */
	private float sepia;
	
	/**
	 * Sixteen constants for u_colorMatrix. Matrix4 stores values column-major, so each row of four
	 * written here becomes one column of the uniform.
	 */
	private float[] colorMatrix = {         
			0.3588f, 0.7044f, 0.1368f, 0,         
			0.2990f, 0.5870f, 0.1140f, 0,          
			0.2392f, 0.4696f, 0.0912f, 0,          
			0, 0, 0, 1
			};	
				
	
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
	
	public UISepiaOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Fixed to the source dimensions, with no depth buffer. updateOriginalTexture depends on
		// that size.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		// The program fetched here is used for every onRender call on this filter.
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISepiaShader());
		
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
	 * Get the sepia value, range: (0.0f - 2.0f)
	 */
	public float getSepia(){
		return this.sepia;
	}

	@Override
	public Texture getTexture() {
		return this.frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		// Redirects drawing into the frame buffer until end(), so the viewport matches its size.
		frameBuffers[0].begin();

		// setup viewport
        Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
        
        // setup gl state
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		this.shaderPrograms[0].begin();
		
		// Binds to the active texture unit, which u_texture expects to be unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		this.shaderPrograms[0].setUniformf("u_intensity", sepia);
		
		//设置矩阵
		Matrix4 matrix = new Matrix4();
		// A fresh Matrix4 is filled from the same 16 constants on every onRender call.
		matrix.set(colorMatrix);
		this.shaderPrograms[0].setUniformMatrix("u_colorMatrix", matrix);
		
		// Two triangles covering clip space -1..1, with texture coordinates 0..1, uploaded each
		// frame.
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set the sepia
	 * @param sepia, range(0.0f - 2.0f)
	 */
	public void setSepia(float sepia){
		 // Example: 2.5 becomes 2, -1 becomes 0, and 0.8 is kept.
		 if(sepia > 2f){
			 sepia = 2f;
		 } else if(sepia < 0f){
			 sepia = 0f;
		 }
		 
		this.sepia = sepia;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// Only an equal-sized texture is accepted, because the frame buffer cannot change
			// size. Otherwise this returns false and the old source remains.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
