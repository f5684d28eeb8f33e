/*
 * Resizes a bitmap to an exact width and height without stretching it. scaleBitmap first cuts out
 * the centred region that has the target aspect ratio, then scales that region with a matrix to
 * the requested size.
 */
package com.melrelix.livesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap croppedBitmap = centerCropBitmap(bitmap, width, height);
        int realWidth = croppedBitmap.getWidth();
        int realHeight = croppedBitmap.getHeight();
        // Each factor maps the cropped size onto the target size. For example, a 500x500 crop
        // scaled to 100x100 gives 0.2 on both axes.
        float scaleWidth = ((float) width) / realWidth;
        float scaleHeight = ((float) height) / realHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(croppedBitmap, 0, 0, realWidth, realHeight, matrix, true);
    }

    // Crops the centre of the bitmap to the aspect ratio of width:height
    private static Bitmap centerCropBitmap(Bitmap bitmap, int width, int height) {
        int src_width = bitmap.getWidth();
        int src_height = bitmap.getHeight();

        // The integer division truncates before Math.round runs, and a zero width or height throws
        // ArithmeticException. For example, a 1000x500 source with a 100x100 target gives
        // sub_width 500, sub_height 500, x 250 and y 0.
        int sub_width = Math.min(src_width, Math.round((src_height * width) / height));
        int sub_height = Math.min(src_height, Math.round((src_width * height) / width));
        int x = Math.round((src_width - sub_width) / 2);
        int y = Math.round((src_height - sub_height) / 2);

        return Bitmap.createBitmap(bitmap, x, y, sub_width, sub_height);
    }
}
