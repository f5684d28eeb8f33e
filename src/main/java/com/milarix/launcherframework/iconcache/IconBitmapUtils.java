package com.milarix.launcherframework.iconcache;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads and writes icon bitmaps held as PNG blobs in the icon cache table.
 */
public class IconBitmapUtils {

    public static Bitmap readBitmap(Cursor cursor, int columnIndex) {
        byte[] data = cursor.getBlob(columnIndex);
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Puts the bitmap's PNG bytes under the key; false when there is nothing to write. */
    public static boolean writeBitmap(ContentValues values, String key, Bitmap bitmap) {
        byte[] data = IconBitmapHelper.encode(bitmap);
        if (data == null) {
            return false;
        }
        values.put(key, data);
        return true;
    }
}
