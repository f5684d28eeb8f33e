/*
 * Checks that the singleton WallpaperController turns workspace offsets into pixel offsets for its
 * listeners, which record the last call in seen. An offset set before any step reaches the
 * listener as zero. With a step of 0.5, offset 0.5 moves the wallpaper by minus a quarter of the
 * display width. Offset 1.5 lies past the last page and is held at minus half the width.
 */
package com.milarix.launcherframework.wallpaper;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.IBinder;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class WallpaperControllerTest {

    private final float[] seen = new float[4];

    @Test
    public void pageOffsetsReachTheListenersInPixelsClampedToTheLastPage() {
        WallpaperController controller = WallpaperController.getInstance();
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        controller.addOffsetListener(new WallpaperOffsetListener() {
            @Override
            public void onOffsetChanged(float offsetX, float offsetY, float stepX, float stepY) {
                seen[0] = offsetX;
                seen[1] = offsetY;
                seen[2] = stepX;
                seen[3] = stepY;
            }
        });
        IBinder token = new Binder();

        // before the workspace gives its page steps, the wallpaper does not move
        controller.setOffsets(token, 0.5f, 0f);
        assertEquals(0f, seen[0], 0f);

        // three pages: steps of a half; the middle page moves the wallpaper by a quarter width
        controller.setOffsetSteps(0.5f, 0f);
        controller.setOffsets(token, 0.5f, 0f);
        // On a display 480 pixels wide, the listener gets -120 here and -240 for the 1.5 below.
        assertEquals(-width / 4f, seen[0], 0.01f);
        assertEquals(0.5f, seen[2], 0f);

        controller.setOffsets(token, 1.5f, 0f);
        assertEquals(-width / 2f, seen[0], 0.01f);
    }
}
