/*
 * Holds an array of libGDX pixmaps, one per mipmap level with level 0 as the full image, and hands
 * them to a texture as custom texture data. When libGDX loads the texture it calls
 * consumeCustomData. That method sets nearest filtering and repeat wrapping, then uploads each
 * level with glTexImage2D. Width and height tables for levels 0 to 7 are read once in the
 * constructor, and dispose frees the pixmaps afterwards.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIBitmapMipMapTextureData implements TextureData, Disposable {

	private Pixmap[] pixmaps;
	private boolean managed;
	private int mipMapLevels = 7;
	private int[] mipMapWidths;
	private int[] mipMapHeights;

	public UIBitmapMipMapTextureData(Pixmap[] pixmaps) {
		this(pixmaps, false, true);
	}

	public UIBitmapMipMapTextureData(Pixmap[] pixmaps, boolean managed) {
		this(pixmaps, managed, true);
	}

	/**
	 * Reads the level sizes right away, so the array needs non-null pixmaps at indices 0 through 7
	 * when it is constructed.
	 */
	public UIBitmapMipMapTextureData(Pixmap[] pixmaps, boolean managed, boolean mipMaps) {
		this.pixmaps = pixmaps;
		this.managed = managed;

		mipMapWidths = getWidthMipMap();
		mipMapHeights = getHeightMipMap();
	}

	@Override
	public TextureDataType getType () {
		return TextureDataType.Custom;
	}

	@Override
	public boolean isPrepared () {
		return true;
	}

	@Override
	public void prepare () {
	}

	@Override
	public Pixmap consumePixmap () {
		throw new UIRuntimeException("The type is not Pixmap");
	}

	@Override
	public Pixmap.Format getFormat() {
		return null;
	}

	@Override
	public boolean disposePixmap () {
		return false;
	}

	/**
	 * Reports the size of level 0, which libGDX takes as the texture size.
	 */
	@Override
	public int getWidth () {
		return pixmaps[0].getWidth();
	}

	@Override
	public int getHeight () {
		return pixmaps[0].getHeight();
	}

	@Override
	public boolean useMipMaps() {
		return true;
	}

	@Override
	public boolean isManaged () {
		return managed;
	}

	public Pixmap getBitmap() {
		return pixmaps[0];
	}

	public Pixmap[] getBitmapMipMap() {
		return pixmaps;
	}

	/**
	 * libGDX calls this with the texture bound; a null array logs an error and uploads nothing.
	 */
	@Override
	public void consumeCustomData (int target) {
		if (pixmaps != null) {
			Gdx.gl20.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);
			Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
			Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
			Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
			Gdx.gl20.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_NEAREST);

			// Uploads level i from pixmaps[i] for i from 0 up to 6, stopping at the first null
			// entry, so a shorter chain ends the upload there.
			for (int i = 0; i < mipMapLevels && pixmaps[i] != null; i++) {
				Gdx.gl20.glTexImage2D(GL20.GL_TEXTURE_2D,
									i,
									GL20.GL_RGBA,
									pixmaps[i].getWidth(),
									pixmaps[i].getHeight(),
									0,
									GL20.GL_RGBA,
									GL20.GL_UNSIGNED_BYTE,
									pixmaps[i].getPixels());
			}
		} else {
			Gdx.app.error("BitmapMipMapTextureData", "consumeCompressedData: bitmap has been recycled!");
		}
	}

	/**
	 * Clamps indexes above 7 to 7, so index 9 reads pixmaps[7]; negative indexes are not clamped.
	 */
	public int getWidthIndex(int index) {
		index = index > mipMapLevels ? mipMapLevels : index;

		return pixmaps[index].getWidth();
	}

	public int getHeightIndex(int index) {
		index = index > mipMapLevels ? mipMapLevels : index;

		return pixmaps[index].getHeight();
	}

	/**
	 * Builds an eight-entry table for levels 0 to 7 through getWidthIndex; getHeightMipMap below
	 * does the same for heights.
	 */
	public int[] getWidthMipMap() {
		return new int[]{getWidthIndex(0), getWidthIndex(1), getWidthIndex(2), getWidthIndex(3), getWidthIndex(4), getWidthIndex(5), getWidthIndex(6), getWidthIndex(7)};
	}

	public int[] getHeightMipMap() {
		return new int[]{getHeightIndex(0), getHeightIndex(1), getHeightIndex(2), getHeightIndex(3), getHeightIndex(4), getHeightIndex(5), getHeightIndex(6), getHeightIndex(7)};
	}

	@Override
	public void dispose () {
		// Disposes entries 0 to 7 and nulls them, so a second call skips them.
		for (int i = 0; i <= mipMapLevels; i++) {
			if (pixmaps[i] != null) {
				pixmaps[i].dispose();
				pixmaps[i] = null;
			}
		}
	}
}
