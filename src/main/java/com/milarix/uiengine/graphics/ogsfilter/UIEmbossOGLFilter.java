/*
 * Renders a source texture through an emboss shader into a same-sized RGBA4444 frame buffer, whose
 * color texture getTexture exposes. setEmboss turns a pixel distance into texture-space offsets,
 * and setEmbossIntensity rebuilds the 3x3 convolution matrix from baseKernel. Both setters only
 * change fields, and onRender uploads those fields as uniforms on its next call. The source can be
 * swapped with updateOriginalTexture, but only for a texture of equal size.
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
import com.badlogic.gdx.math.Matrix3;
import com.milarix.uiengine.shaders.UIEmbossShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 浮雕
 */
public class UIEmbossOGLFilter implements UIOGLFilter {

	// 原图srcTexture
	private Texture texture;
	// 绘制用的四边形网格
	private Mesh mesh;
	// shader
	private ShaderProgram[] shaders;
	// 生成的目标图frameBuffersDst
	private FrameBuffer[] frameBuffers;

	// 浮雕偏移量
	private float emboss;
	/**
	 * Emboss distance divided by the texture size, giving a step in 0..1 texture coordinates; both
	 * offsets stay 0 until setEmboss runs.
	 */
	private float embossOffsetX;
	private float embossOffsetY;
	// 浮雕强度
	private float intensity = 1f;
	// 图像卷积核
	private float[] baseKernel = new float[] {
			-2f, -1f,  0f,
			-1f,  1f,  1f,
			-0f,  1f,  2f
	};

	/**
	 * convolutionMatrix starts from baseKernel, which matches the default intensity of 1, and
	 * is rebuilt from baseKernel in setEmbossIntensity.
	 */
	private float[] kernel = new float[] {
			0f,  0f,  0f,
			0f,  0f,  0f,
			0f,  0f,  0f
	};
	Matrix3 convolutionMatrix = new Matrix3(baseKernel); 

	/**
	 * Six vertices of x, y, z, u, v form two triangles covering clip space from -1 to 1, with
	 * texture coordinates 0 to 1 on the same corners, so one draw fills the whole frame buffer.
	 */
	private float[] vertices = new float[] {
			1, 1, 0, 1, 1, -1, 1, 0, 0, 1, -1, -1, 0, 0, 0, -1, -1, 0, 0, 0,
			1, -1, 0, 1, 0, 1, 1, 0, 1, 1 };

	public UIEmbossOGLFilter(Texture texture) {
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
		
		shaders = new ShaderProgram[1];
		shaders[0] = UIShaderUtil.getShaderProgram(new UIEmbossShader());
		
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
	
	public float getEmboss() {
		return emboss;
	}
	
	public float getEmbossIntensity() {
		return intensity;
	}
	
	@Override
	public Texture getTexture() {
		// The same frame buffer texture comes back on every call; its contents reflect the latest
		// onRender.
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		// Setting the viewport to the source size maps the full-screen quad onto every frame
		// buffer pixel.
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		// With blending off, the shader output replaces whatever the frame buffer held; blending
		// is left disabled after the call.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaders[0].begin();
		texture.bind();
		shaders[0].setUniformi("u_texture", 0);
		shaders[0].setUniformMatrix("u_convolutionMatrix", convolutionMatrix);
		// These two uniforms receive the texture-space offsets from setEmboss, not pixel sizes.
		shaders[0].setUniformf("u_texWidth", embossOffsetX);
		shaders[0].setUniformf("u_texHeight", embossOffsetY);
		mesh.setVertices(vertices);
		mesh.render(shaders[0], GL20.GL_TRIANGLES, 0, 6);
		shaders[0].end();
		frameBuffers[0].end();
	}
	
	/**
	 * Clamps to 0..5 pixels before converting, so 2 on a 200-pixel-wide texture gives
	 * embossOffsetX 0.01 and 9 is stored as 5.
	 */
	public void setEmboss(float emboss) {
		
		if(emboss > 5f) {
			emboss = 5f;
		} else if(emboss < 0f) {
			emboss = 0f;
		}
		this.emboss = emboss;
		embossOffsetX = this.emboss/texture.getWidth();
		embossOffsetY = this.emboss/texture.getHeight();
	}

	/**
	 * Clamps to 0..4 and scales the six nonzero off-center entries while the center weight stays
	 * 1, so intensity 2 turns -2 into -4 and 2 into 4; Matrix3.set then copies the array into
	 * convolutionMatrix.
	 */
	public void setEmbossIntensity(float intensity) {
		
		if(intensity > 4f) {
			intensity = 4f;
		} else if(intensity < 0f) {
			intensity = 0f;
		}
		this.intensity = intensity;
		kernel[0] = this.intensity*baseKernel[0];
		kernel[1] = this.intensity*baseKernel[1];
		kernel[2] = baseKernel[2];
		kernel[3] = this.intensity*baseKernel[3];
		kernel[4] = baseKernel[4];
		kernel[5] = this.intensity*baseKernel[5];
		kernel[6] = baseKernel[6];
		kernel[7] = this.intensity*baseKernel[7];
		kernel[8] = this.intensity*baseKernel[8];
		convolutionMatrix.set(kernel);
	}
	
	
	@Override
	public boolean updateOriginalTexture(Texture orignalTexture) {
		
		boolean ret = false;
		
		// Only a texture of the same size is accepted, because the frame buffer and offsets were
		// sized for the original; otherwise the old source stays and false is returned.
		if(orignalTexture.getWidth() == texture.getWidth() && orignalTexture.getHeight() == texture.getHeight()) {
			
			texture = orignalTexture;
			ret = true;
		}
		
		return ret;
	}
}
