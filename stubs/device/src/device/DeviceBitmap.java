/*
 * Device stand-in (stubs/device): a bitmap drawn through a matrix. On a phone
 * Bitmap.createBitmap(source, x, y, width, height, matrix, filter) draws the source's part through
 * the matrix into the new bitmap; Robolectric's legacy Bitmap shadow gives it the new size but no
 * pixels, so reading them fails. Here it holds the part scaled to its size (the matrices the
 * program hands it scale). It is named in src/test/resources/robolectric.properties.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.util.ReflectionHelpers;

@Implements(Bitmap.class)
public class DeviceBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix,
            boolean filter) {
        Bitmap bitmap = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        if (bitmap != source && matrix != null && !matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, x, y, width, height),
                    bitmap.getWidth(), bitmap.getHeight(), filter);
            ReflectionHelpers.setField(Shadow.extract(bitmap), "bufferedImage",
                    ReflectionHelpers.getField(Shadow.extract(scaled), "bufferedImage"));
        }
        return bitmap;
    }
}
