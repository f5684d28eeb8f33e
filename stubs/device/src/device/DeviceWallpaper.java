/*
 * Device stand-in (stubs/device): the phone's wallpaper service. Robolectric's WallpaperManager
 * keeps the wallpaper that is set but answers getDrawable() with nothing, where a phone always
 * has one: this shadow gives the one that is set, or the phone's plain default of the screen's size.
 * As a phone does, it tells the apps when the wallpaper changes (ACTION_WALLPAPER_CHANGED) and
 * keeps it: under the start command (device.data) in the phone's folder, so a new start finds it.
 * It is named in src/test/resources/robolectric.properties, so every test and the start command
 * share it (one sandbox).
 */
package device;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {
    private static final int DEFAULT_COLOR = 0xFF37474F;

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        if (bitmap == null && kept() != null && kept().exists()) bitmap = BitmapFactory.decodeFile(kept().getPath());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(DEFAULT_COLOR);
        }
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        return changed(super.setBitmap(bitmap, visibleCropHint, allowBackup, which));
    }

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
        return changed(super.setStream(stream, visibleCropHint, allowBackup, which));
    }

    /** The wallpaper's file in the phone's folder, or null in tests. */
    private static File kept() {
        String folder = System.getProperty("device.data");
        return folder == null ? null : new File(folder, "wallpaper.png");
    }

    private int changed(int id) {
        if (kept() != null) {
            try (FileOutputStream out = new FileOutputStream(kept())) {
                getBitmap(WallpaperManager.FLAG_SYSTEM).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        return id;
    }
}
