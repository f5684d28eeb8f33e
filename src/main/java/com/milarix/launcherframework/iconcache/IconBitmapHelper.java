package com.milarix.launcherframework.iconcache;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes icon bitmaps for storage in the database.
 */
public class IconBitmapHelper {

    /** The bitmap as PNG bytes, or null when there is no bitmap or it cannot be encoded. */
    public static byte[] encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
