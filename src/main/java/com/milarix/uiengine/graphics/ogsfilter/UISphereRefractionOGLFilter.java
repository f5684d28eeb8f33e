/*
 * Runs a source texture through a sphere refraction shader into a same-sized RGBA4444 framebuffer,
 * whose color texture getTexture returns. The constructor builds the framebuffer, the shader
 * program and a full-screen quad. setSphereRefraction fills in the radius, refractive index,
 * center and aspect ratio. Each onRender sends those fields as uniforms and draws the quad, so any
 * change shows on the next render.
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
import com.milarix.uiengine.shaders.UISphereRefractionShader;

/**
* 球面折射滤镜
 */
public class UISphereRefractionOGLFilter implements UIOGLFilter {
	//球面半径（0.0f~0.5f）
	private float radius;
	//球面折射率
	private float refractiveIndex;
	//折射中心位置
	private float[] center;
	//纹理高宽比
	private float aspectRatio;
	//缓存顶点数据
	private float[] vertices = {
			 1.0f,  1.0f, 0.0f,	   1.0f, 1.0f,
		    -1.0f,  1.0f, 0.0f,	   0.0f, 1.0f,
		    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
		    -1.0f, -1.0f, 0.0f,	   0.0f, 0.0f,
		     1.0f, -1.0f, 0.0f,	   1.0f, 0.0f,
		     1.0f,  1.0f, 0.0f,	   1.0f, 1.0f
	};
	//原始材质
	private Texture originalTexture;

	//帧缓存
	private FrameBuffer frameBuffers[];
	//着色器程序
	private ShaderProgram shaderPrograms[];
	//渲染网格
	private Mesh mesh;

	/**
	 * 创建球面折射滤镜
	 * @param texture 原始纹理
	 */
	public UISphereRefractionOGLFilter(Texture texture) {
		originalTexture = texture;
		originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, originalTexture.getWidth(), originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISphereRefractionShader());

		//构建顶点网格
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 6, 0,
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	@Override
	public void dispose() {
		if(frameBuffers != null) {
			for(FrameBuffer frameBuffer : frameBuffers) {
				frameBuffer.dispose();
			}
		}
		if(mesh != null) {
			mesh.dispose();
		}
	}

	/**
	 * 获取球面半径（0.0f~0.5f）
	 * @return
	 */
	public float getRadius() {
		return radius;
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		// Matching the viewport to the texture, and so to the framebuffer built from it, makes the
		// quad cover every output pixel.
		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		// Blending is off so the shader output replaces the buffer's old contents instead of
		// mixing with them.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		originalTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniformf("u_radius", radius);
		// center must hold at least two floats before the first render; its first two values form
		// the vec2.
		shaderPrograms[0].setUniform2fv("u_center", center, 0, 2);
		shaderPrograms[0].setUniformf("u_aspectRatio", aspectRatio);
		shaderPrograms[0].setUniformf("u_refractiveIndex", refractiveIndex);

		// Six vertices of xyz position plus uv make two triangles spanning clip space -1..1 with
		// UVs 0..1, so the whole texture maps onto the whole buffer.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 根据原始纹理计算高宽比
	 */
	public void setAspectRatio() {
		// Casting first avoids integer division: a 640x480 texture gives 480f/640 = 0.75 instead
		// of 0.
		aspectRatio = (float) originalTexture.getHeight() / originalTexture.getWidth();
	}

	/**
	 * 设置球面中心坐标
	 * @param center
	 */
	public void setCenter(float[] center) {
		this.center = center;
	}

	/**
	 * 设置球面半径（0.0f~0.5f）
	 * @param r
	 */
	public void setRadius(float r) {
		//处理合理范围
		if(r > 0.5f) {
			// Example: 0.7 becomes 0.5 and -0.1 becomes 0.0.
			r = 0.5f;
		}
		else if(r < 0.0f) {
			r = 0.0f;
		}
		radius = r;
	}

	/**
	 * 设置球面折射率
	 * @param refractiveIndex
	 */
	public void setRefractiveIndex(float refractiveIndex) {
		this.refractiveIndex = refractiveIndex;
	}

	/**
	 * 设置球面折射效果
	 * @param radius 折射半径（0.0f~0.5f）
	 * @param refractiveIndex 折射率
	 * @param center 折射中心坐标
	 */
	public void setSphereRefraction(float radius, float refractiveIndex, float[] center) {
		setRadius(radius);
		setRefractiveIndex(refractiveIndex);
		setCenter(center);
		// The aspect ratio is refreshed only here; using the single setters alone leaves it at its
		// last value, 0 initially.
		setAspectRatio();
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Only a same-size texture is accepted, since the framebuffer and aspect ratio came from
		// the old dimensions; otherwise the old texture stays and false is returned.
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
