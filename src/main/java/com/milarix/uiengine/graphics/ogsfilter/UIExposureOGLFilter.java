/*
 * Renders a source texture through an exposure shader into a same-sized RGBA4444 frame buffer,
 * passing the clamped exposure value as a uniform. setExposure only stores the value, which takes
 * effect on the next onRender. getTexture returns the frame buffer's color texture holding that
 * result.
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
import com.milarix.uiengine.shaders.UIExposureShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 曝光
 */
public class UIExposureOGLFilter implements UIOGLFilter {

	// 原图srcTexture
	private Texture texture;
	// 绘制用的四边形网格
	private Mesh mesh;
	// shader
	private ShaderProgram[] shaders;
	// 生成的目标图frameBuffersDst
	private FrameBuffer[] frameBuffers;

	// 曝光强度
	private float exposure;

	/**
	 * Six x, y, z, u, v vertices form two triangles covering clip space, with texture coordinates
	 * 0 to 1, so one draw covers the whole target.
	 */
	private float[] vertices = new float[] {
			1, 1, 0, 1, 1, -1, 1, 0, 0, 1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0,
			1, -1, 0, 1, 0, 1, 1, 0, 1, 1 };

	public UIExposureOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
		
		shaders = new ShaderProgram[1];
		shaders[0] = UIShaderUtil.getShaderProgram(new UIExposureShader());
		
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
	
	public float getExposure() {
		return exposure;
	}
	
	@Override
	public Texture getTexture() {
		// Returns the same frame buffer texture each call; it shows the output of the latest
		// onRender.
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		// Matching the viewport to the source size maps the quad onto every frame buffer pixel.
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending off makes the output overwrite the frame buffer; it stays off after the call
		// returns.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaders[0].begin();
		texture.bind();
		shaders[0].setUniformi("u_texture", 0);
		// The uniform is 0 until setExposure is first called.
		shaders[0].setUniformf("u_exposure", exposure);
		mesh.setVertices(vertices);
		mesh.render(shaders[0], GL20.GL_TRIANGLES, 0, 6);
		shaders[0].end();
		frameBuffers[0].end();
	}
	
	/**
	 * Clamps to -2.5..2.5, so 3 is stored as 2.5 and -4 as -2.5.
	 */
	public void setExposure(float exposure) {
		
		if(exposure > 2.5f) {
			exposure = 2.5f;
		} else if(exposure < -2.5f) {
			exposure = -2.5f;
		}
		this.exposure = exposure;
	}

	@Override
	public boolean updateOriginalTexture(Texture orignalTexture) {
		
		boolean ret = false;
		
		// Only equal-sized textures are taken because the frame buffer was built for the original
		// size; otherwise false is returned and the old source remains.
		if(orignalTexture.getWidth() == texture.getWidth() && orignalTexture.getHeight() == texture.getHeight()) {
			
			texture = orignalTexture;
			ret = true;
		}
		
		return ret;
	}
}
