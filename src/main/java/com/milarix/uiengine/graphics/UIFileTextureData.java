/*
 * Custom TextureData that builds a UIImage from a file, or starts from a supplied one, and sends
 * it to GL through createTextureWithImage. Calls must alternate: prepare loads the image if none
 * is held and sets the flag, then consumeCustomData uploads it, clears the flag and releases the
 * image. Because isManaged returns true and the file handle is kept, each later prepare reads the
 * file again.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.milarix.uiengine.utils.UIRuntimeException;

/** {@link TextureData} implementation that loads a {@link UIImage} from a file.
 * @brief 支持使用文件进行位图纹理的刷新。 */
public final class UIFileTextureData implements TextureData {
	private final FileHandle fileHandle;

	private UIImage image;
	private int width;
	private int height;

	private int format;
	private boolean useMipMaps;

	private boolean prepared;

	/**
	 * @brief 构造函数。
	 * @param fileHandle 图片文件句柄。
	 * @param image 图片信息。支持传入空。直接在引擎内部初始化。
	 * @param format 格式化后的数据格式。PIXEL_FORMAT_RGBA8888等。
	 * @param useMipMaps 是否生成mipmap。
	 */
	public UIFileTextureData (FileHandle fileHandle, UIImage image, int format, boolean useMipMaps) {
		this.fileHandle = fileHandle;
		// A supplied image gets its own retain, which the first consumeCustomData releases;
		// without one, width and height stay 0 until prepare.
		this.image = image != null ? (UIImage) image.retain() : null;
		this.format = format;
		this.useMipMaps = useMipMaps;

		if(this.image != null) {
		    this.width = this.image.getWidth();
	        this.height = this.image.getHeight();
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
		if (image == null) {
			this.image = (UIImage) new UIImage(fileHandle).retain();
			this.width = image.getWidth();
			this.height = image.getHeight();
		}
		prepared = true;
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
	public void consumeCustomData (int target) {
		if (!prepared) throw new UIRuntimeException("Call prepare() before calling consumeCompressedData()");
		// Clearing the flag first lets the next prepare succeed; after this call image is null, so
		// that prepare reloads from fileHandle, while width and height keep their last values.
		prepared = false;
		image.createTextureWithImage(target, format, useMipMaps);
		image.release();
		image = null;
	}

	@Override
	public int getWidth () {
		return width;
	}

	@Override
	public int getHeight () {
		return height;
	}

	@Override
	public Pixmap.Format getFormat () {
		return null;
	}

	@Override
	public boolean useMipMaps () {
		return useMipMaps;
	}

	public FileHandle getFileHandle () {
		return this.fileHandle;
	}

	@Override
	public boolean isManaged () {
		return true;
	}
}
