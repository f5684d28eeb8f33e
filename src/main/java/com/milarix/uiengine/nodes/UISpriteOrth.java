/*
 * Draws a textured quad directly in normalized device coordinates, using its own mesh and shader
 * instead of the sprite batch. The source is set at construction: either a texture, or a clone of
 * a node rendered into a UIRenderTexture. init builds the shader and a six-vertex mesh. The
 * setters turn a pixel position, size, anchor and cosine-scaled "rotation" into the x, y, u and v
 * fields of SpriteOrthQuad, and doRender uploads that array and draws it. onRender ends the batch
 * around that draw so the two kinds of drawing do not interleave.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.shaders.UINoFilterShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 绘制满屏纹理
 *
 */
public class UISpriteOrth extends UISprite
{
    /**
     * Holds one program, filled by init; every doRender uses index 0.
     */
    protected ShaderProgram[] fboProgram; // 渲染shader
    /**
     * Built by init for six vertices of five floats each, matching SpriteOrthQuad; released and
     * nulled in dispose.
     */
    protected Mesh OrthMesh; // 渲染数据

    protected float mOrthU;
    protected float mOrthV;
    protected float mOrthU2;
    protected float mOrthV2;
    
    protected  int mOrthTextureRegionWidth;
    protected  int mOrthTextureRegionHeight;
    
    protected final float[] mOrthVertices = new float[24];
    
    // 两个三角形的顶点数据，每个顶点为 x, y, z, u, v
    protected float[] SpriteOrthQuad = new float[]{
	            1f, 1f, 0f, 1f, 0f,
	            -1f, 1f, 0f, 0f, 0f,
	            -1f, -1f, 0f, 0f, 1f,
	            -1f, -1f, 0f, 0f, 1f,
	            1f, -1f, 0f, 1f, 1f,
	            1f, 1f, 0f, 1f, 0f
    };
    
    private boolean flipped = false; // 是否反转
    
    // fbo绘制
    private UIRenderTexture renderTexture;

    public UISpriteOrth(Texture pTexture)
    {
	    init(pTexture);
    }
    
    public UISpriteOrth(Texture pTexture, boolean flipped)
    {
      this.flipped = flipped;
      init(pTexture);
    }
    
    /**
     * Works on node.clone() rather than node. The clone's z is clamped to the range -1 to 0, and
     * the clone is made visible before it is handed to a UIRenderTexture, whose sprite texture
     * then becomes this sprite's texture.
     */
    public UISpriteOrth(UINode node, boolean flipped) 
	{
		UINode toDraw = node.clone();
		this.flipped = flipped;
		
		float z = toDraw.getZ();
		// Example: z = -3 becomes -1, z = 0.5 becomes 0, and z = -0.4 is kept.
		if (z < -1)
		{
			z = -1;
		}
		else if (z > 0)
		{
			z = 0;
		}
		toDraw.setZ(z);
		toDraw.setVisible(true);
		renderTexture = new UIRenderTexture(toDraw);
		// init sizes the sprite from the texture; the next call replaces that size with the node's
		// own, places the quad at the node's x and y, and applies no cosine scaling because both
		// angles are 0.
		init(renderTexture.getSprite().getTexture());
		setPositionSizeRotation(toDraw.getX(), toDraw.getY(), toDraw.getWidth(), toDraw.getHeight(), 0, 0);
	}

	@Override
	public void dispose() 
	{
		// Each resource is nulled after release, so a second dispose call skips it.
		if (renderTexture != null)
		{
			renderTexture.dispose();
			renderTexture = null;
		}
		if (OrthMesh != null)
		{
			OrthMesh.dispose();
			OrthMesh = null;
		}
		super.dispose();
	}
    
    /**
     * SpriteOrthQuad is uploaded on every call, so whatever the setters last wrote shows on the
     * next frame. No matrix uniform is set because the positions are already in normalized device
     * coordinates. Blending uses the inherited mBlendSrcFunc and mBlendDstFunc.
     */
    public void doRender()
    {
    	fboProgram[0].begin();
    	getTexture().bind(0);
    	fboProgram[0].setUniformi("u_texture", 0);
    	
    	OrthMesh.setVertices(SpriteOrthQuad);
    	Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(mBlendSrcFunc, mBlendDstFunc);
    	// The six vertices are drawn as two separate triangles, without indices.
    	OrthMesh.render(fboProgram[0], GL20.GL_TRIANGLES, 0, 6);
    	fboProgram[0].end();
    }
    
    @Override
	public ShaderProgram getShaderProgram() 
	{
		return UIShaderUtil.getShaderProgram(new UINoFilterShader());
	}

	/**
	 * Called from every constructor before any pixel placement. It resets the size to the
	 * texture's pixel size and creates a fresh program array and mesh.
	 */
	public void init(Texture pTexture) 
    {
        setTexture(pTexture);
        setSize(pTexture.getWidth(), pTexture.getHeight());
        fboProgram = new ShaderProgram[1];
        fboProgram[0] = getShaderProgram();
        
        // Position takes 3 floats and texture coordinates take 2, giving the five-float x, y, z,
        // u, v stride of SpriteOrthQuad: 6 vertices, 0 indices.
        OrthMesh = new Mesh(
				Mesh.VertexDataType.VertexArray,
				false,
				6,
				0,
				new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE+"0")
			);
    }
    
    public boolean isFlip() {
		return flipped;
	}

	@Override
	public void onRender(UISpriteBatch batch) 
	{
    	// The batch is ended first so its queued sprites are flushed before the direct GL draw,
    	// and it is restarted afterwards so later nodes can keep batching.
    	batch.end();
		doRender();
		batch.begin();
	}

    /**
	 * @param rotation 旋转角度，按其余弦缩放高度
	 * @param rotationX 旋转角度，按其余弦缩放宽度
	 */
	public void setPositionSizeRotation(float x, float y, float width, float height, float rotation, float rotationX) 
	{
		// Keeps the current anchor point, read back from the base sprite.
		setPositionSizeRotationAnchor(x, y, width, height, rotation, rotationX, getAnchorPointX(), getAnchorPointY());
	}
    
	/**
	 * 可设置0~1比例的锚点
	 * @param rotation 旋转角度，按其余弦缩放高度
	 * @param rotationX 旋转角度，按其余弦缩放宽度
	 */
	public void setPositionSizeRotationAnchor(float x, float y, float width, float height, float rotation, float rotationX, float anchorX, float anchorY)
	{
		// Pixel sizes become NDC spans because the screen is 2 units across. Example: width 200 on
		// an 800-pixel screen gives 0.5.
		float ratioWidth = 2.0f * width / Gdx.graphics.getWidth();
		float ratioHeight = 2.0f * height / Gdx.graphics.getHeight();
		
		// The cosine of the angle in degrees shrinks the span without turning the quad: 60 halves
		// it, 90 collapses it to zero, and angles past 90 give a negative span that mirrors the
		// quad.
		ratioWidth = (float)(ratioWidth*Math.cos(Math.PI*rotationX/180));
		
		ratioHeight = (float)(ratioHeight*Math.cos(Math.PI*rotation/180));
		
		// Shifts x from the anchor to the quad centre. Example on an 800-pixel screen: x = 100,
		// width = 200, anchorX = 0 gives 200 and a start of -0.5, so the edges land at -0.75 and
		// -0.25, which is pixels 100 to 300. With anchorX = 0.5, x itself is the centre.
		float ndcOffsetX  = x-(0.5f-(1-anchorX))*width;
		float ndcOffsetY  = y-(0.5f-(1-anchorY))*height;
		float ndcStartX = 2.0f *(ndcOffsetX)/ Gdx.graphics.getWidth() - 1.0f;
		float ndcStartY = 2.0f *(ndcOffsetY)/ Gdx.graphics.getHeight() - 1.0f;

		// Each vertex takes five floats, so x sits at indices 0, 5 … 25 and y one place after. The
		// vertices run right-top, left-top, left-bottom, left-bottom, right-bottom, right-top,
		// forming the quad's two triangles.
		SpriteOrthQuad[0] = ndcStartX + ratioWidth/2;
		SpriteOrthQuad[5] = ndcStartX - ratioWidth/2;
		SpriteOrthQuad[10] = ndcStartX - ratioWidth/2;
		SpriteOrthQuad[15] = ndcStartX - ratioWidth/2;
		SpriteOrthQuad[20] = ndcStartX + ratioWidth/2;
		SpriteOrthQuad[25] = ndcStartX + ratioWidth/2;

		SpriteOrthQuad[1] = ndcStartY + ratioHeight/2;
		SpriteOrthQuad[6] = ndcStartY + ratioHeight/2;
		SpriteOrthQuad[11] = ndcStartY-ratioHeight/2;
		SpriteOrthQuad[16] = ndcStartY-ratioHeight/2;
		SpriteOrthQuad[21] = ndcStartY-ratioHeight/2;
		SpriteOrthQuad[26] = ndcStartY+ratioHeight/2;
		
		// The pixel values go to the base sprite so the setToRotation methods, which read them
		// back, rebuild the quad from the same numbers.
		super.setSize(width, height);
		super.setPosition(x, y);
		super.setAnchorPoint(anchorX, anchorY);
	}
	
	/**
	 * 只有部分顶点按旋转角度缩放
	 * @param rotation 旋转角度，按其余弦缩放高度
	 * @param rotationX 旋转角度，按其余弦缩放宽度
	 */
	public void setPositionSizeRotationXY(float x, float y, float width, float height, float rotation, float rotationX)
	{
		float ratioWidth = 2.0f * width / Gdx.graphics.getWidth();
		float ratioHeight = 2.0f * height / Gdx.graphics.getHeight();
		
		ratioWidth = (float)(ratioWidth*Math.cos(Math.PI*rotationX/180));
		
		ratioHeight = (float)(ratioHeight*Math.cos(Math.PI*rotation/180));
		
		// Unlike the anchor version, x and y are taken as the quad centre and the anchor is left
		// untouched.
		float ndcStartX = 2.0f * x/ Gdx.graphics.getWidth() - 1.0f;
		float ndcStartY = 2.0f * y/ Gdx.graphics.getHeight() - 1.0f;

		// width/screenWidth is half of the unscaled NDC span. So only the left-top vertex (indices
		// 5, 6) and the right-bottom vertex (20, 21) move with the cosine, while the other four
		// keep full size. Example: with both angles 0 the quad matches setPositionSizeRotation
		// with a centre anchor.
		SpriteOrthQuad[0] = ndcStartX + width/Gdx.graphics.getWidth();
		SpriteOrthQuad[5] = ndcStartX - ratioWidth/2;
		SpriteOrthQuad[10] = ndcStartX - width/Gdx.graphics.getWidth();
		SpriteOrthQuad[15] = ndcStartX - width/Gdx.graphics.getWidth();
		SpriteOrthQuad[20] = ndcStartX + ratioWidth/2;
		SpriteOrthQuad[25] = ndcStartX + width/Gdx.graphics.getWidth();

		SpriteOrthQuad[1] = ndcStartY + height/Gdx.graphics.getHeight();
		SpriteOrthQuad[6] = ndcStartY + ratioHeight/2;
		SpriteOrthQuad[11] = ndcStartY-height/Gdx.graphics.getHeight();
		SpriteOrthQuad[16] = ndcStartY-height/Gdx.graphics.getHeight();
		SpriteOrthQuad[21] = ndcStartY-ratioHeight/2;
		SpriteOrthQuad[26] = ndcStartY+height/Gdx.graphics.getHeight();
		
		super.setSize(width, height);
		super.setPosition(x, y);
	}
	
	/**
	 * 可设置0~1比例的锚点，只有部分顶点按旋转角度缩放
	 * @param rotation 旋转角度，按其余弦缩放高度
	 * @param rotationX 旋转角度，按其余弦缩放宽度
	 */
	public void setPositionSizeRotationXYAnchor(float x, float y, float width, float height, float rotation, float rotationX, float anchorX, float anchorY)
	{
		float ratioWidth = 2.0f * width / Gdx.graphics.getWidth();
		float ratioHeight = 2.0f * height / Gdx.graphics.getHeight();
		
		ratioWidth = (float)(ratioWidth*Math.cos(Math.PI*rotationX/180));
		
		ratioHeight = (float)(ratioHeight*Math.cos(Math.PI*rotation/180));
		
		// Uses the same anchor shift as setPositionSizeRotationAnchor, combined with the
		// corner-only scaling of setPositionSizeRotationXY.
		float ndcOffsetX  = x-(0.5f-(1-anchorX))*width;
		float ndcOffsetY  = y-(0.5f-(1-anchorY))*height;
		float ndcStartX = 2.0f *(ndcOffsetX)/ Gdx.graphics.getWidth() - 1.0f;
		float ndcStartY = 2.0f *(ndcOffsetY)/ Gdx.graphics.getHeight() - 1.0f;

		SpriteOrthQuad[0] = ndcStartX + width/Gdx.graphics.getWidth();
		SpriteOrthQuad[5] = ndcStartX - ratioWidth/2;
		SpriteOrthQuad[10] = ndcStartX - width/Gdx.graphics.getWidth();
		SpriteOrthQuad[15] = ndcStartX - width/Gdx.graphics.getWidth();
		SpriteOrthQuad[20] = ndcStartX + ratioWidth/2;
		SpriteOrthQuad[25] = ndcStartX + width/Gdx.graphics.getWidth();

		SpriteOrthQuad[1] = ndcStartY + height/Gdx.graphics.getHeight();
		SpriteOrthQuad[6] = ndcStartY + ratioHeight/2;
		SpriteOrthQuad[11] = ndcStartY-height/Gdx.graphics.getHeight();
		SpriteOrthQuad[16] = ndcStartY-height/Gdx.graphics.getHeight();
		SpriteOrthQuad[21] = ndcStartY-ratioHeight/2;
		SpriteOrthQuad[26] = ndcStartY+height/Gdx.graphics.getHeight();
		
		super.setSize(width, height);
		super.setPosition(x, y);
		super.setAnchorPoint(anchorX, anchorY);
	}
	
    @Override
    public void setTextureCoords (float u, float v, float u2, float v2) 
    {
		// Flipping mirrors v about 0.5, so v = 0.25 is written as 0.75.
		if (isFlip())
		{
			SpriteOrthQuad[4] = 1-v;
			SpriteOrthQuad[9] = 1-v;
			SpriteOrthQuad[14] = 1-v2;
			SpriteOrthQuad[19] = 1-v2;
			SpriteOrthQuad[24] = 1-v2;
			SpriteOrthQuad[29] = 1-v;
		}
		else
		{
			// v goes to the top vertices and v2 to the bottom ones.
			SpriteOrthQuad[4] = v;
			SpriteOrthQuad[9] = v;
			SpriteOrthQuad[14] = v2;
			SpriteOrthQuad[19] = v2;
			SpriteOrthQuad[24] = v2;
			SpriteOrthQuad[29] = v;
		}
		
		// u goes to the left vertices and u2 to the right, matching the x order written by the
		// position setters.
		SpriteOrthQuad[3] = u2;
		SpriteOrthQuad[8] = u;
		SpriteOrthQuad[13] = u;
		SpriteOrthQuad[18] = u;
		SpriteOrthQuad[23] = u2;
		SpriteOrthQuad[28] = u2;
		super.setTextureCoords(u, v, u2, v2);
    }
    
    /**
     * The angle goes in as rotation, so only the height is scaled and the width keeps full size.
     */
    public void setToRotationXOrth(float rotation)
    {
    	setPositionSizeRotation(getX(), getY(), getWidth(), getHeight(), rotation, 0);
   	}
    
    /**
     * The angle goes in as rotationX, so only the width is scaled.
     */
    public void setToRotationYOrth(float rotationY)
    {
    	setPositionSizeRotation(getX(), getY(), getWidth(), getHeight(), 0, rotationY);
    }

	/**
	 * The first angle scales the height and the second the width. This uses corner-only scaling
	 * and treats getX and getY as the centre.
	 */
	public void setToRotationXYOrth(float ratationX, float rotationY) 
	{
		setPositionSizeRotationXY(getX(), getY(), getWidth(), getHeight(), ratationX, rotationY);
	}
}
