/*
 * Custom TextureData that uploads an already loaded UIImage with createTextureWithImage each time
 * consumeCustomData is called. It is always prepared and never yields a Pixmap. It keeps the image
 * after uploading, so the same object can upload again.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Directly send a UIImage to GL system.
 */
public final class UIImageTextureData implements TextureData {
    private final UIImage image;
    private final int format;
    private final boolean managed;
	private final boolean useMipMaps;
    
    public UIImageTextureData(UIImage image) {
    	// Without an explicit format the image's own render format is used; the data is unmanaged
    	// and mipmaps are off.
    	this(image, image.getRenderFormat(), false, false);
    }
    
    public UIImageTextureData(UIImage image, int format){
    	this(image, format, false, false);
    }

    public UIImageTextureData(UIImage image, int format, boolean managed){
    	this(image, format, managed, false);
    }
	
	public UIImageTextureData(UIImage image, int format, boolean managed, boolean useMipMaps){
		// Only managed data takes a retain on the image; unmanaged data uses the caller's
		// reference as is.
		this.image = managed ? (UIImage) image.retain() : image;
    	this.format = format;
    	this.managed = managed;
		this.useMipMaps = useMipMaps;
    }
	
	public UIImage getImage() {
		return this.image;
	}
	
	@Override
	public Pixmap.Format getFormat() {
		return null;
	}

	@Override
	public int getWidth() {
		return image.getWidth();
	}

	@Override
	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Custom;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void prepare() {
	}

	@Override
	public Pixmap consumePixmap() {
		throw new UIRuntimeException("This TextureData implementation does not return a Pixmap");
	}

	@Override
	public boolean disposePixmap() {
		return false;
	}

	@Override
	public void consumeCustomData(int target) {
        // format and useMipMaps are passed through unchanged, and the image is not released here.
        image.createTextureWithImage(target, format, useMipMaps);
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return managed;
	}
}
