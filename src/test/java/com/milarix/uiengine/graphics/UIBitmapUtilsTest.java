/*
 * Checks two bitmap helpers under Robolectric. The first test builds an icon with an opaque block
 * and a faint speck, then checks the cut-off rectangle and the counts of visible and invisible
 * pixels. The second copies a small ARGB bitmap into a Pixmap and back, checking the channel order
 * on the way and the exact pixels after the round trip.
 */
package com.milarix.uiengine.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.utils.UIRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIBitmapUtilsTest {

    @Test
    public void iconWithTransparentMarginIsCutToItsVisiblePixels() {
        // A 12 x 10 icon whose opaque part spans columns 3..9 and rows 2..6, plus one nearly
        // transparent speck (alpha 5) in the corner that the alpha limit 10 leaves out.
        Bitmap icon = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
        for (int y = 2; y <= 6; y++) {
            for (int x = 3; x <= 9; x++) {
                icon.setPixel(x, y, 0xff3366cc);
            }
        }
        icon.setPixel(0, 0, 0x05ffffff);

        UIRect bound = UIBitmapUtils.getBitmapTransparentCutOffRect(icon, 10);

        assertEquals(3f, bound.left, 0f);
        assertEquals(2f, bound.top, 0f);
        assertEquals(9f, bound.right, 0f);
        assertEquals(6f, bound.bottom, 0f);
        // The block is 7 columns by 5 rows, plus the speck: this count takes no alpha limit, so
        // the alpha 5 speck is counted here even though the rectangle left it out.
        assertEquals(7 * 5 + 1, UIBitmapUtils.getBitmapVisiblePointNum(icon));
        // 12 x 10 is 120 pixels in all, less the 36 counted as visible.
        assertEquals(120 - 36, UIBitmapUtils.getBitmapInvisiblePointNum(icon));
    }

    @Test
    public void bitmapCopiedToPixmapAndBackKeepsItsPixels() {
        // Pixmap is backed by libGDX native code, so the natives are loaded before one is made.
        GdxNativesLoader.load();
        int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0x00000000, 0xff123456, 0xffffffff };
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, 3, 0, 0, 3, 2);

        Pixmap pixmap = UIBitmapUtils.bitmap2Pixmap(bitmap);
        // Pixmap colours are RGBA where the bitmap's are ARGB.
        assertEquals(0xff0000ff, pixmap.getPixel(0, 0));
        // Index 4 in row-major order with 3 columns is pixel (1, 1), which holds 0xff123456; its
        // alpha byte ff moves from the top byte to the bottom one.
        assertEquals(0x123456ff, pixmap.getPixel(1, 1));

        Bitmap back = UIBitmapUtils.pixmap2Bitmap(pixmap, true);
        int[] pixels = new int[6];
        back.getPixels(pixels, 0, 3, 0, 0, 3, 2);
        assertArrayEquals(colors, pixels);
    }
}
