/*
 * Wraps one Android Bitmap as custom libGDX texture data and uploads it when libGDX calls
 * consumeCustomData, optionally generating mipmaps on the GPU. The size is read once in the
 * constructor, and dispose recycles the bitmap.
 */
package com.milarix.uiengine.graphics;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIBitmapTextureData implements TextureData, Disposable {
	private int width;
	private int height;
	private boolean managed;
	private boolean mipMaps;
	private Bitmap bitmap;

	public UIBitmapTextureData(Bitmap bitmap) {
		this(bitmap, false, false);
	}

	public UIBitmapTextureData(Bitmap bitmap, boolean managed) {
		this(bitmap, managed, false);
	}

	/**
	 * Width and height are copied here so getWidth and getHeight still answer after the bitmap is
	 * recycled.
	 */
	public UIBitmapTextureData(Bitmap bitmap, boolean managed, boolean mipMaps) {
		this.bitmap = bitmap;
		this.managed = managed;
		this.mipMaps = mipMaps;

		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	@Override
	public void consumeCustomData (int target) {
		// A null or recycled bitmap logs an error and uploads nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			Gdx.gl20.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);

			// With mipMaps set, minification blends between levels and magnification uses the
			// nearest pixel.
			if (mipMaps) {
				Gdx.gl20.glTexParameterf(target, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR_MIPMAP_LINEAR);
				Gdx.gl20.glTexParameterf(target, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
			}

			GLUtils.texImage2D(target, 0, bitmap, 0);

			// glGenerateMipmap builds the smaller levels from level 0, so it must follow the
			// upload.
			if (mipMaps) {
				Gdx.gl20.glGenerateMipmap(target);
			}
		} else {
			Gdx.app.error("BitmapTextureData", "consumeCompressedData: bitmap has been recycled!");
		}
	}

    @Override
    public Pixmap.Format getFormat() {
        return null;
    }

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public TextureDataType getType () {
		return TextureDataType.Custom;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public boolean isManaged () {
		return managed;
	}

	@Override
	public boolean isPrepared () {
		return true;
	}

	@Override
	public boolean useMipMaps() {
		return mipMaps;
	}

	@Override
	public void prepare () {
	}

	@Override
	public Pixmap consumePixmap () {
		throw new UIRuntimeException("The type is not Pixmap");
	}

	@Override
	public boolean disposePixmap () {
		return false;
	}

	@Override
	public void dispose () {
		// Nulling the field makes later calls skip the recycle and sends consumeCustomData to its
		// error path.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}

			bitmap = null;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
