/*
 * Checks Blur.fastblur on two small bitmaps. A flat colour must come out unchanged at a corner and
 * in the middle. A single white pixel on black must spread into a dimmer spot that is symmetric
 * and stays within a few pixels, while the source bitmap keeps its white pixel.
 */
package com.milarix.launcherframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class BlurTest {

    @Test
    public void blurSpreadsAPointEvenlyAndLeavesAFlatColourAlone() {
        Bitmap flat = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(10, 200, 30));
        Bitmap flatBlurred = Blur.fastblur(RuntimeEnvironment.getApplication(), flat, 5);
        assertEquals(Color.rgb(10, 200, 30), flatBlurred.getPixel(0, 0));
        assertEquals(Color.rgb(10, 200, 30), flatBlurred.getPixel(10, 10));

        Bitmap dot = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        dot.setPixel(10, 10, Color.WHITE);
        Bitmap blurred = Blur.fastblur(RuntimeEnvironment.getApplication(), dot, 3);
        // Only red is read; the centre must lose some brightness to its neighbours but keep some,
        // so 0 < red < 255.
        int centre = Color.red(blurred.getPixel(10, 10));
        assertTrue(centre > 0 && centre < 255);
        assertTrue(Color.red(blurred.getPixel(12, 10)) > 0);
        // The pixels two to either side of the centre, left and right, then above and below, must
        // match, so the spread is even in each direction.
        assertEquals(Color.red(blurred.getPixel(12, 10)), Color.red(blurred.getPixel(8, 10)));
        assertEquals(Color.red(blurred.getPixel(10, 12)), Color.red(blurred.getPixel(10, 8)));
        // Five pixels below the centre is past the 3 passed in; nothing must reach it.
        assertEquals(0, Color.red(blurred.getPixel(10, 15)));
        // the source is left as it was
        assertEquals(Color.WHITE, dot.getPixel(10, 10));
    }
}
