/*
 * Converts a Pixmap to grayscale in place. On Android it calls a native routine; otherwise Java
 * reads and redraws every pixel. The Java path turns the top three bytes into one weighted level,
 * writes that level to all three bytes, and keeps the low byte.
 */
package com.milarix.uiengine.graphics.filter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapInternals;
import com.milarix.uiengine.graphics.UIColorFilter;

/**
 * 黑白灰滤镜
 *
 */
public final class UIGrayColorFilter extends UIColorFilter
{
    private native static void nativeApplyGrayColorFilter (long nativePixmap);

    /**
     * 转为黑白灰色彩
     */
    private void toGrayscale (Pixmap pixmap)
    {
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();
        Pixmap.Blending blending = pixmap.getBlending();
        // With blending set to None, drawPixel replaces the pixel instead of mixing with it. The
        // caller's mode is saved and restored at the end.
        pixmap.setBlending(Pixmap.Blending.None);

        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                int col = pixmap.getPixel(x, y);

                int r = (col & 0xFF000000) >>> 24;
                int g = (col & 0x00FF0000) >>> 16;
                int b = (col & 0x0000FF00) >>> 8;
                int a = (col & 0x000000FF);

                // g = r = b = (77r + 151g + 28b) >>> 8
                int g2 = (r * 77 + g * 151 + b * 28) >>> 8;

                // The weights 77+151+28 add to 256, so the shift divides exactly; white
                // 255,255,255 gives 255*256 >>> 8 = 255.
                col = (g2 << 24) | (g2 << 16) | (g2 << 8) | a;
                pixmap.drawPixel(x, y, col);
            }
        }
        pixmap.setBlending(blending);
    }

    @Override
    public void apply (Pixmap pixmap)
    {
        if (Gdx.app.getType() == Application.ApplicationType.Android)
        {
            nativeApplyGrayColorFilter(PixmapInternals.nativePixmap(pixmap));
        }
        else
        {
            toGrayscale(pixmap);
        }
    }

}
