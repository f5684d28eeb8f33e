/*
 * Renders a source texture through a vignette shader into a same-sized RGBA4444 framebuffer, whose
 * color texture getTexture returns. setVignette stores the center, the color and the start and end
 * radii. Each onRender sends them as uniforms and draws a full-screen quad. Center and color must
 * be set before the first render, since onRender reads two and three floats from them.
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
import com.milarix.uiengine.shaders.UIVignetteShader;

/**
* 晕影滤镜
 */
public class UIVignetteOGLFilter implements UIOGLFilter {
	//晕影中心
	private float[] vignetteCenter;
	//晕影颜色
	private float[] vignetteColor;
	//晕影起始半径
	private float vignetteStart;
	//晕影结束半径
	private float vignetteEnd;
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
	 * 创建晕影滤镜
	 * @param originalTexture 原始材质
	 */
	public UIVignetteOGLFilter(Texture originalTexture) {
		this.originalTexture = originalTexture;
		this.originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		// The framebuffer is sized like the source so the viewport set in onRender covers it
		// exactly.
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIVignetteShader());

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
			// Nulling the mesh lets a second dispose skip it.
			mesh = null;
		}
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	/**
	 * 获取晕影起始半径
	 * @return
	 */
	public float getVignetteStart() {
		return vignetteStart;
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		// Blending is off, so the vignetted image replaces the buffer rather than mixing with its
		// old contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		originalTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniform2fv("u_vignetteCenter", vignetteCenter, 0, 2);
		// Three floats are read from the color array as one vec3, so the array needs at least
		// three entries.
		shaderPrograms[0].setUniform3fv("u_vignetteColor", vignetteColor, 0, 3);
		shaderPrograms[0].setUniformf("u_vignetteStart", vignetteStart);
		shaderPrograms[0].setUniformf("u_vignetteEnd", vignetteEnd);

		// Six interleaved vertices, xyz plus uv, form two triangles spanning clip space with UVs
		// 0..1.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置晕影
	 * @param center 晕影中心坐标
	 * @param color 晕影颜色
	 * @param start 晕影起始半径
	 * @param end 晕影结束半径
	 */
	public void setVignette(float[] center, float[] color, float start, float end) {
		vignetteCenter = center;
		// Both arrays are kept by reference, so the caller's later edits take effect on the next
		// render.
		vignetteColor = color;
		//处理合理范围
		if(start > 1.0f) {
			// Example: 1.3 becomes 1.0 and -0.2 becomes 0.0.
			start = 1.0f;
		}
		else if(start < 0.0f) {
			start = 0.0f;
		}
		vignetteStart = start;

		//处理合理范围
		if(end > 1.0f) {
			// Each radius is clamped on its own; start and end are stored in the order given.
			end = 1.0f;
		}
		else if(end < 0.0f) {
			end = 0.0f;
		}
		vignetteEnd = end;
	}

	/**
	 * 设置晕影起始半径
	 * @param start 晕影起始半径
	 */
	public void setVignetteStart(float start) {
		//处理合理范围
		if(start > 1.0f) {
			start = 1.0f;
		}
		else if(start < 0.0f) {
			start = 0.0f;
		}
		vignetteStart = start;
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Only a same-size texture replaces the source, because the framebuffer was built for the
		// old size; otherwise false is returned and nothing changes.
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
