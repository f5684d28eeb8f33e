/*
 * Converts a source texture to grayscale in one shader pass. onRender draws a full-screen textured
 * quad from the source into a framebuffer sized from the source at construction, and getTexture
 * returns that framebuffer's texture.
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
import com.milarix.uiengine.shaders.UIGrayScaleShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 灰度滤镜
 */
public class UIGrayScaleOGLFilter implements UIOGLFilter {

	private Texture sourceTexture;
	private FrameBuffer passBuffers[];
	private ShaderProgram passShaders[];
	private Mesh quadMesh;
	private float quadVertices[];

	/**
	 * 构造方法
	 * 
	 * @param sourceTexture
	 *            源纹理
	 */
	public UIGrayScaleOGLFilter(Texture sourceTexture) {
		// Six vertices of x, y, z, u, v: two triangles over clip space, with texture corners at 0
		// and 1.
		quadVertices = new float[] { 1f, 1f, 0, 1f, 1f, -1f, 1f, 0, 0, 1f, -1f, -1f, 0, 0, 0, -1f, -1f, 0, 0, 0, 1f,
				-1f, 0, 1f, 0, 1f, 1f, 0, 1f, 1f };
		this.sourceTexture = sourceTexture;
		// Linear filtering for source samples taken between texels.
		this.sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		passBuffers = new FrameBuffer[1];
		passBuffers[0] = new FrameBuffer(Format.RGBA4444, this.sourceTexture.getWidth(), this.sourceTexture.getHeight(),
				false);

		passShaders = new ShaderProgram[1];
		passShaders[0] = UIShaderUtil.getShaderProgram(new UIGrayScaleShader());

		quadMesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3,
				"a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if (null != passBuffers) {
			for (FrameBuffer passBuffer : passBuffers) {
				passBuffer.dispose();
			}
		}
		quadMesh.dispose();
	}

	@Override
	public Texture getTexture() {
		return passBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		passBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		// With blending off the pass overwrites the framebuffer.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		passShaders[0].begin();
		sourceTexture.bind();
		passShaders[0].setUniformi("u_texture", 0);
		// The same vertex data is uploaded on every render.
		quadMesh.setVertices(quadVertices);
		quadMesh.render(passShaders[0], GL20.GL_TRIANGLES, 0, 6);
		passShaders[0].end();

		passBuffers[0].end();
	}

	@Override
	public boolean updateOriginalTexture(Texture sourceTexture) {
		// Rejects a source whose size differs from the framebuffer's, keeping the current source
		// and returning false.
		if (sourceTexture.getWidth() != this.sourceTexture.getWidth()
				|| sourceTexture.getHeight() != this.sourceTexture.getHeight()) {
			return false;
		}

		this.sourceTexture = sourceTexture;

		return true;
	}
}
