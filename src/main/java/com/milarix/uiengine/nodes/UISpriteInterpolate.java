/*
 * Draws a quad that mixes two textures in a shader. The node's own texture is the source,
 * setTextureDst supplies the destination, and u_interpolate sets the weight between them, kept in
 * 0..1 by setInterpolate.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIInterpolateShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * Interpolate 2 Texture use GLSL.
 */
public class UISpriteInterpolate extends UISpriteOrth
{
	// =========================================================================
	// Fields
	// =========================================================================
	protected float mInterpolate = 0f;
	protected Texture mTextureSrc = null;
	protected Texture mTextureDst = null;

	// =========================================================================
	// Constructors
	// =========================================================================
	public UISpriteInterpolate(Texture texture)
	{
		super(texture);
	}

	public UISpriteInterpolate(Texture texture, boolean isYAxisUp)
	{
		super(texture, isYAxisUp);
	}

	public UISpriteInterpolate(UINode node, boolean isYAxisUp)
	{
		super(node, isYAxisUp);
	}

	// =========================================================================
	// Getters/Setters
	// =========================================================================
	public float getInterpolate()
	{
		return mInterpolate;
	}

	public Texture getTextureDst()
	{
		return mTextureDst;
	}

	public void setInterpolate(float interpolate)
	{
		// The weight is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		if (interpolate > 1.0f)
		{
			interpolate = 1.0f;
		}
		else if (interpolate < 0.0f)
		{
			interpolate = 0.0f;
		}
		mInterpolate = interpolate;
	}

	public void setTextureDst(Texture dst)
	{
		// Must be set before the first render, since doRender binds it without a null check.
		mTextureDst = dst;
	}

	// =========================================================================
	// Methods for/from SuperClass/Interfaces
	// =========================================================================
	@Override
	public void doRender()
    {
		// destination texture on unit 1, source texture on unit 0, blended by u_interpolate
		fboProgram[0].begin();
		getTextureDst().bind(1);
		fboProgram[0].setUniformi("u_textureDst", 1);
		getTexture().bind(0);
		fboProgram[0].setUniformi("u_textureSrc", 0);
		
		fboProgram[0].setUniformf("u_interpolate", mInterpolate);

		OrthMesh.setVertices(SpriteOrthQuad);

		// Blending uses the node's own source and destination functions, and the six vertices draw
		// the quad as two triangles.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(mBlendSrcFunc, mBlendDstFunc);

		OrthMesh.render(fboProgram[0], GL20.GL_TRIANGLES, 0, 6);
		fboProgram[0].end();
    }

	@Override
	public ShaderProgram getShaderProgram()
	{
		// A program is built from a new UIInterpolateShader on each call.
		return UIShaderUtil.getShaderProgram(new UIInterpolateShader());
	}
}
