/*
 * Extends the pattern sprite to four circles, each with its own centre and radius, drawn by a
 * circle pattern shader. Centres and radii live in two arrays that doRender sends as separate
 * uniforms, together with the shared colour, width-to-height ratio, mix and alpha. Both arrays
 * start zero-filled, so a draw before setPatternCircle sends zero centres and radii.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIPatternCircleShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UISpritePatternCircle extends UISpritePattern
{
	/**
	 * Four centres of two floats each; doRender reads rows 0 to 3.
	 */
	float[][] patternCenters;
	float[] patternRadius = new float[4];

	public UISpritePatternCircle(Texture pTexture) 
	{
		super(pTexture);
        // Assigned after super returns. init, which this class overrides, runs inside the base
        // constructor and cannot rely on this class's fields.
        patternCenters = new float[4][2];
	}
	
    public UISpritePatternCircle(Texture pTexture,boolean flipped)
    {
    	super(pTexture, flipped);
        patternCenters = new float[4][2];
    }
    
    public UISpritePatternCircle(UINode node, boolean flipped) 
	{
		super(node, flipped);
        patternCenters = new float[4][2];
	}

	public UISpritePatternCircle(UINode node, boolean flipped, float[][] patternCenter, float[] color, float[] patternRadius, float[] extra, float patternWidthHeightRatio) 
    {
    	super(node, flipped);
        patternCenters = new float[4][2];
    	// Replaces the zero array just created with the caller's arrays.
    	setPatternCircle(patternCenter, color, patternRadius, extra, patternWidthHeightRatio);
    }
    

    /**
     * mPatternStart is not sent here; the circle shader receives four radii instead.
     */
    @Override
    public void doRender()
    {
    	fboProgram[0].begin();
    	getTexture().bind(0);
    	fboProgram[0].setUniformi("u_texture", 0);
    	// mPatternColor is still null unless setPatternCircle or a colour setter ran first; zeros are sent then.
    	fboProgram[0].setUniform2fv("u_patternCenter0", patternCenters[0], 0, 2);
    	fboProgram[0].setUniform2fv("u_patternCenter1", patternCenters[1], 0, 2);
    	fboProgram[0].setUniform2fv("u_patternCenter2", patternCenters[2], 0, 2);
    	fboProgram[0].setUniform2fv("u_patternCenter3", patternCenters[3], 0, 2);
    	fboProgram[0].setUniform3fv("u_patternColor", mPatternColor != null ? mPatternColor : new float[3], 0 , 3);
    	fboProgram[0].setUniformf("u_patternR0", patternRadius[0]);
    	fboProgram[0].setUniformf("u_patternR1", patternRadius[1]);
    	fboProgram[0].setUniformf("u_patternR2", patternRadius[2]);
    	fboProgram[0].setUniformf("u_patternR3", patternRadius[3]);
    	fboProgram[0].setUniformf("u_widthHeightRatio", mPatternWidthHeightRatio);
    	fboProgram[0].setUniformf("u_mix", mMix);
    	fboProgram[0].setUniformf("u_patternAlpha", mPatternAlpha);
    	
    	OrthMesh.setVertices(SpriteOrthQuad);
    	Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(mBlendSrcFunc, mBlendDstFunc);
    	OrthMesh.render(fboProgram[0], GL20.GL_TRIANGLES, 0, 6);
    	fboProgram[0].end();
    }

	/**
	 * Builds the same mesh as the base init, but with the circle pattern program.
	 */
	@Override
	public void init(Texture pTexture) 
    {
        setTexture(pTexture);
        setSize(pTexture.getWidth(), pTexture.getHeight());
        fboProgram = new ShaderProgram[1];
        fboProgram[0] = UIShaderUtil.getShaderProgram(new UIPatternCircleShader());
        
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
	 * Every array is stored by reference, so the caller must supply four centre rows and four
	 * radii, and later edits to them show on the next draw. The colour is not rescaled here.
	 */
	public void setPatternCircle(float[][] patternCenter, float[] color, float[] patternRadius, float[] extra, float patternWidthHeightRatio)
	{
		patternCenters = patternCenter;
		mPatternColor = color;
		this.patternRadius = patternRadius;
		mPatternWidthHeightRatio = patternWidthHeightRatio;
	}
	
	/**
	 * Needs at least four entries, read as radii 0 to 3.
	 */
	public void setPatternRadius(float[] patternRadius)
	{
		this.patternRadius = patternRadius;
	}
}
