/*
 * Blurs a Pixmap in place. On Android it calls a native routine; elsewhere it runs a two-pass Java
 * blur. The Java path copies the pixels into an int array and runs a horizontal pass that writes
 * the top three bytes of every pixel into three separate planes. A vertical pass then reads those
 * planes and writes the results back into the array, keeping each pixel's low byte. Both passes
 * use a triangle-weighted running window of radius blurRadius that repeats edge pixels, and the
 * array is finally written back to the pixmap's buffer.
 */
package com.milarix.uiengine.graphics.filter;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapInternals;
import com.milarix.uiengine.graphics.UIColorFilter;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * 模糊处理
 *
 */
public final class UIBlurColorFilter extends UIColorFilter
{
    /**
     * Window half-width in pixels. A value below 1 makes the Java path leave the pixmap unchanged.
     */
    private int blurRadius;

    public UIBlurColorFilter(int blurRadius)
    {
        this.blurRadius = blurRadius;
    }

    /**
     * Android counterpart of applySoftwareBlur; it receives the pixmap's native handle instead of
     * a pixel array.
     */
    private native static void nativeApplyBlurColorFilter (long nativePixmap, int blurRadius);

    /**
     * 软件模糊：对每个像素的高三个字节做模糊，最低字节保持不变
     * @param pixmap
     */
    private void applySoftwareBlur (Pixmap pixmap)
    {
        if (this.blurRadius < 1)
        {
            return;
        }

        int radius = this.blurRadius;
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();

        int[] array = new int[width * height];

        ByteBuffer pixels = pixmap.getPixels();
        // Rewinding to 0 makes the int view start at the first pixel, with one 4-byte pixel per
        // int.
        pixels.position(0);

        IntBuffer asIntBuffer = pixels.asIntBuffer();
        asIntBuffer.get(array, 0, array.length);

        int widthMinusOne = width - 1;
        int heightMinusOne = height - 1;
        int len = width * height;
        // Window length in samples, e.g. radius 2 gives 5.
        int rad2 = radius + radius + 1;

        int[] alphas = new int[len];
        int[] reds = new int[len];
        int[] greens = new int[len];

        // Caches where the sample entering the window lies: a column per x in the first pass, a
        // row offset per y in the second. It depends only on x or y, so it is computed on the
        // first row or column and reused.
        int[] buffer = new int[Math.max(width, height)];

        // divSize equals radius+1, so every table entry divides by (radius+1)^2, the total of the
        // weights radius+1-|i|. For radius 2 the weights 1,2,3,2,1 add to 9, so entry 2295 (255*9)
        // gives 255. The length 256*(radius+1)^2 covers every weighted sum of byte values.
        int divSize = (rad2 + 1) >> 1;
        int[]divTable = new int[divSize * divSize * 256];
        for (int i = 0; i < divTable.length; i++)
        {
            divTable[i] = (i / (divSize * divSize));
        }

        // Ring of the rad2 samples now in the window, three byte values per sample, refilled at
        // the start of each row and column.
        int[][] matrix = new int[rad2][3];

        int bufferIndex = 0;
        int yi = 0;

        for (int y = 0; y < height; y++)
        {
            // sum_* is the weighted window total, sum_outer_* adds the centre and the samples
            // before it, and sum_inner_* adds the samples after the centre.
            int sum_inner_a = 0;
            int sum_inner_r = 0;
            int sum_inner_g = 0;

            int sum_outer_a = 0;
            int sum_outer_r = 0;
            int sum_outer_g = 0;

            int sum_a = 0;
            int sum_r = 0;
            int sum_g = 0;

            for (int i = -radius; i <= radius; i++)
            {
                // Offsets before the row start clamp to the first pixel and offsets past the end
                // clamp to the last, so edges repeat; e.g. i=-2 reads the row's first pixel.
                int p = array[bufferIndex + Math.min(widthMinusOne, Math.max(i, 0))];

                int rgba_matrix[] = matrix[i + radius];
                rgba_matrix[0] = (p & 0xFF000000) >>> 24;

                rgba_matrix[1] = (p & 0x00FF0000) >>> 16;
                rgba_matrix[2] = (p & 0x0000FF00) >>> 8;

                // Weight falls linearly from radius+1 at the centre to 1 at either end of the
                // window.
                int rbs = (radius + 1 - Math.abs(i));
                sum_a += rgba_matrix[0] * rbs;
                sum_r += rgba_matrix[1] * rbs;
                sum_g += rgba_matrix[2] * rbs;

                if (i > 0)
                {
                    sum_inner_a += rgba_matrix[0];
                    sum_inner_r += rgba_matrix[1];
                    sum_inner_g += rgba_matrix[2];
                }
                else
                {
                    sum_outer_a += rgba_matrix[0];
                    sum_outer_r += rgba_matrix[1];
                    sum_outer_g += rgba_matrix[2];
                }
            }

            // o is the ring slot of the current centre sample; it starts at radius because offset
            // i was stored in slot i+radius.
            int o = radius;

            for (int x = 0; x < width; x++)
            {

                // The table lookup divides the weighted sum by the weight total, giving a 0-255
                // average.
                alphas[bufferIndex] = divTable[sum_a];
                reds[bufferIndex] = divTable[sum_r];
                greens[bufferIndex] = divTable[sum_g];

                // Subtracting the outer sum lowers every left-side weight by one as the window
                // moves one pixel right.
                sum_a -= sum_outer_a;
                sum_r -= sum_outer_r;
                sum_g -= sum_outer_g;

                // This slot holds the sample leaving on the left; it is dropped from the outer sum
                // and then reused for the entering sample.
                int[] k = matrix[(o - radius + rad2) % rad2];

                sum_outer_a -= k[0];
                sum_outer_r -= k[1];
                sum_outer_g -= k[2];

                if (y == 0)
                {
                    // Column of the pixel entering on the right, clamped to the last column; e.g.
                    // width 10, radius 2, x=8 gives min(11, 9) = 9.
                    buffer[x] = Math.min(x + radius + 1, widthMinusOne);
                }

                int p = array[buffer[x] + yi];
                k[0] = (p & 0xFF000000) >>> 24;
                k[1] = (p & 0x00FF0000) >>> 16;
                k[2] = (p & 0x0000FF00) >>> 8;

                sum_inner_a += k[0];
                sum_inner_r += k[1];
                sum_inner_g += k[2];

                // Adding the inner sum, which now includes the new sample, raises every right-side
                // weight by one and completes the shift.
                sum_a += sum_inner_a;
                sum_r += sum_inner_r;
                sum_g += sum_inner_g;

                // The next sample becomes the centre, so it moves from the inner half to the outer
                // half.
                o = (o + 1) % rad2;
                k = matrix[o % rad2];

                sum_outer_a += k[0];
                sum_outer_r += k[1];
                sum_outer_g += k[2];

                sum_inner_a -= k[0];
                sum_inner_r -= k[1];
                sum_inner_g -= k[2];

                bufferIndex += 1;
            }

            yi += width;
        }

        // The vertical pass reads the planes written by the horizontal pass, so its output
        // combines both directions.
        for (int x = 0; x < width; x++)
        {

            int sum_inner_a = 0;
            int sum_inner_r = 0;
            int sum_inner_g = 0;

            int sum_outer_a = 0;
            int sum_outer_r = 0;
            int sum_outer_g = 0;

            int sum_a = 0;
            int sum_r = 0;
            int sum_g = 0;

            // Starts radius rows above the first row; Math.max(0, yOffset) clamps those rows to
            // row 0.
            int yOffset = -radius * width;

            for (int i = -radius; i <= radius; i++)
            {

                int yiv = Math.max(0, yOffset) + x;

                int[] k = matrix[i + radius];
                k[0] = alphas[yiv];
                k[1] = reds[yiv];
                k[2] = greens[yiv];

                int rbs = radius + 1 - Math.abs(i);

                sum_a += alphas[yiv] * rbs;
                sum_r += reds[yiv] * rbs;
                sum_g += greens[yiv] * rbs;

                if (i > 0)
                {
                    sum_inner_a += k[0];
                    sum_inner_r += k[1];
                    sum_inner_g += k[2];
                }
                else
                {
                    sum_outer_a += k[0];
                    sum_outer_r += k[1];
                    sum_outer_g += k[2];
                }

                if (i < heightMinusOne)
                {
                    yOffset += width;
                }
            }

            yi = x;
            int o = radius;

            for (int y = 0; y < height; y++)
            {
                int a = divTable[ sum_a ] << 24;
                int r = divTable[ sum_r ] << 16;
                int g = divTable[ sum_g ] << 8;
                // The low byte comes from the array, which the horizontal pass did not touch, so
                // it passes through unchanged.
                int b = array[ yi ] & 0xFF;

                // Overwriting array here does not disturb later sums, because this pass reads its
                // samples only from the planes.
                array[ yi ] = a | r | g | b;

                sum_a -= sum_outer_a;
                sum_r -= sum_outer_r;
                sum_g -= sum_outer_g;

                int[] k = matrix[(o - radius + rad2) % rad2];

                sum_outer_a -= k[0];
                sum_outer_r -= k[1];
                sum_outer_g -= k[2];

                if (x == 0)
                {
                    // Row of the pixel entering below, clamped to the last row and multiplied by
                    // width so that x + buffer[y] indexes the planes directly.
                    buffer[y] = Math.min(y + radius + 1, heightMinusOne) * width;
                }

                int p = x + buffer[y];

                k[0] = alphas[p];
                k[1] = reds[p];
                k[2] = greens[p];

                sum_inner_a += k[0];
                sum_inner_r += k[1];
                sum_inner_g += k[2];

                sum_a += sum_inner_a;
                sum_r += sum_inner_r;
                sum_g += sum_inner_g;

                o = (o + 1) % rad2;
                k = matrix[o];

                sum_outer_a += k[0];
                sum_outer_r += k[1];
                sum_outer_g += k[2];

                sum_inner_a -= k[0];
                sum_inner_r -= k[1];
                sum_inner_g -= k[2];

                yi += width;
            }
        }

        // Writes the whole array back from the start of the buffer, whose position was set to 0
        // above.
        pixmap.getPixels().asIntBuffer().put(array);
    }

    @Override
    public void apply (Pixmap pixmap)
    {
        // Android gets the native routine and every other application type runs the Java pass.
        if (Gdx.app.getType() == Application.ApplicationType.Android)
        {
            nativeApplyBlurColorFilter(PixmapInternals.nativePixmap(pixmap), blurRadius);
        }
        else
        {
            applySoftwareBlur(pixmap);
        }
    }

}
