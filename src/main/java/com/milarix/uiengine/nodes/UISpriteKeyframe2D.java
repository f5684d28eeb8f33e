package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * a UISpriteKeyframe2D is a sprite that can play a keyframe animation
 * built from the regions of a texture atlas.
 */
public class UISpriteKeyframe2D extends UISprite
{
	// =========================================================================
	// Fields
	// =========================================================================
	private TextureAtlas mAtlas;
	/**
	 * This is set only by the atlas constructor. Without it the sprite shows a single static
	 * region.
	 */
	private Animation<TextureRegion> mAnimation;
	/**
	 * Seconds accumulated since the first animated render. It is never reset, and the animation
	 * loops.
	 */
	private float mStateTime;

	// =========================================================================
	// Constructors
	// =========================================================================
	
	public UISpriteKeyframe2D()
	{
		
	}		
	/**
     * create sprite from a texture file
	 *
     * @param filehandle   texture filehandle or image data filehandle
     */
    public UISpriteKeyframe2D(FileHandle filehandle)
	{
    	this(new UITexture(filehandle));
    }
    
    /**
     * create sprite with the entire texture
     *
     * @param texture   texture
     */
    public UISpriteKeyframe2D(Texture texture)
    {
    	this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }
    
    /**
     * create sprite with specified size
	 *
     * @param texture   texture
     * @param width     width
     * @param height    height
     */
    public UISpriteKeyframe2D(Texture texture, int width, int height)
    {
    	this(texture, 0, 0, width, height);
    }
    
    /**
     * create sprite with texture and position coordinates
	 *
     * @param texture   texture
     * @param x         x position coordinate
     * @param y         y position coordinate
     * @param width     width
     * @param height    height
     */
    public UISpriteKeyframe2D(Texture texture, int x, int y, int width, int height)
    {
    	initWithTextureRect(texture, x, y, width, height);
    }
    
    /**
	 * create sprite with the entire texture
	 * 
     * @param texture   texture
     * @param isYAxisUp stored as the rect-rotated flag
     */
    public UISpriteKeyframe2D(Texture texture, boolean isYAxisUp)
    {
		// This is set before initWithTextureRect so the flag is already in place while the texture
		// and coordinates are applied.
		mRectRotated = isYAxisUp;
    	initWithTextureRect(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

	/**
	 * create sprite with region
	 *
	 * @param textureRegion texture region
	 */
	public UISpriteKeyframe2D (TextureRegion textureRegion)
	{
		applyTextureRegion(textureRegion);
	}

	/**
	 * create sprite with region
	 *
	 * @param textureRegion texture region
	 * @param x             x position coordinate
	 * @param y             y position coordinate
	 * @param width         width
	 * @param height        height
	 */
	public UISpriteKeyframe2D (TextureRegion textureRegion, int x, int y, int width, int height)
	{
		if (textureRegion == null)
		{
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		// Rotated atlas regions are stored on their side, so width and height are swapped for the
		// node size.
		if (textureRegion instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) textureRegion).rotate)
			setSize(Math.abs(height), Math.abs(width));
		else
			setSize(Math.abs(width), Math.abs(height));

		setAnchorPoint(0.5f, 0.5f);
		setColor(Color.WHITE);
		setTextureRegion(textureRegion, x, y, width, height);
	}
    /**
     * create sprite with a sprite
	 *
     * @param node      sprite
     * @param x         x position coordinate
     * @param y         y position coordinate
     * @param width     width
     * @param height    height
     */
    public UISpriteKeyframe2D(UISpriteKeyframe2D node, int x, int y, int width, int height)
    {
    	initWithTextureRect(node.getTexture(), x, y, width, height);
    }
    
    /**
     * create sprite with a texture file name
	 * @param filename texture file name
     */
	public UISpriteKeyframe2D (String filename)
	{
		this(UITextureCache.getInstance().textureForKey(filename));
	}
	
	/**
	 * create an animated sprite from named regions of a texture atlas
	 *
	 * @param path  atlas file path
	 * @param files region names, one per frame
	 */
	public UISpriteKeyframe2D(String path,String[] files)
	{
		// Each name is looked up with index i, so frame i must be the region named files[i] with
		// that index. A missing first frame makes applyTextureRegion throw. An empty array fails
		// at regions[0].
		mAtlas = new TextureAtlas(UIFileUtils.getInstance().getFile(path));
		TextureAtlas.AtlasRegion[] regions = new TextureAtlas.AtlasRegion[files.length];
		for (int i=0;i<files.length;i++)
		{
			regions[i] = mAtlas.findRegion(files[i],i);
		}
		// Each frame lasts 0.08 s. Ten frames therefore loop every 0.8 s.
		mAnimation = new Animation(0.08f, regions);
		applyTextureRegion(regions[0]);
	}

	private void initWithTextureRect(Texture texture, int x, int y, int width, int height)
    {
		if (texture == null)
		{
			throw new UIRuntimeException("Texture cannot be null.");
		}

		// Negative width or height give a positive size, but the raw values go to
		// setTextureCoords.
		setSize(Math.abs(width), Math.abs(height));
		setAnchorPoint(0.5f, 0.5f);

		setColor(Color.WHITE);
		setTexture(texture);
		setTextureCoords(x, y, width, height);
    }
	private void applyTextureRegion (TextureRegion region)
	{
		if (region == null)
		{
			throw new UIRuntimeException("TextureRegion cannot be null.");
		}

		// by default, the size is the region's size
		if (region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).rotate)
			setSize(((TextureAtlas.AtlasRegion) region).getRotatedPackedWidth(), ((TextureAtlas.AtlasRegion) region).getRotatedPackedHeight());
		else
			setSize(region.getRegionWidth(), region.getRegionHeight());

		setAnchorPoint(0.5f, 0.5f);
		setColor(Color.WHITE);
		setTextureRegion(region);
	}

	// =========================================================================
	// Methods for/from SuperClass/Interfaces
	// =========================================================================
	@Override
	public void dispose()
	{
		super.dispose();
		// The atlas was loaded by this sprite, so its page textures are freed with it.
		if (mAtlas != null)
		{
			mAtlas.dispose();
			mAtlas = null;
		}
	}

	@Override
	public void onRender(UISpriteBatch batch)
	{
		// The current region is drawn before the frame advances, so a new key frame appears on the
		// next render.
		super.onRender(batch);
		if (mAnimation != null)
		{
			mStateTime += Gdx.graphics.getDeltaTime();
			setTextureRegion(mAnimation.getKeyFrame(mStateTime, true));
			// This keeps frames coming when continuous rendering is off, since the animation would
			// otherwise stop.
			Gdx.graphics.requestRendering();
		}
	}
}
