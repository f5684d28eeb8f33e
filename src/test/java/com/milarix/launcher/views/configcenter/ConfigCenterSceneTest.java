package com.milarix.launcher.views.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigCenterView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperIconCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The desktop's config centre as the scene builds it: behind the menu key, with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterSceneTest extends SceneTestBase {

    @Test
    public void theMenuKeyOpensTheConfigCentreWithItsWallpapersAndBackClosesIt() {
        LiveMainScene scene = homeScene();
        int desktop = scene.getScreenState();

        device.key("menu");
        device.frames(30);
        assertNotEquals(desktop, scene.getScreenState());
        ConfigCenterView center = findIn(scene, ConfigCenterView.class).get(0);
        assertTrue(center.isVisible());
        // The open tab holds its page, and the page lists the wallpapers to pick from.
        List<WallpaperConfigCenterView> pages = findIn(center, WallpaperConfigCenterView.class);
        assertEquals(1, pages.size());
        assertTrue(findIn(pages.get(0), WallpaperIconCell.class).size() > 0);

        device.key("back");
        device.frames(30);
        assertEquals(desktop, scene.getScreenState());
    }
}
