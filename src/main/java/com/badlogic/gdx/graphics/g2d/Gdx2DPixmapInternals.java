package com.badlogic.gdx.graphics.g2d;

/**
 * Reads the package-private native handle of libgdx's {@link Gdx2DPixmap} (its gdx2d pixmap), which
 * the engine's native library (src/main/c) takes in place of the fork's getNativePixmap().
 */
public final class Gdx2DPixmapInternals {
	private Gdx2DPixmapInternals() {
	}

	public static long nativePixmap(Gdx2DPixmap pixmap) {
		return pixmap.basePtr;
	}
}
