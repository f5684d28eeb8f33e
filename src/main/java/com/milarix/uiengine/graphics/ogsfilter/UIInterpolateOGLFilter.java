/*
 * Blends two textures into an offscreen frame buffer sized from the source texture, weighting them
 * by an interpolation factor kept in [0, 1]. The constructor stores the destination, then
 * initialize sets up the source, buffer, shader and mesh. Each onRender puts the destination on
 * texture unit 1 and the source on unit 0, passes the factor, and draws one quad covering the
 * buffer. getTexture returns the blended result.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIInterpolateShader;
import com.milarix.uiengine.shaders.UIShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 简单渐变
 */
public class UIInterpolateOGLFilter implements UIOGLFilter {

	/** 渲染顶点数组 */
	private float[] vertices = new float[]{
		 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
		 1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
		-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
		-1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
		-1.0f,  1.0f, 0.0f, 0.0f, 1.0f,
		 1.0f,  1.0f, 0.0f, 1.0f, 1.0f,
    };
	/** 原始纹理 */
	private Texture sourceTexture;
	/** 目的纹理 */
	private Texture destinationTexture;
	/** 帧缓冲对象集合 */
	private FrameBuffer[] frameBuffers;
	/** 着色器程序 */
	private ShaderProgram[] shaderPrograms;
	/** 网格对象 */
	private Mesh mesh;
	/** 插值系数[0,1] */
	private float interpolate = 0;
	
    public UIInterpolateOGLFilter(Texture src, Texture dst) {
    	// The destination is stored as given. Only the source gets Linear filtering, and only the
    	// source's size sets the buffer and viewport.
    	destinationTexture = dst;
    	initialize(src, new UIInterpolateShader());
    }
    
    /**
     * 初始化参数
     * @param texture
     * @param shader
     */
	private void initialize(Texture texture, UIShader shader) {
		sourceTexture = texture;
		sourceTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		frameBuffers = new FrameBuffer[1];
		frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, sourceTexture.getWidth(), sourceTexture.getHeight(), false);
		
    	shaderPrograms = new ShaderProgram[1];
    	shaderPrograms[0] = UIShaderUtil.getShaderProgram(shader);
    	
    	mesh = new Mesh(VertexDataType.VertexArray, false, 6, 0, 
        		new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));   		
	}

	@Override
	public void dispose() {
		if (frameBuffers != null) {
			for (FrameBuffer buffer:frameBuffers) {
				buffer.dispose();
			}
		}
		if (mesh != null) {
			mesh.dispose();
		}
	}

	@Override
	public Texture getTexture() {
		return frameBuffers[0].getColorBufferTexture();
	}

	@Override
	public void onRender() {
		frameBuffers[0].begin();
		Gdx.gl20.glViewport(0, 0, sourceTexture.getWidth(), sourceTexture.getHeight());
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

    	shaderPrograms[0].begin();
    	
    	//绑定目的纹理
    	destinationTexture.bind(1);
        shaderPrograms[0].setUniformi("u_textureDst", 1);
        //绑定源纹理
    	sourceTexture.bind(0);
        shaderPrograms[0].setUniformi("u_textureSrc", 0);

        // The factor starts at 0 and changes only through setInterpolate.
        shaderPrograms[0].setUniformf("u_interpolate", interpolate);

        mesh.setVertices(vertices);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        
        shaderPrograms[0].end();
        
    	frameBuffers[0].end();
	}

	@Override
	public boolean updateOriginalTexture(Texture texture) {
		// The size check is made against the current source. On success the source is replaced,
		// the destination is left untouched, and the method returns true.
		if (texture.getWidth() == sourceTexture.getWidth() && texture.getHeight() == sourceTexture.getHeight()) {
			sourceTexture = texture;
			return true;
		}
		
		return false;
	}
	
	public float getInterpolate() {
		return interpolate;
	}
	
	public void setInterpolate(float intp) {
		// Clamps into [0, 1]: 1.4 stores 1, -0.2 stores 0 and 0.35 is kept; NaN fails both tests
		// and is stored by the else branch.
		if (intp > 1.0f) {
			interpolate = 1.0f;
		} else if (intp < 0.f) {
			interpolate = 0;
		} else {
			interpolate = intp;
		}
	}
}
