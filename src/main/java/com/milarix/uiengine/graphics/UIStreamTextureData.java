/*
 * Supplies a texture's pixels from a UIImage, which is either passed in or decoded from the bytes
 * of a stream handle, and lets that image upload itself to the target. prepare() loads the image
 * if it is absent and records its size. consumeCustomData() uploads the image, releases it and
 * drops it, so the two calls must alternate. Width and height are kept in fields so they stay
 * valid after the image is gone.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIStreamHandle;

/** {@link TextureData} implementation which loads a {@link UIImage} from a {@link UIStreamHandle}.
 */
public final class UIStreamTextureData implements TextureData {
	private final UIStreamHandle streamHandle;
	private UIImage image;

	private boolean prepared;
	
	private int width, height;
	private int textureType;
	private boolean mipMaps;
	
	/** Uses the given image if not null, otherwise the image is read from the stream handle in {@link #prepare()}. */
	public UIStreamTextureData (UIStreamHandle streamHandle, UIImage image, int textureType, boolean mipMaps) {
		this.streamHandle = streamHandle;
		// Retained so the caller may release its own reference; consumeCustomData() releases this
		// one.
		this.image = image == null ? null : (UIImage)image.retain();
		this.textureType = textureType;
		this.mipMaps = mipMaps;
		
		if (this.image != null){
			width = this.image.getWidth();
			height = this.image.getHeight();
		}
	}

	@Override
	public TextureDataType getType () {
		return TextureDataType.Custom;
	}

	@Override
	public boolean isPrepared () {
		return prepared;
	}

	@Override
	public void prepare () {
		if (prepared) throw new UIRuntimeException("Already prepared");
		if (image == null){
			byte[] bytes = streamHandle.readBytes();
			// Retained like a passed-in image, so the single release in consume applies to either
			// path.
			image = (UIImage)(new UIImage(bytes)).retain();
			width = image.getWidth();
			height = image.getHeight();
		}
		prepared = true;
	}

	@Override
	public void consumeCustomData (int target) {
		if (!prepared) throw new UIRuntimeException("Call prepare() before calling consumeCompressedData()");
		// Cleared first, so a second upload needs another prepare(), which then reads the stream
		// again because the image is dropped below.
		prepared = false;
		image.createTextureWithImage(target, textureType, mipMaps);
		image.release();
		image = null;
	}

	@Override
	public Pixmap consumePixmap () {
		throw new UIRuntimeException("This TextureData implementation does not return a Pixmap");
	}

	@Override
	public boolean disposePixmap () {
		return false;
	}

	@Override
	public Pixmap.Format getFormat () {
		return null;
	}

	@Override
	public boolean useMipMaps () {
		return mipMaps;
	}

	@Override
	public boolean isManaged () {
		// Reported as managed, since prepare() can rebuild the image from the stream handle.
		return true;
	}

	@Override
	public int getWidth () {
		return width;
	}

	@Override
	public int getHeight () {
		return height;
	}
}
