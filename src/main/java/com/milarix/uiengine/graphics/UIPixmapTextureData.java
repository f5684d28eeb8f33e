package com.milarix.uiengine.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class UIPixmapTextureData extends PixmapTextureData {

	public UIPixmapTextureData(Pixmap pixmap) {
		this(pixmap, null, false);
	}
	
	/** @param pixmap the Pixmap to upload
	 * @param format the format to convert to, may be null
	 * @param useMipMaps whether to generate mipmaps */
	public UIPixmapTextureData (Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
		// The superclass receives managed=false, but isManaged() below reports true.
		super(pixmap, format, useMipMaps, false);
	}

	public UIPixmapTextureData (Pixmap pixmap, boolean useMipMaps) {
		this(pixmap, null, useMipMaps);
	}

	/**
	 * Reporting managed lets the texture reload from the pixmap after context loss, so the pixmap
	 * must stay undisposed.
	 */
	@Override
	public boolean isManaged() {
		return true;
	}

}
