package com.milarix.uiengine.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIPoolManager;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Reference-counted texture. It starts with a count of 1 and is added to the current autorelease
 * pool on construction.
 */
public class UITexture extends Texture implements UIReference{
	protected int mReferenceCount = 1;
	protected String mTextureKeyName;
	protected int mAutoReleaseCount;

    /** Creates a new empty Texture of the specific width, height and format.
     * 
     * @param width the width in pixels
     * @param height the height in pixels
     * @param format the {@link Pixmap.Format}
     */
    public UITexture (int width, int height, Pixmap.Format format) {
        // Only this empty-texture constructor creates managed pixmap data. The other pixmap
        // constructors pass false.
        this(new PixmapTextureData(new Pixmap(width, height, format), null, false, true));
    }
    
    /** Loads the texture from a file using the {@link FileHandle}.
     * 
     * @param file the {@link FileHandle} pointing to the image */
    public UITexture (FileHandle file) {
    	this(file, null, false);
    }
    
    /** Loads the texture from a file using the {@link FileHandle}.
     * 
     * @param file the {@link FileHandle} pointing to the image
     * @param useMipMaps whether to use mip maps */
    public UITexture (FileHandle file, boolean useMipMaps) {
        this(file, null, useMipMaps);
    }
    
    /** Loads the texture from a file using the {@link FileHandle}.
     * 
     * @param file the {@link FileHandle} pointing to the image
     * @param useMipMaps whether to use mip maps
     * @param format the format of the final Texture. Uses the source images format if null */
    public UITexture (FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        super(file, format, useMipMaps);
        
        // Each constructor chain ends here or in the TextureData constructor, so a texture joins
        // the pool exactly once.
        this.autorelease();
    }
	
	/** Creates a new Texture from the {@link Pixmap}.
	 * 
	 * @param pixmap the Pixmap */
	public UITexture (Pixmap pixmap) {
		this(new PixmapTextureData(pixmap, null, false, false));
	}
	
	/** Creates a new Texture from the {@link Pixmap}.
	 * 
	 * @param pixmap the Pixmap
	 * @param useMipMaps whether to use mip maps */
	public UITexture (Pixmap pixmap, boolean useMipMaps) {
		this(new PixmapTextureData(pixmap, null, useMipMaps, false));
    }
	
	/** Creates a new Texture from the {@link Pixmap} with an optional format.
	 * 
	 * @param pixmap the Pixmap
	 * @param format the format of the final Texture. When it differs from the Pixmaps format the data will be converted.
	 * @param useMipMaps whether to use mip maps */
	public UITexture (Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
        this(new PixmapTextureData(pixmap, format, useMipMaps, false));
    }
	
	/** Creates a new texture from the TextureData. */
	public UITexture (TextureData data) {
		super(data);

		this.autorelease();
	}

	public UITexture (String path) {
		this(UIFileUtils.getInstance().getFile(path));
	}
	
	@Override
	public UITexture autorelease() {
		// Adds this texture to whichever pool is current. The reference count is not changed here.
		UIPoolManager.getInstance().getCurrentPool().addObject(this);
        return this;
	}

	@Override
	public void dispose () {
		// Disposing is valid only after the count reaches 0. A direct call with references still
		// held throws.
		if (mReferenceCount != 0) {
			throw new UIRuntimeException("Reference count should equal 0");
		}else{
			// A keyed texture is removed by its key. An unkeyed one is searched for by identity in
			// the cache.
			if(mTextureKeyName != null){
				UITextureCache.getInstance().removeTextureForKey(mTextureKeyName);
				mTextureKeyName = null;
			}else{
				UITextureCache.getInstance().removeTexture(this);
			}
			super.dispose();
		}		
	}

	@Override
	public int getReferenceCount() {
		return mReferenceCount;
	}
	
	public String getTextureKeyName(){
		return mTextureKeyName;
	}

	@Override
	public void release() {
		// At 0 the texture disposes itself. Releasing again takes the count below 0 without
		// another dispose.
		mReferenceCount--;
        if (mReferenceCount == 0) {
        	dispose();
        }
	}

	@Override
	public UIReference retain() {
		// Each retain() needs a matching release().
		++mReferenceCount;
        return this;
	}
	
	public void setTextureKeyName(String keyName){
		mTextureKeyName = keyName;
	}

}
