/*
 * Device stand-in (stubs/device): the phone's wallpaper service. Robolectric's WallpaperManager
 * keeps the wallpaper that is set but answers getDrawable() with nothing, where a phone always
 * has one: this shadow gives the one that is set, or the phone's plain default of the screen's size.
 * It is named in src/test/resources/robolectric.properties, so every test and the start command
 * share it (one sandbox).
 */
package device;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {
    private static final int DEFAULT_COLOR = 0xFF37474F;

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(DEFAULT_COLOR);
        }
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
