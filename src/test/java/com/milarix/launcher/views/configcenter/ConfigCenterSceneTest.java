package com.milarix.launcher.views.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigCenterView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperIconCell;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * The desktop's config centre as the scene builds it: behind the menu key, with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterSceneTest {

    @After
    public void endDevice() {
        Device.end();
    }

    private static <T> List<T> find(UINode node, Class<T> type, List<T> out) {
        if (type.isInstance(node)) out.add(type.cast(node));
        if (node.getChildren() != null) {
            for (UINode child : node.getChildren()) find(child, type, out);
        }
        return out;
    }

    private static LiveMainScene home(Device device) {
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(20);
        // A first-run screen may stand in front of the desktop; back leaves it.
        for (int i = 0; i < 3 && !(device.top() instanceof LiveLauncher); i++) {
            device.key("back");
        }
        assertTrue(device.top() instanceof LiveLauncher);
        return (LiveMainScene) UIStage.getInstance().getRunningScene();
    }

    @Test
    public void theMenuKeyOpensTheConfigCentreWithItsWallpapersAndBackClosesIt() {
        Device device = new Device();
        LiveMainScene scene = home(device);
        int desktop = scene.getScreenState();

        device.key("menu");
        device.frames(30);
        assertNotEquals(desktop, scene.getScreenState());
        ConfigCenterView center = find(scene, ConfigCenterView.class, new ArrayList<ConfigCenterView>()).get(0);
        assertTrue(center.isVisible());
        // The open tab holds its page, and the page lists the wallpapers to pick from.
        List<WallpaperConfigCenterView> pages = find(center, WallpaperConfigCenterView.class,
                new ArrayList<WallpaperConfigCenterView>());
        assertEquals(1, pages.size());
        assertTrue(find(pages.get(0), WallpaperIconCell.class, new ArrayList<WallpaperIconCell>()).size() > 0);

        device.key("back");
        device.frames(30);
        assertEquals(desktop, scene.getScreenState());
    }
}
