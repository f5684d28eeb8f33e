/*
 * Renders a source texture through a false-color shader into a same-sized RGBA4444 frame buffer,
 * passing two colors as vec3 uniforms. setFalseColor must be called before onRender, since both
 * color arrays start null and onRender reads them. getTexture returns the frame buffer texture
 * that onRender fills, and updateOriginalTexture swaps in an equal-sized source.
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
import com.milarix.uiengine.shaders.UIFalseColorShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 假彩色
 */
public class UIFalseColorOGLFilter implements UIOGLFilter {

	// 原图srcTexture
	private Texture texture;
	// 绘制用的四边形网格
	private Mesh mesh;
	// shader
	private ShaderProgram[] shaders;
	// 生成的目标图frameBuffersDst
	private FrameBuffer[] frameBuffers;

	// 映射用的两种颜色
	private float[] firstColor;
	/**
	 * Held by reference; each array needs at least three floats for the uniform upload.
	 */
	private float[] secondColor;

	private float[] vertices = new float[] {
			1, 1, 0, 1, 1, -1, 1, 0, 0, 1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0,
			1, -1, 0, 1, 0, 1, 1, 0, 1, 1 };

	public UIFalseColorOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
		
		shaders = new ShaderProgram[1];
		shaders[0] = UIShaderUtil.getShaderProgram(new UIFalseColorShader());
		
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
	
	@Override
	public Texture getTexture() {
		// The same frame buffer texture is returned each time; its contents come from the latest
		// onRender.
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		// The viewport matches the source size so the quad covers every frame buffer pixel.
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// Blending off lets the output replace the frame buffer contents; it is not re-enabled
		// afterwards.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaders[0].begin();
		texture.bind();
		shaders[0].setUniformi("u_texture", 0);
		// An offset of 0 and a length of 3 upload one vec3 taken from the first three floats of
		// each array.
		shaders[0].setUniform3fv("u_firstColor", firstColor, 0, 3);
		shaders[0].setUniform3fv("u_secondColor", secondColor, 0, 3);
		mesh.setVertices(vertices);
		mesh.render(shaders[0], GL20.GL_TRIANGLES, 0, 6);
		shaders[0].end();
		frameBuffers[0].end();
	}
	
	/**
	 * The arrays are kept, not copied, so later changes by the caller show up on the next render.
	 */
	public void setFalseColor(float[] firstColor, float[] secondColor) {
		this.firstColor = firstColor;
		this.secondColor = secondColor;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture orignalTexture) {
		
		boolean ret = false;
		
		// The frame buffer was sized for the original, so only a texture of equal size replaces
		// it; otherwise false is returned.
		if(orignalTexture.getWidth() == texture.getWidth() && orignalTexture.getHeight() == texture.getHeight()) {
			
			texture = orignalTexture;
			ret = true;
		}
		
		return ret;
	}
}
