/*
 * Draws the source texture through a shader into an off-screen frame buffer of the same size,
 * passing three channel weights derived from one rgb value. setRGB clamps that value and
 * precomputes red, green and blue. onRender sends them as uniforms, and getTexture returns the
 * frame buffer's color texture.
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
import com.milarix.uiengine.shaders.UIRGBShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIRGBOGLFilter implements UIOGLFilter {
	/**
	 * Kept only for getRGB. The shader receives the derived red, green and blue instead. All four
	 * are 0 until setRGB runs.
	 */
	private float rgb;
	private float red;
	private float green;
	private float blue;
	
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
	
	public UIRGBOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		this.frameBuffers = new FrameBuffer[1];
		// Fixed to the source size, with no depth buffer. updateOriginalTexture relies on this
		// fixed size.
		this.frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, texture.getWidth(), texture.getHeight(), false);
		
		this.shaderPrograms = new ShaderProgram[1];
		this.shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIRGBShader());
		
		// Six non-indexed vertices of 5 floats each (3 position, 2 texture coordinate), matching
		// the vertices array. The attribute names must match the shader's inputs.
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
	 * Get the rgb value, range: (0.0 - 1.0f)
	 */
	public float getRGB(){
		return this.rgb;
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
		
		// bind() uses the active texture unit, which u_texture is set to expect as unit 0.
		this.texture.bind();
		this.shaderPrograms[0].setUniformi("u_texture", 0);
		this.shaderPrograms[0].setUniformf("u_red", red);
		this.shaderPrograms[0].setUniformf("u_green", green);
		this.shaderPrograms[0].setUniformf("u_blue", blue);
		this.mesh.setVertices(vertices);
		this.mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		this.shaderPrograms[0].end();

		frameBuffers[0].end();
	}
	
	/**
	 * Set the rgb
	 * @param rgb, range: 0.0 - 1.0f
	 */
	public void setRGB(float rgb){
		if(rgb < 0f){
			rgb = 0f;
		} else if(rgb > 1){
			rgb = 1f;
		}
		this.rgb = rgb;

		// Example: rgb 0 gives red 1 and rgb 0.25 gives red 0.5. From rgb 0.5 upward the result is
		// 0 or below, so it is clamped to 0.
		this.red = 1f - rgb * 2;
		if(this.red < 0){
			this.red = 0;
		}

		// Peaks at 1 when rgb is 0.5 and falls to about 0 at both ends. For example, rgb 0.25
		// gives about 0.707.
		this.green = (float) Math.sin(rgb * Math.PI);

		// Mirrors red: it is 0 up to rgb 0.5, then rises to 1 at rgb 1. For example, rgb 0.75
		// gives 0.5.
		this.blue = rgb * 2 - 1;
		if(this.blue < 0){
			this.blue = 0;
		}
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// must be the same size
		if((texture.getWidth() == this.texture.getWidth()) && 
			(texture.getHeight() == this.texture.getHeight())) {
			// The frame buffer was sized from the first texture, so only an equal-sized texture is
			// accepted. On a mismatch the old source stays in use.
			this.texture = texture;
			return true;
		}

		return false;
	}

}
