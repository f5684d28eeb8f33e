/*
 * Checks that the first wallpaper of the first group returned by the server downloads from its
 * detail screen and is then set as the system wallpaper. WallpaperManager must record w1 as the
 * current wallpaper. The group list is fetched through a listener into a one-element array and
 * waited on. The detail activity is then driven by two clicks on its download button.
 */
package com.melrelix.livesdk.modules.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.modules.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/**
 * The wallpaper store against the server stand-in: a wallpaper's download, and setting it as the
 * device's wallpaper.
 */
public class WallpaperStoreTest extends StoreTestBase {

    @Test
    public void detailDownloadsAndSetsTheWallpaper() throws Exception {
        final List<WallpaperGroup>[] groups = new List[1];
        // Fetches the groups with the arguments 0, 5 and false; only the first wallpaper of the
        // first group is used afterwards.
        WallpaperManager.getInstance(app).getWallpaperGroup(0, 5, false, new WallpaperGroupListener() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onErr() {
            }

            @Override
            public void getGroupSucc(List<WallpaperGroup> list) {
                groups[0] = list;
            }
        });
        waitFor("the groups", () -> groups[0] != null);
        Wallpaper sea = groups[0].get(0).getList().get(0);
        // That wallpaper must be Sea, whose id is checked as w1 after applying.
        assertEquals("Sea", sea.getStrName());

        Intent intent = new Intent(app, WallpaperDetailActivity.class);
        intent.putExtra("wallpaper", sea);
        WallpaperDetailActivity activity = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        assertEquals("Wallpapers", text(activity.getWindow().getDecorView(), R.id.title));
        final TextView label = (TextView) activity.findViewById(R.id.tv_download);
        settle();
        activity.findViewById(R.id.btn_download).performClick();
        waitFor("the downloaded wallpaper", () -> "Apply".equals(label.getText().toString()));
        assertTrue(new File(sea.getStrWallpaperPath()).length() > 0);

        // The second click, on Apply, sets the wallpaper.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("w1", WallpaperManager.getInstance(app).getCurrentWallpaperID());
        // The fully qualified name separates the Android WallpaperManager, whose shadow must hold
        // a system bitmap, from the module's WallpaperManager.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(
                android.app.WallpaperManager.FLAG_SYSTEM));
    }
}
