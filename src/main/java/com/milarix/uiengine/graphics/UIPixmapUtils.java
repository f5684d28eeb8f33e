/*
 * Passes a pixmap's native handle, obtained through PixmapInternals, to a native routine and
 * returns its boolean result.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapInternals;

public final class UIPixmapUtils {
	
	public static boolean flipPixmap(Pixmap p) {
		return nativeFlipPixmap(PixmapInternals.nativePixmap(p));
	}

	private static native boolean nativeFlipPixmap (long nativePixmap);
}
