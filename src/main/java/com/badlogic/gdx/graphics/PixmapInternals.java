package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmapInternals;

/**
 * Reads the package-private {@link Pixmap#pixmap} of libgdx's Pixmap and gives its native handle,
 * which the engine's native library (src/main/c) takes in place of the fork's
 * getPixmap().getNativePixmap().
 */
public final class PixmapInternals {
	private PixmapInternals() {
	}

	public static long nativePixmap(Pixmap pixmap) {
		return Gdx2DPixmapInternals.nativePixmap(pixmap.pixmap);
	}
}
