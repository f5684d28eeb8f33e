/*
 * Runs a source texture through a swirl shader into a same-sized RGBA4444 framebuffer, whose color
 * texture getTexture returns. setSwirl or the single setters store radius, angle and center. Each
 * onRender sends these as uniforms and draws a full-screen quad. Radius and angle are 0 until set,
 * and center must be supplied before the first render.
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
import com.milarix.uiengine.shaders.UISwirlShader;

/**
* 旋转滤镜
 */
public class UISwirlOGLFilter implements UIOGLFilter {
	//旋转范围
	private float radius;
	//旋转角度（0.0f~2.0f）
	private float angle;
	//旋转中心点
	private float[] center;
	//顶点数据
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
	 * 创建旋转滤镜
	 * @param originalTexture 原始材质
	 */
	public UISwirlOGLFilter(Texture originalTexture) {
		this.originalTexture = originalTexture;

		// Linear filtering lets lookups between texel centers blend neighbours rather than snap to
		// one.
		this.originalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		//创建帧缓存
		frameBuffers = new FrameBuffer[1];
		// The framebuffer has the same size as the source and no depth attachment; the viewport in
		// onRender relies on this match.
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

		//创建顶点着色器
		shaderPrograms = new ShaderProgram[1];
		shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UISwirlShader());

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
	 * 获取旋转角度（0.0f~2.0f）
	 * @return
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * 获取旋转范围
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

		Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
		// With blending off, the drawn quad overwrites the buffer rather than mixing with the
		// previous frame.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		shaderPrograms[0].begin();
		originalTexture.bind();
		shaderPrograms[0].setUniformi("u_texture", 0);
		shaderPrograms[0].setUniformf("u_radius", radius);
		shaderPrograms[0].setUniform2fv("u_center", center, 0, 2);
		// setAngle has already clamped angle to 0..2; radius is sent unclamped.
		shaderPrograms[0].setUniformf("u_angle", angle);
		// The quad is re-uploaded each render: six vertices of xyz plus uv, two triangles covering
		// clip space with UVs 0..1.
		mesh.setVertices(vertices);
		mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
		shaderPrograms[0].end();

		frameBuffers[0].end();
	}

	/**
	 * 设置旋转角度（0.0f~2.0f）
	 * @param angle
	 */
	public void setAngle(float angle) {
		//处理合理范围
		if(angle > 2.0f) {
			// Example: 2.5 becomes 2.0 and -1 becomes 0.0.
			angle = 2.0f;
		}
		else if(angle < 0.0f) {
			angle = 0.0f;
		}
		this.angle = angle;
	}

	/**
	 * 设置旋转中心坐标
	 * @param center
	 */
	public void setCenter(float[] center) {
		// Keeps the caller's array itself, so later edits to it appear on the next render.
		this.center = center;
	}

	/**
	 * 设置旋转范围
	 * @param r
	 */
	public void setRadius(float r) {
		this.radius = r;
	}

	/**
	 * 设置旋转效果
	 * @param radius 旋转范围
	 * @param angle 旋转角度（0.0f~2.0f）
	 * @param center 旋转中心坐标
	 */
	public void setSwirl(float radius, float angle, float[] center) {
		setRadius(radius);
		setAngle(angle);
		setCenter(center);
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// Only a texture with the same width and height is accepted, because the framebuffer was
		// sized from the old one; otherwise nothing changes and false is returned.
		if(texture.getWidth() == originalTexture.getWidth() && texture.getHeight() == originalTexture.getHeight()) {
			originalTexture = texture;
			return true;
		}
		return false;
	}
}
