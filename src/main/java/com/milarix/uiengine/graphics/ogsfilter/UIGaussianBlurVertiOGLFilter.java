/*
 * Runs a single vertical Gaussian blur pass. onRender derives normalized tap weights and offsets
 * from sigma, then draws a full-screen quad through a vertical-blur shader from the source texture
 * into one framebuffer, whose texture getTexture returns. setBlur maps a clamped 0–1 amount to
 * sigma for the next onRender. The framebuffer takes the source's size at construction, and only
 * sources of that size are accepted later.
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
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.shaders.UIGaussianBlurVertiShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 垂直高斯模糊
 */
public class UIGaussianBlurVertiOGLFilter implements UIOGLFilter {

	private Texture sourceTexture;
	private FrameBuffer passBuffers[];
	private ShaderProgram passShaders[];
	private Mesh quadMesh;
	private float quadVertices[];

	/**
	 * 高斯分布的标准差
	 */
	private float sigma = 1;
	/**
	 * 采样半径与标准差的比值
	 */
	private float radiusFactor = 2;
	/**
	 * 最大核大小
	 */
	private float maxSize = 16;

	/**
	 * 模糊值为1时对应的标准差
	 */
	private float maxBlur;

	private float blurAmount;

	/**
	 * 构造方法
	 * 
	 * @param sourceTexture
	 *            源纹理
	 */
	public UIGaussianBlurVertiOGLFilter(Texture sourceTexture) {
		// (16-1)*2/2 = 15: at full blur, sigma 15 gives 30*... taps capped at 16, matching the
		// 16-float arrays below.
		this.maxBlur = (maxSize * sigma - 1) * 2 / radiusFactor;

		quadVertices = new float[] { 1f, 1f, 0, -1f, 1f, 0, -1f, -1f, 0, -1f, -1f, 0, 1f, -1f, 0, 1f, 1f, 0 };
		this.sourceTexture = sourceTexture;
		// Needed because merged taps sample between two texels and rely on linear interpolation.
		this.sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		passBuffers = new FrameBuffer[1];
		passBuffers[0] = new FrameBuffer(Format.RGBA4444, this.sourceTexture.getWidth(), this.sourceTexture.getHeight(),
				false);

		passShaders = new ShaderProgram[1];
		passShaders[0] = UIShaderUtil.getShaderProgram(new UIGaussianBlurVertiShader());

		quadMesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, new VertexAttribute(Usage.Position, 3,
				"a_position"));
	}

	@Override
	public void dispose() {
		if (null != passBuffers) {
			passBuffers[0].dispose();
			passBuffers[0] = null;
		}
		if (null != quadMesh) {
			quadMesh.dispose();
			quadMesh = null;
		}
	}

	/**
	 * 获取模糊值
	 * 
	 * @return 模糊值
	 */
	public float getBlur() {
		return blurAmount;
	}

	@Override
	public Texture getTexture() {
		return passBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		int i, _size, _range;
		int _o[];
		float _f[];

		float _offsetX[] = new float[16];
		float _offsetY[] = new float[16];
		float _weights[] = new float[16];

		// Kernel size in texels; blur 0 makes sigma 0, leaving one tap of weight 1, so the pass
		// copies the source.
		_size = (int) (sigma * radiusFactor);

		_o = new int[_size + 1];
		_f = new float[_size + 1];

		if (0 != sigma) {
			for (i = 0; i <= _size; i++) {
				_o[i] = i;
				_f[i] = (float) (Math.pow(Math.E, -i * i / (2 * sigma * sigma)) / Math.sqrt(2 * Math.PI * sigma
						* sigma));
			}
		} else {
			_o[0] = 0;
			_f[0] = 1.0f;
		}

		// Taps after pairing neighbours: size 4 gives 3, size 5 gives 4 (the last texel left
		// unpaired).
		if (_size % 2 == 0) {
			_range = _size / 2 + 1;
		} else {
			_range = _size / 2 + 1 + 1;
		}

		float offsets[] = new float[_range];
		float weights[] = new float[_range];

		offsets[0] = _o[0];
		weights[0] = _f[0];

		float _weightSum = weights[0] + 0;

		// 相邻两个采样点合并为一次线性插值采样
		for (i = 1; i < _range; i++) {
			int _f0 = 2 * i - 1;
			int _f1 = 2 * i;

			if (_f1 >= (_size + 1)) {
				weights[i] = _f[_f0];
				offsets[i] = _o[_f0];
			} else {
				weights[i] = _f[_f0] + _f[_f1];

				// Offset lands between the two texels in proportion to their weights, so one
				// linear fetch returns their weighted sum.
				offsets[i] = (_f[_f0] * _o[_f0] + _f[_f1] * _o[_f1]) / weights[i];
			}

			// Doubled because each non-centre tap covers both sides of the centre.
			_weightSum += 2 * weights[i];
		}

		for (i = 0; i < _range; i++) {
			weights[i] = weights[i] / _weightSum;
		}

		for (i = 0; i < _range; i++) {
			_offsetX[i] = offsets[i] / sourceTexture.getWidth();
			// Only the height-based offsets feed this vertical pass.
			_offsetY[i] = offsets[i] / sourceTexture.getHeight();
			_weights[i] = weights[i];
		}

		Matrix4 offsetMatrixX = new Matrix4();
		Matrix4 offsetMatrixY = new Matrix4();
		Matrix4 weightMatrix = new Matrix4();

		offsetMatrixX.set(_offsetX);
		offsetMatrixY.set(_offsetY);
		weightMatrix.set(_weights);

		// vertical
		passBuffers[0].begin();

		Gdx.gl20.glViewport(0, 0, this.sourceTexture.getWidth(), this.sourceTexture.getHeight());
		// Blending off, so the output replaces the framebuffer's contents.
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

		passShaders[0].begin();
		this.sourceTexture.bind();
		passShaders[0].setUniformi("u_texture", 0);
		passShaders[0].setUniformMatrix("u_offsetMatrix1", offsetMatrixY);
		passShaders[0].setUniformMatrix("u_weightMatrix1", weightMatrix);
		passShaders[0].setUniformi("u_range", _range);
		quadMesh.setVertices(quadVertices);
		quadMesh.render(passShaders[0], GL20.GL_TRIANGLES, 0, 6);
		passShaders[0].end();

		passBuffers[0].end();
	}

	public void setBlur(float blurValue) {
		if (blurValue > 1.0f) {
			blurAmount = 1.0f;
		} else if (blurValue < 0) {
			blurAmount = 0;
		} else {
			blurAmount = blurValue;
		}

		sigma = blurAmount * maxBlur;
	}

	@Override
	public boolean updateOriginalTexture(Texture sourceTexture) {
		if (sourceTexture.getWidth() != this.sourceTexture.getWidth()
				|| sourceTexture.getHeight() != this.sourceTexture.getHeight()) {
			return false;
		}

		// Buffer sizes are fixed at construction, hence the size check above.
		this.sourceTexture = sourceTexture;

		return true;
	}
}
