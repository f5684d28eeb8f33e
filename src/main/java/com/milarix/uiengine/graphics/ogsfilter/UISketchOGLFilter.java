/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size,
 * passing horizontal and vertical texel offsets. The setter clamps a value to 0..5 and precomputes
 * both offsets from it and the current source size. onRender only sends those stored offsets, and
 * getTexture returns the frame buffer's color texture.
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
import com.milarix.uiengine.shaders.UISketchShader;

public class UISketchOGLFilter implements UIOGLFilter {
	/**
	 * Kept within 0..5 by the setter and read back by the getter. onRender uses only the offsets
	 * derived from it.
	 */
	private float convolutionMatrix;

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
	/**
	 * Both offsets are 0 until set3x3_ConvolutionMatrix runs, and they are recomputed only there.
	 */
	private float texWidthOffset;
	private float texHeightOffset;
	
	public UISketchOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Fixed to the source size, with no depth buffer. The precomputed offsets also depend on
		// this size.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISketchShader());
		
		// Six non-indexed vertices of 3 position and 2 texture-coordinate floats.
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
	 * Get the 3x3_ConvolutionMatrix value
	 */
	public float get3x3_ConvolutionMatrix(){
		return this.convolutionMatrix;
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
		// Binds to the active unit, which u_texture expects to be unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		// These are the values stored by the setter, not the raw setter value.
		this.shaderPrograms[0].setUniformf("u_texWidth", texWidthOffset);
		this.shaderPrograms[0].setUniformf("u_texHeight", texHeightOffset);
		
		// Re-uploads the full-screen quad, with positions -1..1 and texture coordinates 0..1.
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set the 3x3_ConvolutionMatrix
	 * @param threeX3_ConvolutionMatrix, valid rang: 0.0 - 5.0
	 */
	public void set3x3_ConvolutionMatrix(float threeX3_ConvolutionMatrix){
		 // Example: 7 becomes 5, -2 becomes 0, and 2 is kept.
		 if(threeX3_ConvolutionMatrix > 5f){
			 threeX3_ConvolutionMatrix = 5f;
		 } else if(threeX3_ConvolutionMatrix < 0f){
			 threeX3_ConvolutionMatrix = 0f;
		 }
		 this.convolutionMatrix = threeX3_ConvolutionMatrix;
		 // Example: 2 on a 512 by 256 source gives 2 / 512 = 0.00390625 and 2 / 256 = 0.0078125.
		 // The division is in float because the field is a float.
		 this.texWidthOffset = this.convolutionMatrix / texture.getWidth();
		 this.texHeightOffset = this.convolutionMatrix / texture.getHeight();
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// An equal size keeps the stored offsets correct, so they are not recomputed when the
			// source changes.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
