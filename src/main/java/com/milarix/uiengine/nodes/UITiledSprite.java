/*
 * Draws a texture region repeated across the node's size, placing whole tiles from the lower-left
 * corner and filling the leftover right column, top row and corner with clipped parts of the
 * region. Every constructor that does not delegate sets blend to ONE, ONE_MINUS_SRC_ALPHA, anchor
 * 0.5 and white color; the region constructors also size the node and store the region through
 * setTextureRegion, which retains the new texture and releases the old one when textures are
 * UIReference. updateColor packs the displayed color, premultiplied by alpha when
 * mOpacityModifyRGB is set, into mFinalColor, which drawTiled passes to every batch draw. onRender
 * installs the node's shader and blend functions, builds camera times model-view into a shared
 * static matrix, draws the tiles, then restores the batch blend state.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.base.UITextureProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * TiledSprite 节点
 * 可以设置texture或TextureRegion
 */
public class UITiledSprite extends UINode implements UIBlendProtocol, UITextureProtocol
{	
	/** TextureRegion */
	protected TextureRegion mRegion;
	/** 最终颜色值，带透明混合的 */
	protected float mFinalColor;
	
	/** 混合的源算法 */
	protected int mBlendSrcFunc;
	/** 混合的目标算法 */
	protected int mBlendDstFunc;
	
	/** 透明是否修改RGB值 */
	protected boolean mOpacityModifyRGB;
	
	/**
	 * Scratch matrix shared by every instance; onRender overwrites it on each call, so its
	 * contents are only meaningful during that call.
	 */
	protected static final Matrix4 sCombinedMatrix = new Matrix4();
	
	/**
	 * 构造函数
	 */
	public UITiledSprite()
	{
		// ONE, ONE_MINUS_SRC_ALPHA expects premultiplied colors, which matches mOpacityModifyRGB
		// being true so updateColor multiplies RGB by alpha.
		mBlendSrcFunc = GL20.GL_ONE;
		mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
		mOpacityModifyRGB = true;
		
		setAnchorPoint(0.5f, 0.5f);
		setColor(Color.WHITE);
	}
	
	/**
	 * 构造函数
	 * 根据文件句柄创建UITiledSprite对象
	 * 
	 * @param fileHandle 文件句柄
	 */
	public UITiledSprite(FileHandle fileHandle)
	{
		// Wraps the file in a new UITexture and goes through the Texture constructor, so the node
		// takes the full texture size.
		this(new UITexture(fileHandle));
	}
	
	/**
	 * 构造函数
	 * 根据主纹理创建UITiledSprite对象
	 * 大小取主纹理的大小
	 * 
	 * @param texture 主纹理
	 */
	public UITiledSprite(Texture texture)
	{
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}
	
	/**
	 *构造函数
	 * 根据主纹理创建UITiledSprite对象，并根据指定的大小创建TextureRegion对象
	 * 
	 * @param texture 主纹理
	 * @param w 宽度
	 * @param h 高度
	 */
	public UITiledSprite(Texture texture, int w, int h)
	{
		this(texture, 0, 0, w, h);
	}
	
	/**
	 * 构造函数
	 * 根据主纹理创建UITiledSprite对象，并根据指定的矩形区域创建TextureRegion对象
	 * 
	 * @param texture 主纹理
	 * @param x 矩形区域的X坐标
	 * @param y 矩形区域的Y坐标
	 * @param w 矩形区域的宽度
	 * @param h 矩形区域的高度
	 */
	public UITiledSprite(Texture texture, int x, int y, int w, int h)
	{
		this(new TextureRegion(texture, x, y, w, h));
	}
	
	/**
	 * 构造函数
	 * 创建UITiledSprite对象，并指定TextureRegion对象，但是不需要指定大小
	 * 
	 * @param region TextureRegion
	 */
	public UITiledSprite(TextureRegion region)
	{
		if (region == null)
		{
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		mBlendSrcFunc = GL20.GL_ONE;
		mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
		mOpacityModifyRGB = true;
		
		// The node starts at exactly one tile in size; enlarging it later with setSize is what
		// makes the region repeat.
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setAnchorPoint(0.5f, 0.5f);
		setColor(Color.WHITE);
		// Stored through setTextureRegion so the texture is retained when it is a UIReference.
		setTextureRegion(region);
	}
	
	/**
	 * 构造函数
	 * 根据提供的TextureRegion和大小创建UITiledSprite对象
	 * 
	 * @param region 参照TextureRegion
	 * @param x 矩形区域的X坐标
	 * @param y 矩形区域的Y坐标
	 * @param w 矩形区域的宽度
	 * @param h 矩形区域的高度
	 */
	public UITiledSprite(TextureRegion region, int x, int y, int w, int h)
	{
		if (region == null)
		{
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}
		
		mBlendSrcFunc = GL20.GL_ONE;
		mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
		mOpacityModifyRGB = true;
		
		// w and h may be negative, so the node size takes their absolute values; the sub-region is
		// built relative to the given region's own origin.
		setSize(Math.abs(w), Math.abs(h));
		setAnchorPoint(0.5f, 0.5f);
		setColor(Color.WHITE);
		setTextureRegion(region, x, y, w, h);
	}
	
	/**
	 * 构造函数
	 * 根据纹理缓存中的路径创建UITiledSprite对象
	 * 
	 * @param path 路径
	 */
	public UITiledSprite(String path)
	{
		this(UITextureCache.getInstance().textureForKey(path));
	}

	/**
	 * 画象
	 * 
	 * @param batch 绘制用的SpriteBatch
	 * @param x 当前的X坐标
	 * @param y 当前的Y坐标
	 * @param width 当前的宽度
	 * @param height 当前的高度
	 * @param transform 画象矩阵
	 */
	private void drawTiled(UISpriteBatch batch, float x, float y, float width, float height, Matrix4 transform) 
	{   

		// Whole tiles fill the area up to xRight and yRight, and the leftover band of cutX by cutY
		// is drawn from clipped parts of the same region. Example: width 250 with tileWidth 100
		// gives cutX 50 and xRight 200, so full tiles go at x 0 and 100 and a 50-wide strip at x
		// 200.
		TextureRegion tile = mRegion;
		float tileWidth = tile.getRegionWidth();
		float tileHeight = tile.getRegionHeight();

		float cutWidth, cutHeight;
		float cutX = cutWidth = (width % tileWidth); 
		float cutY = cutHeight = (height % tileHeight); 

		float xRight = x + width - cutWidth; 
		float yRight = y + height - cutHeight;
		
		float z = mVertexZ; 

		float color = mFinalColor;
		
		float x1, textX, textY, tileU2;
		float y1 = y;

		// When the loops run, the outer loop leaves x1 at xRight and each inner pass leaves y1 at
		// yRight; the strips below start from these values.
		for (x1 = x; x1 < xRight; x1 += tileWidth) 
		{
			for (y1 = y; y1 < yRight; y1 += tileHeight) 
			{
				batch.draw(tile, x1, y1, z, color, tileWidth, tileHeight, transform);
			}
		}

		// Partial pieces are drawn from the Texture with explicit UVs that start at the region's U
		// and V2 corner and extend by the cut size converted from pixels to texture units.
		Texture texture = tile.getTexture();
		float tileU1 = tile.getU();
		float tileV1 = tile.getV2();  		

		if (cutX > 0) 
		{

			// Example: cutX 50 on a 512-wide texture adds 50/512, about 0.098, to U.
			tileU2 = tileU1 + (cutX / texture.getWidth());
			textX = x1;
			float tileV2 = tile.getV();

			// 右侧剩余的竖条
			for (y1 = y; y1 < yRight; y1 += tileHeight) 
			{
				batch.draw(texture,textX, y1, z, color, cutX, tileHeight, tileU1, tileV1, tileU2, tileV2, transform);
			}

			// 右上角剩余的部分
			if (cutY > 0) 
			{
				// Subtracting from V2 takes cutY texels from the V2 edge toward V; y1 is left at
				// yRight by the loop above.
				float tileV2corner = tileV1 - (cutY / texture.getHeight());
				batch.draw(texture,textX, y1, z, color, cutX, cutY, tileU1, tileV1, tileU2, tileV2corner, transform);
			}  
		}  


		// The top strip covers whole tile columns only, because the corner piece was already drawn
		// in the branch above when cutX is positive.
		if (cutY > 0)
		{
			float tileV2 = tileV1 - (cutY / texture.getHeight());  
			textY = y1;

			// 顶部剩余的横条
			tileU2 = tile.getU2(); 

			for (x1 = x; x1  < xRight; x1 += tileWidth) 
			{
				batch.draw(texture, x1, textY, z, color, tileWidth, cutY, tileU1, tileV1, tileU2, tileV2, transform);
			} 
		} 
	}	
	
	/**
	 * Reuses the object a subclass already placed in the zone, otherwise creates one, so
	 * super.copyWithZone fills the base-node fields of that same instance before the fields here
	 * are copied.
	 */
	@Override
	public Object copyWithZone(UIZone zone) 
	{
        UITiledSprite mCopyObject = null;

        if (zone != null && zone.mCopyObject != null)
        {
        	mCopyObject = (UITiledSprite)(zone.mCopyObject);
        }
        else
        {
        	mCopyObject = new UITiledSprite();
        	zone = new UIZone(mCopyObject);
        }

        super.copyWithZone(zone);

        mCopyObject.mBlendSrcFunc = mBlendSrcFunc;
        mCopyObject.mBlendDstFunc = mBlendDstFunc;
        
        // The copy shares this TextureRegion instance, and setTextureRegion retains its texture
        // once more so each node releases its own reference.
        mCopyObject.setTextureRegion(mRegion);
        
        mCopyObject.mOpacityModifyRGB = mOpacityModifyRGB;

        mCopyObject.mFinalColor = mFinalColor;

        return mCopyObject;
	}

	@Override
	public void dispose()
	{
		// Releases this node's texture reference once and clears mRegion, so a second dispose
		// releases nothing and onRender draws nothing.
		if (mRegion != null)
		{
			Texture mTexture = mRegion.getTexture();
			if (mTexture != null && mTexture instanceof UIReference)
			{
				((UIReference)mTexture).release();
			}
			
			mRegion = null;
		}

		super.dispose();
	}

	@Override
	public int getBlendDstFunction() 
	{
		return mBlendDstFunc;
	}

	@Override
	public int getBlendSrcFunction() 
	{
		return mBlendSrcFunc;
	}
	
	@Override
	public Texture getTexture() 
	{
		return mRegion != null ? mRegion.getTexture() : null ;
	}

	/** 
	 * 主纹理是否使用透明修改RGB值
	 * 
	 * @return 是否使用透明修改RGB值
	 */
	public boolean isOpacityModifyRGB() 
	{
		return mOpacityModifyRGB;
	}
	
	@Override
	public void onRender(UISpriteBatch batch) 
	{
		// Without a region and texture nothing is drawn and the batch's shader and blend state
		// stay untouched.
		if (mRegion != null && mRegion.getTexture() != null)
		{
			if (mShaderProgram != null)
			{
				// The shader is set before setupCustomMatrices so that hook runs while the node's
				// own shader is active.
				batch.setShader(mShaderProgram);
				setupCustomMatrices();
			}

			boolean needRestoreBlendFunc = false;
			int saveBlendSrc = batch.getBlendSrcFunc();
			int saveBlendDst = batch.getBlendDstFunc();

			// Batch blend state changes only when it differs, and the flag records whether the
			// saved functions must be put back after drawing.
			if (mBlendSrcFunc != saveBlendSrc || mBlendDstFunc != saveBlendDst)
			{
				needRestoreBlendFunc = true;
				batch.setBlendFunction(mBlendSrcFunc, mBlendDstFunc);
			}

			// Tiles are drawn in local space from the origin; the node's position and transform
			// come from the model-view matrix combined below.
			float x = 0.0f;
			float y = 0.0f;
			float width = getWidth();
			float height = getHeight();
			//构建图像矩阵
			Matrix4 camera = UIStage.getInstance().getCamera().combined;   
			Matrix4 local = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			// Camera combined times model-view maps local coordinates to the screen and is passed
			// to each batch draw.
			sCombinedMatrix.set(camera).mul(local);
			this.drawTiled(batch, x, y, width, height, sCombinedMatrix);
			
			if (needRestoreBlendFunc)
			{
				batch.setBlendFunction(saveBlendSrc, saveBlendDst);
			}

			// restore default shader
			if (mShaderProgram != null)
			{
				batch.setShader(null);
			}
		}
	}

	@Override
	public void setBlendDstFunction(int func) 
	{
		if (func != mBlendDstFunc)
		{
			mBlendDstFunc = func;
		}
	}

	@Override
	public void setBlendFunction(int srcFunc, int dstFunc) 
	{
		// Only stored here; the new functions take effect at the next onRender.
		if (srcFunc != mBlendSrcFunc || dstFunc != mBlendDstFunc)
		{
			mBlendSrcFunc = srcFunc;
			mBlendDstFunc = dstFunc;
		}
	}

	@Override
	public void setBlendSrcFunction(int func) 
	{
		if (func != mBlendSrcFunc)
		{
			mBlendSrcFunc = func;
		}
	}

	/** 
	 * 主纹理是否使用透明修改RGB值,默认为true,设为true时，RGB值会根据A值来进行修改。为了节约Batch合并批次，尽量可以用RGBA8888下的PNG（跨节点的图集除外）
	 * 
	 * @param opacityModifyRGB 是否使用透明修改RGB值
	 */
	public void setOpacityModifyRGB(boolean opacityModifyRGB)
	{
		// mFinalColor is recomputed only when the flag actually changes.
		if (mOpacityModifyRGB != opacityModifyRGB)
		{
			mOpacityModifyRGB = opacityModifyRGB;
			updateColor();
		}
	}
	
	/**
	 * 设置纹理
	 * 
	 * @param texture 纹理
	 */
	public void setTexture(Texture texture)
	{
		// null clears the region; otherwise the region covers the whole texture.
		setTextureRegion(texture != null ? new TextureRegion(texture) : null);
	}

	/**
	 * 根据矩阵区域设置纹理
	 * 
	 * @param textureRegion 纹理区域
	 */
	public void setTextureRegion(TextureRegion textureRegion)
	{
		Texture mTexture = null;
		if (textureRegion != null)
		{
			mTexture = textureRegion.getTexture();
		}

		// The new texture is retained before the old one is released, so setting a region on the
		// same texture never lets its count reach zero in between.
		if (mTexture != null && mTexture instanceof UIReference)
		{
			((UIReference)mTexture).retain();
		}
		
		mTexture = null;
		if (mRegion != null)
		{
			mTexture = mRegion.getTexture();
		}
		
		if (mTexture != null && mTexture instanceof UIReference)
		{
			((UIReference)mTexture).release();
		}

		mRegion = textureRegion;
	}
	
	protected void updateColor()
	{
		float r = mDisplayedColor.r;
		float g = mDisplayedColor.g;
		float b = mDisplayedColor.b;
		float a = mDisplayedColor.a;

		// Premultiplies RGB by alpha when enabled, matching the default ONE, ONE_MINUS_SRC_ALPHA
		// blend.
		if (mOpacityModifyRGB) 
		{
			float alpha = a ;
			r *= alpha;
			g *= alpha;
			b *= alpha;
		}
		
		// Packs ABGR bytes with truncation. Example: displayed color (1, 0.5, 0, 0.5)
		// premultiplied gives r 127, g 63, b 0 and a 127.
		mFinalColor = NumberUtils.intToFloatColor((int)(a * 255.0f) << 24 | (int)(b * 255.0f) << 16 | (int)(g * 255.0f) << 8 | (int)(r * 255.0f));
	}
	
	/**
	 * 根据矩阵区域设置纹理
	 * 
	 * @param texture 需要参照的TextureRegion
	 * @param x 矩形区域的X坐标
	 * @param y 矩形区域的Y坐标
	 * @param w 矩形区域的宽度
	 * @param h 矩形区域的高度
	 * 
	 */
	public void setTextureRegion(TextureRegion texture, int x, int y, int w, int h)
	{
		// null yields null and so clears the region; x and y are offsets inside the given region,
		// not absolute texture coordinates.
		TextureRegion textureRegion = (texture == null ? texture : new TextureRegion(texture, x, y, w, h));
		
		setTextureRegion(textureRegion); 
	}
	
	/**
	 * Empty hook called from onRender right after a custom shader is set.
	 */
	protected void setupCustomMatrices()
	{
		
	}
}
