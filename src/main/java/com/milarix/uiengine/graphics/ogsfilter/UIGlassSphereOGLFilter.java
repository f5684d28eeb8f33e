/*
 * Renders a glass-sphere lens over a source texture in one pass into a framebuffer, passing
 * radius, refractive index, centre and aspect ratio to the shader as uniforms. setGlassSphere sets
 * all four in one call; the centre must be set before onRender, since it is sent as two floats.
 * getTexture returns the framebuffer texture, which holds the result after onRender.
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
import com.milarix.uiengine.shaders.UIGlassSphereShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 玻璃球效果
 */
public class UIGlassSphereOGLFilter implements UIOGLFilter {

	/**
	 * Lens centre; onRender reads its first two elements.
	 */
	private float[] center;
	private float radius;
	private float refractiveIndex;
	/**
	 * Height divided by width of the source, e.g. 480/640 = 0.75.
	 */
	private float aspectRatio;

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
	public UIGlassSphereOGLFilter(Texture sourceTexture) {
		// Six vertices of five floats each (x, y, z, u, v), two triangles covering clip space with
		// texture coordinates 0..1 at the corners.
		quadVertices = new float[] { 1f, 1f, 0, 1f, 1f, -1f, 1f, 0, 0, 1f, -1f, -1f, 0, 0, 0, -1f, -1f, 0, 0, 0, 1f,
				-1f, 0, 1f, 0, 1f, 1f, 0, 1f, 1f };
		this.sourceTexture = sourceTexture;
		this.sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		passBuffers = new FrameBuffer[1];
		passBuffers[0] = new FrameBuffer(Format.RGBA4444, this.sourceTexture.getWidth(), this.sourceTexture.getHeight(),
				false);

		passShaders = new ShaderProgram[1];
		passShaders[0] = UIShaderUtil.getShaderProgram(new UIGlassSphereShader());

		// Layout matches quadVertices: 3 position floats then 2 texture-coordinate floats per
		// vertex.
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

	/**
	 * 获取透镜半径
	 * 
	 * @return 半径
	 */
	public float getRadius() {
		return radius;
	}

	@Override
	public Texture getTexture() {
		return passBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		passBuffers[0].begin();

		// Viewport matches the framebuffer, which was sized from the source.
		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		passShaders[0].begin();
		sourceTexture.bind();
		passShaders[0].setUniformi("u_texture", 0);
		passShaders[0].setUniformf("u_radius", radius);
		passShaders[0].setUniformf("u_refractiveIndex", refractiveIndex);
		// Throws if center is unset or shorter than two floats.
		passShaders[0].setUniform2fv("u_center", center, 0, 2);
		passShaders[0].setUniformf("u_aspectRatio", aspectRatio);
		quadMesh.setVertices(quadVertices);
		quadMesh.render(passShaders[0], GL20.GL_TRIANGLES, 0, 6);
		passShaders[0].end();

		passBuffers[0].end();
	}

	/**
	 * 根据源纹理高宽比设置透镜高宽比
	 */
	public void setAspectRatio() {
		// Cast to float first; integer division would give 0 for any landscape texture.
		aspectRatio = (float) sourceTexture.getHeight() / sourceTexture.getWidth();
	}

	/**
	 * 设置透镜中心点
	 * 
	 * @param center
	 *            中心点坐标
	 */
	public void setCenter(float[] center) {
		this.center = center;
	}

	/**
	 * 设置玻璃球效果
	 * 
	 * @param radius
	 *            半径(0~0.5)
	 * @param refractiveIndex
	 *            折光指数
	 * @param center
	 *            球心坐标
	 */
	public void setGlassSphere(float radius, float refractiveIndex, float[] center) {
		setRadius(radius);
		setRefractiveIndex(refractiveIndex);
		setCenter(center);
		// Run last so the ratio reflects the current source.
		setAspectRatio();
	}

	/**
	 * 设置透镜半径
	 * 
	 * @param radius
	 *            半径
	 */
	public void setRadius(float radius) {
		// Values outside 0..0.5 are clamped, e.g. 0.8 becomes 0.5 and -1 becomes 0.
		if (radius > 0.5f) {
			radius = 0.5f;
		} else if (radius < 0f) {
			radius = 0f;
		}

		this.radius = radius;
	}

	/**
	 * 设置折光指数
	 * 
	 * @param refractiveIndex
	 *            折光指数
	 */
	public void setRefractiveIndex(float refractiveIndex) {
		// No range check; the value is passed to the shader as is.
		this.refractiveIndex = refractiveIndex;
	}

	@Override
	public boolean updateOriginalTexture(Texture sourceTexture) {
		// The framebuffer size is fixed, so only a same-sized source is accepted; the aspect ratio
		// then stays valid.
		if (sourceTexture.getWidth() != this.sourceTexture.getWidth()
				|| sourceTexture.getHeight() != this.sourceTexture.getHeight()) {
			return false;
		}

		this.sourceTexture = sourceTexture;

		return true;
	}
}
