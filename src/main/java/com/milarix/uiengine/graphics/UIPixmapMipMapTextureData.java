/*
 * Holds a caller-built chain of pixmaps, one per mipmap level, and uploads them as the levels of
 * one texture when libGDX consumes its custom data. The constructor checks that the last pixmap is
 * 1x1 and keeps the array. The size getters read either the base level or a level clamped to the
 * last one. prepare() does nothing and isPrepared() returns true, since the pixels are already in
 * memory. The pixmaps stay owned by this object: disposePixmap() reports false, and dispose()
 * frees and clears each level, after which an upload sends nothing.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Custom texture data holding one pixmap for every mipmap level, down to 1x1.
 */
public class UIPixmapMipMapTextureData implements TextureData, Disposable{

	private Pixmap[] pixmapMipMaps;
	private int levelCount = 0;
	private boolean managed;
	
	@Override
	public void consumeCustomData(int arg0) {
		if(pixmapMipMaps == null){
			Gdx.app.error("UIPixmapMipMapTextureData", "consumeCompressedData: mPixmapMipMap == null!");
			return;
		}
		
        // Rows are read tightly packed, so level widths need no padding to a multiple of four
        // bytes.
        Gdx.gl20.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
    	
        Gdx.gl20.glTexParameteri(arg0, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
        Gdx.gl20.glTexParameteri(arg0, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
        Gdx.gl20.glTexParameteri(arg0, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
        // Trilinear minification samples between levels, which relies on the full chain down to
        // 1x1 that the constructor checks; magnification stays nearest.
        Gdx.gl20.glTexParameteri(arg0, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR_MIPMAP_LINEAR);
    	
    	for(int i = 0; i < levelCount; i++){
    		// A null level, as left by dispose(), ends the upload at that level.
    		if(pixmapMipMaps[i] == null)
    			break;
    		
    		 // Each pixmap's bytes are sent as 8-bit RGBA at level i, so the pixmaps must hold
    		 // their pixels in that layout.
    		 Gdx.gl20.glTexImage2D(GL20.GL_TEXTURE_2D,
    				 i,
                     GL20.GL_RGBA,
                     pixmapMipMaps[i].getWidth(),
                     pixmapMipMaps[i].getHeight(),
                     0,
                     GL20.GL_RGBA,
                     GL20.GL_UNSIGNED_BYTE, 
                     pixmapMipMaps[i].getPixels());
    	}
		
	}

	@Override
	public Pixmap consumePixmap() {
		throw new UIRuntimeException("The type is not Pixmap");
	}

	@Override
	public boolean disposePixmap() {
		// The texture must not dispose the pixmaps; this object frees them in dispose().
		return false;
	}

	@Override
	public Pixmap.Format getFormat() {
		return null;
	}

	@Override
	public int getHeight() {
		return pixmapMipMaps != null ? pixmapMipMaps[0].getHeight() : 0;
	}

	//Get height of special mipmap level, clamped to the last level
	public int getHeightIndex(int level){
		return pixmapMipMaps == null ? 0 : pixmapMipMaps[level >= levelCount ? levelCount - 1 : level].getHeight();
	}
	
	//Get all mipmap height
    public int[] getHeightMipMap() {
    	// Always eight entries; with a 4-level chain, entries 3 to 7 all repeat the 1x1 level's
    	// height.
    	return new int[] { 
    			getHeightIndex(0),
    			getHeightIndex(1),
    			getHeightIndex(2),
    			getHeightIndex(3),
    			getHeightIndex(4),
    			getHeightIndex(5),
    			getHeightIndex(6),
    			getHeightIndex(7)
    			};
    }
	
	public Pixmap[] getPixmapMipMaps(){
		return pixmapMipMaps;
	}
	
	@Override
	public TextureDataType getType() {
		return TextureDataType.Custom;
	}

	@Override
	public int getWidth() {
		return pixmapMipMaps != null ? pixmapMipMaps[0].getWidth() : 0;
	}

	//Get width of special mipmap level, clamped to the last level
    public int getWidthIndex(int level) {
    	return pixmapMipMaps == null ? 0 : pixmapMipMaps[level >= levelCount ? levelCount - 1 : level].getWidth();
    }
    
  //Get all mipmap width
  	public int[] getWidthMipMap() {
  		// Unlike getHeightMipMap, this array is sized to the real level count.
  		int[] widthArr = new int[levelCount];
  		for(int i = 0; i < levelCount; i++)
  		    widthArr[i] = getWidthIndex(i);
  		
  		return widthArr;
  	}
    
	@Override
	public boolean isManaged() {
		return managed;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void prepare() {
		
	}

	@Override
	public boolean useMipMaps() {
		return true;
	}

	public UIPixmapMipMapTextureData(Pixmap[] pixmaps){
		this(pixmaps, false);
	}
	
	public UIPixmapMipMapTextureData(Pixmap[] pixmaps, boolean managed){
		if(null == pixmaps)
			throw new RuntimeException("UIPixmapMipMapTextureData init null == pixmap");
		
		// An empty array makes the index below -1, so it fails with an index exception before the
		// 1x1 check.
		levelCount = pixmaps.length;
		
		if(pixmaps[levelCount - 1].getHeight() != 1 || pixmaps[levelCount - 1].getWidth() != 1){
			levelCount = 0;
			throw new RuntimeException("UIPixmapMipMapTextureData pixmap Height != 1 || Width != 1");
		}
		
		// The array reference is kept as given, so dispose() clears the caller's own array.
		pixmapMipMaps = pixmaps;
		
		this.managed = managed;
	}
	
	@Override
	public void dispose() {
		if(pixmapMipMaps == null)
			return;
		
		for(int i = 0; i < levelCount; i++)
			if(pixmapMipMaps[i] != null){
				pixmapMipMaps[i].dispose();
				pixmapMipMaps[i] = null;
			}
	}

}
