/*
 * Renders a source texture through a gamma shader into a same-sized RGBA4444 frame buffer, passing
 * the clamped gamma value as a uniform. setGamma only stores the value, used on the next onRender.
 * getTexture returns the frame buffer texture holding that output, and updateOriginalTexture
 * accepts only an equal-sized replacement source.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIGammaShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 伽马校正
 */
public class UIGammaOGLFilter implements UIOGLFilter {

	// 原图srcTexture
	private Texture texture;
	// 绘制用的四边形网格
	private Mesh mesh;
	// shader
	private ShaderProgram[] shaders;
	// 生成的目标图frameBuffersDst
	private FrameBuffer[] frameBuffers;

	// 伽马校正度
	private float gamma;

	/**
	 * Six x, y, z, u, v vertices form two clip-space triangles with texture coordinates 0 to 1, so
	 * one draw fills the target.
	 */
	private float[] vertices = new float[] {
			1, 1, 0, 1, 1, -1, 1, 0, 0, 1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0,
			1, -1, 0, 1, 0, 1, 1, 0, 1, 1 };

	public UIGammaOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
		
		shaders = new ShaderProgram[1];
		shaders[0] = UIShaderUtil.getShaderProgram(new UIGammaShader());
		
		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		
		if(frameBuffers != null) {
			for(FrameBuffer frameBuffer: frameBuffers) {
				frameBuffer.dispose();
			}
		}
		
		if(mesh != null) {
			mesh.dispose();
		}
	}
	
	public float getGamma() {
		return gamma;
	}
	
	@Override
	public Texture getTexture() {
		// Returns the same frame buffer texture each call, updated by each onRender.
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		// A viewport of the source size maps the quad onto every frame buffer pixel.
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending off makes the output overwrite the frame buffer; blending stays off after the
		// call.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaders[0].begin();
		texture.bind();
		shaders[0].setUniformi("u_texture", 0);
		// The uniform is 0 until setGamma is first called.
		shaders[0].setUniformf("u_gamma", gamma);
		mesh.setVertices(vertices);
		mesh.render(shaders[0], GL20.GL_TRIANGLES, 0, 6);
		shaders[0].end();
		frameBuffers[0].end();
	}
	
	/**
	 * Clamps to 0.1..5, so 0 is stored as 0.1 and 7 as 5.
	 */
	public void setGamma(float gamma) {
		
		if(gamma > 5f) {
			gamma = 5f;
		} else if(gamma < 0.1f) {
			gamma = 0.1f;
		}
		this.gamma = gamma;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture orignalTexture) {
		
		boolean ret = false;
		
		// Only a texture with the original size is accepted, since the frame buffer matches it;
		// otherwise false is returned and the old source is kept.
		if(orignalTexture.getWidth() == texture.getWidth() && orignalTexture.getHeight() == texture.getHeight()) {
			
			texture = orignalTexture;
			ret = true;
		}
		
		return ret;
	}
}
