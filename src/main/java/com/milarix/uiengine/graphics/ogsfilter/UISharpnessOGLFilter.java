/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size. It
 * passes a sharpness value clamped to -4..4 along with the size of one texel. The constructor
 * allocates the frame buffer, shader program and quad mesh. onRender draws, and getTexture returns
 * the frame buffer's color texture.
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
import com.milarix.uiengine.shaders.UIShaderUtil;
import com.milarix.uiengine.shaders.UISharpnessShader;

public class UISharpnessOGLFilter implements UIOGLFilter {
	/**
	 * Starts at 0 and is kept within -4..4 by setSharpness, its only writer.
	 */
	private float sharpness;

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
	
	public UISharpnessOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Sized from the source once, with no depth buffer. Every later source must share this
		// size.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISharpnessShader());
		
		// Six vertices of 5 floats (3 position, 2 texture coordinate). The attribute names must
		// match the shader's inputs.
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
	 * Get the sharpness value
	 */
	public float getSharpness(){
		return this.sharpness;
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
		// Binds to the active texture unit, matching u_texture set to unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		this.shaderPrograms[0].setUniformf("u_sharpness", sharpness);
		// Example: a 256-wide, 128-high source gives 1 / 256 = 0.00390625 and 1 / 128 = 0.0078125,
		// one texel each way in texture coordinates. The cast forces float division; integer 1 /
		// 256 would be 0.
		this.shaderPrograms[0].setUniformf("u_imageWidthFactor", 1 / (float)texture.getWidth());
		this.shaderPrograms[0].setUniformf("u_imageHeightFactor", 1 / (float)texture.getHeight());
		
		// Uploads two triangles covering clip space -1..1 each frame.
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set the sharpness
	 * @param sharpness, valid value:(-4.0 - 4.0)
	 */
	public void setSharpness(float sharpness){
		 // Example: 5 becomes 4, -6 becomes -4, and 1.5 is kept.
		 if(sharpness > 4){
			 sharpness = 4;
		 } else if(sharpness < -4f){
			 sharpness = -4f;
		 }
		 this.sharpness = sharpness;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// The frame buffer and texel factors assume the original size, so a mismatch returns
			// false and keeps the old source.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
