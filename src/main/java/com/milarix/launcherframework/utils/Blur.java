/*
 * Blurs a mutable ARGB_8888 copy of the bitmap with two separable passes. The rows go into a
 * scratch array, then the columns go back into the pixel array, and the result is written into the
 * copy.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stack blur in plain Java (a box blur weighted as a triangle, run once across the rows and once
 * down the columns).
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the copy unblurred.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass along rows (horizontal) or columns, with weights radius+1-|d| and edges clamped. */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The weights sum to (radius+1)^2. For radius 2 they are 1,2,3,2,1, which total 9, so each
        // channel sum divided by div is a weighted mean within 0..255.
        int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int d = -radius; d <= radius; d++) {
                    // Samples past either end reuse the edge pixel, so the borders are not
                    // darkened.
                    int j = Math.min(len - 1, Math.max(0, i + d));
                    int p = horizontal ? in[line * w + j] : in[j * w + line];
                    int weight = radius + 1 - Math.abs(d);
                    a += ((p >>> 24) & 0xff) * weight;
                    r += ((p >> 16) & 0xff) * weight;
                    g += ((p >> 8) & 0xff) * weight;
                    b += (p & 0xff) * weight;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Each channel quotient is at most 255, so all four fit back into one int without
                // overlapping.
                out[idx] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            }
        }
    }
}
