/*
 * Extends the direct-NDC quad with a pattern shader whose uniforms are kept in fields and pushed
 * on every draw. init swaps in the pattern program. The setters clamp or normalize values before
 * storing them, and doRender sends centre, colour, start, mix, alpha and width-to-height ratio
 * along with the texture. Constructors without pattern arguments leave the centre and colour
 * arrays null, so both must be set before the first render.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIPatternShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UISpritePattern extends UISpriteOrth
{
	protected float[] mPatternCenter;
	protected float mPatternStart;
	protected float mPatternWidthHeightRatio = 1.0f;
	protected float mMix = 0.0f;
	protected float mPatternAlpha = 1.0f;
	protected float[] mPatternColor;
	
	// mPatternStart的上限
	protected final float mPatternMax = (float) Math.sqrt(2);
	
	public UISpritePattern(Texture pTexture) 
	{
		super(pTexture);
	}
	
    public UISpritePattern(Texture pTexture, boolean flipped)
    {
    	super(pTexture, flipped);
    }
    
    public UISpritePattern(UINode node, boolean flipped) 
	{
		super(node, flipped);
	}

	public UISpritePattern(UINode node, boolean flipped, float[] patternCenter, float[] patternColor, float patternStart, float patterMax) 
    {
    	super(node, flipped);
    	setPattern(patternCenter, patternColor, patternStart, patterMax);
    }

    public UISpritePattern(UINode node, boolean flipped, float[] patternCenter, float[] patternColor, float patternStart, float patternMax, float patternWidthHeightRatio) 
    {
    	super(node, flipped);
    	setPattern(patternCenter, patternColor, patternStart, patternMax, patternWidthHeightRatio);
    }
    
	/**
	 * Same upload and draw as the base doRender, with six extra uniforms set between begin and the
	 * draw. mPatternCenter must hold two floats and mPatternColor three.
	 */
	@Override
    public void doRender()
    {
    	fboProgram[0].begin();
    	getTexture().bind(0);
    	fboProgram[0].setUniformi("u_texture", 0);
    	fboProgram[0].setUniform2fv("u_patternCenter", mPatternCenter, 0, 2);
    	fboProgram[0].setUniform3fv("u_patternColor", mPatternColor, 0 , 3);
    	fboProgram[0].setUniformf("u_patternStart", mPatternStart);
    	fboProgram[0].setUniformf("u_mix", mMix);
    	fboProgram[0].setUniformf("u_patternAlpha", mPatternAlpha);
    	fboProgram[0].setUniformf("u_widthHeightRatio", mPatternWidthHeightRatio);
    	
    	OrthMesh.setVertices(SpriteOrthQuad);
    	Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(mBlendSrcFunc, mBlendDstFunc);
    	OrthMesh.render(fboProgram[0], GL20.GL_TRIANGLES, 0, 6);
    	fboProgram[0].end();
    }
	


	public float[] getPatternCenter() 
	{
		return mPatternCenter;
	}

	public float getPatternStart() 
	{
		return mPatternStart;
	}

	/**
	 * Runs inside the base constructor, before this class's field initializers, and touches only
	 * base state. The program comes from the pattern shader rather than from getShaderProgram.
	 */
	@Override
	public void init(Texture pTexture) 
    {
        setTexture(pTexture);
        setSize(pTexture.getWidth(), pTexture.getHeight());
        fboProgram = new ShaderProgram[1];
        fboProgram[0] = UIShaderUtil.getShaderProgram(new UIPatternShader());
        
        OrthMesh = new Mesh(
				Mesh.VertexDataType.VertexArray,
				false,
				6,
				0,
				new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE+"0")
			);
    }
	
	/**
	 * Clamps to 0..1, so 1.5 is stored as 1 and -0.2 as 0. setPatternAlpha clamps the same way.
	 */
	public void setMix(float mix)
	{
		if (mix > 1)
		{
			mix = 1;
		}
		else if (mix < 0)
		{
			mix = 0;
		}
		mMix = mix;
	}
	
	public void setPattern(float[] patternCenter, float[] color, float patternStart, float patternMax) 
	{
		// The centre array is kept by reference, so later edits by the caller show up on the next
		// draw.
		mPatternCenter = patternCenter;
		// Goes through setPatternColor, which may rescale the caller's array in place.
		setPatternColor(color);
		setPatternStart(patternStart);
	}
	
	public void setPattern(float[] patternCenter, float[] color, float patternStart, float patternMax, float patternWidthHeightRatio) 
	{
		mPatternCenter = patternCenter;
		// Here the colour is stored as given, with no 0..255 rescaling.
		mPatternColor = color;
		setPatternStart(patternStart);
		mPatternWidthHeightRatio = patternWidthHeightRatio;
	}
	
	public void setPatternAlpha(float pAlpha)
	{
		if (pAlpha > 1)
		{
			pAlpha = 1;
		}
		else if (pAlpha < 0)
		{
			pAlpha = 0;
		}
		mPatternAlpha = pAlpha;
	}
	
	public void setPatternCenter(float[] pPatternCenter)
	{
		mPatternCenter = pPatternCenter;
	}
	
	/**
	 * Only the first three entries are checked and scaled, so the array needs at least three.
	 * Example: {255, 128, 0} becomes {1, about 0.502, 0} inside the caller's own array. {0.5, 2,
	 * 0.2} is scaled as well, because one entry exceeds 1.
	 */
	public void setPatternColor(float[] pColor)
	{
		// 任一分量大于1时视为0~255的颜色值，换算到0~1
		boolean needsRescale = false;
		for (int index=0;index<3;index++)
		{
			if (pColor[index] > 1)
			{
				needsRescale = true;
				break;
			}
		}
		
		if (needsRescale)
		{
			for (int index=0;index<3;index++)
			{
				pColor[index] = pColor[index]/255;
			}
		}
		mPatternColor = pColor;
	}
	
	public void setPatternStart(float pPatternStart)
	{
		// Clamped to 0..mPatternMax, the square root of 2, so 2.0 is stored as about 1.414 and -1
		// as 0.
		if (pPatternStart > mPatternMax)
		{
			pPatternStart = mPatternMax;
		}
		else if (pPatternStart < 0)
		{
			pPatternStart = 0;
		}
		
		mPatternStart = pPatternStart;
	}
}
