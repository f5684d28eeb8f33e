/*
 * Blurs a source texture with Gaussian weights in one shader pass into a same-sized RGBA4444 frame
 * buffer. setBlur maps 0..1 onto sigma. Each onRender builds taps from sigma, merges adjacent taps
 * beyond the center into pairs, and normalizes the weights. It then packs offsets and weights into
 * two 16-slot Matrix4 uniforms plus a tap count.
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
import com.milarix.uiengine.shaders.UIGaussianBlurHorizShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 横向高斯模糊
 */
public class UIGaussianBlurHorizOGLFilter implements UIOGLFilter {

	// 原图srcTexture
	private Texture texture;
	// 绘制用的四边形网格
	private Mesh mesh;
	// shader
	private ShaderProgram[] shaders;
	// 生成的目标图frameBuffersDst
	private FrameBuffer[] frameBuffers;

	// 模糊强度
	private  float blur;
	/**
	 * Until setBlur runs, sigma stays 1 while getBlur reports 0.
	 */
	private  float sigma = 1.0f;//高斯分布的标准差，越大越模糊
	private  float rangeScale = 2.0f;//用来计算采样个数的。越大采样个数越多。

	/**
	 * With rangeScale 2, the largest sigma is (16 - 1) * 2 / 2 = 15, which keeps the merged tap
	 * count within the 16 matrix slots.
	 */
	private  float tapCount = 16.0f;
	// 最大的sigma
	private  float maxBlur = (tapCount * 1.0f - 1.0f) * 2.0f / rangeScale;

	/**
	 * Six x, y, z positions form two triangles covering clip space; no texture coordinates are
	 * supplied.
	 */
	private float[] vertices = new float[] {
			1, 1, 0, -1, 1, 0, -1, -1, 0, -1, -1, 0, 1, -1, 0, 1, 1, 0 };

	public UIGaussianBlurHorizOGLFilter(Texture texture) {
		this.sigma = 1.0f;
		this.rangeScale = 2.0f;
		this.tapCount = 16.0f;
		this.maxBlur = (tapCount * 1.0f - 1.0f) * 2.0f / rangeScale;
		
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Format.RGBA4444, this.texture.getWidth(), this.texture.getHeight(), false);
		
		shaders = new ShaderProgram[1];
		shaders[0] = UIShaderUtil.getShaderProgram(new UIGaussianBlurHorizShader());
		
		mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
				new VertexAttribute(Usage.Position, 3, "a_position"));
	}

	@Override
	public void dispose() {
		if (frameBuffers != null) {
			frameBuffers[0].dispose();
			frameBuffers[0] = null;
		}
		mesh.dispose();
	}
	
	public float getBlur() {
		return blur;
	}
	
	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		// Sixteen entries match a Matrix4's values; tmp never exceeds 16 because blur is clamped
		// to 1.
		float[] offsetX = new float[16];
		float[] offsetY = new float[16];
		float[] weight = new float[16];

		// There are n one-sided taps at offsets 0..n-1, so sigma 1 gives (int)(1 * 2) + 1 = 3
		// taps.
		int n = (int)(sigma * rangeScale);
		n ++;
		
		int[] offset = new int[n];
		float[] widghts = new float[n];
		float sum = 0;

		if(0.0f != sigma) {
			for(int i = 0; i < n; i ++) {
				offset[i] = i;
				// Normal density at distance i; for sigma 1 the weights are about 0.399, 0.242 and
				// 0.054.
				widghts[i] = (float) (Math.pow(Math.E, -i * i / (2 * sigma * sigma)) / Math.sqrt(2*Math.PI*sigma*sigma));
			}
		} else {
			// Sigma 0, from blur 0, leaves one center tap of weight 1, so the pass copies the
			// source.
			offset[0] = 0;
			widghts[0] = 1.0f;
		}
		
		// 除中心点外，相邻两个采样合并为一次采样
		int tmp;
		// The center plus pairs gives 1 + (n - 1) / 2 samples for odd n, and even n adds one for
		// the lone last tap: n 3 gives 2, n 4 gives 3, and sigma 15 gives n 31 and 16.
		if((n - 1) % 2 == 0) {
			tmp = ((n - 1)/2) + 1;
		} else {
			tmp = ((n - 1)/2) + 1 + 1;
		}

		float[] _offset = new float[tmp];
		float[] _widghts = new float[tmp];
		_offset[0] = offset[0];
		_widghts[0] = widghts[0];
		sum = sum + _widghts[0];

		for(int i=1; i<tmp; i++) {
			if(i*2 < n) {
				_widghts[i] = widghts[i*2-1] + widghts[i*2];
				// The merged offset is the weight-weighted average of the pair, so a single sample
				// placed between them stands for both; for sigma 1 it is (1 * 0.242 + 2 * 0.054) /
				// 0.296, about 1.18.
				_offset[i] = (offset[i*2-1]*widghts[i*2-1] + offset[i*2]*widghts[i*2]) / _widghts[i];
			} else {
				_widghts[i] = widghts[i*2-1];
				_offset[i] = offset[i*2-1];
			}
			// Each non-center weight is added twice, so after division the center plus two copies
			// of every other weight sum to 1; for sigma 1 the sum is about 0.399 + 2 * 0.296 =
			// 0.991.
			sum += _widghts[i] * 2.0f;
		}

		for(int i=0; i<tmp; i++) {
			_widghts[i] /= sum;
		}

		for(int i = 0; i < tmp; i ++) {
			// Dividing by the width turns offsets into texture-space steps, so 1.18 on 256 pixels
			// is about 0.0046; unused slots stay 0.
			offsetX[i] = _offset[i] / texture.getWidth();
			offsetY[i]= _offset[i] / texture.getHeight();
			weight[i] = _widghts[i];
		}

		Matrix4 sampleOffsets = new Matrix4();
		Matrix4 wObOffset = new Matrix4();
		Matrix4 wOffsets = new Matrix4();
		// Matrix4.set copies the 16 floats into the matrix's value array, so array slot i becomes
		// element i of val.
		sampleOffsets.set(offsetX);
		wObOffset.set(offsetY);
		wOffsets.set(weight);

		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, texture.getWidth(), texture.getHeight());
		Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
		shaders[0].begin();
		texture.bind();
		shaders[0].setUniformi("u_texture", 0);
		shaders[0].setUniformMatrix("u_offsetMatrix1", sampleOffsets);
		shaders[0].setUniformMatrix("u_weightMatrix1", wOffsets);
		// Tells the shader how many of the 16 slots hold real taps.
		shaders[0].setUniformi("u_range", tmp);
		mesh.setVertices(vertices);
		mesh.render(shaders[0], GL20.GL_TRIANGLES, 0, 6);
		shaders[0].end();
		frameBuffers[0].end();
	}
	
	/**
	 * Clamps to 0..1 and scales maxBlur, so 0.5 gives sigma 7.5 and 2 gives 15.
	 */
	public void setBlur(float blur) {
		
		if(blur > 1.0f) {
			this.blur = 1.0f;
		} else if(blur < 0.0f) {
			this.blur = 0.0f;
		} else {
			this.blur = blur;
		}
		
		this.sigma = this.blur * maxBlur;
	}
	
	@Override
	public boolean updateOriginalTexture(Texture orignalTexture) {
		
		boolean ret = false;
		
		// Only an equal-sized texture replaces the source, because the frame buffer and offsets
		// depend on its size; otherwise false is returned.
		if(orignalTexture.getWidth() == texture.getWidth() && orignalTexture.getHeight() == texture.getHeight()) {
			
			texture = orignalTexture;
			ret = true;
		}
		
		return ret;
	}
}
