package com.milarix.launcher.views.halfdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.lqwidget.clear.DynamicClear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The half widget drawer as the desktop opens it: it comes up with its widgets listed, and back
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfDrawerSceneTest extends SceneTestBase {

    @Test
    public void theDrawerOpensFromTheDesktopListingWidgetsAndBackClosesIt() throws Exception {
        LiveMainScene scene = homeScene();
        int desktop = scene.getScreenState();

        HalfDrawerTab drawer = openWidgetDrawer(scene);
        assertNotEquals(desktop, scene.getScreenState());
        assertTrue(drawer.isVisible());
        // the third tab lists the launcher's own shortcut responders (its create-shortcut activities)
        List<HalfDrawerTabItem> tabs = findIn(drawer, HalfDrawerTabItem.class);
        assertEquals(3, tabs.size());
        float[] at = centre(tabs.get(2));
        device.tap(at[0], at[1]);
        device.frames(30);
        List<HalfDrawerSpanWidgetView> cells = new ArrayList<HalfDrawerSpanWidgetView>();
        for (HalfDrawerWidgetPage page : findIn(drawer, HalfDrawerWidgetPage.class)) {
            if (page.isVisible()) cells.addAll(findIn(page, HalfDrawerSpanWidgetView.class));
        }
        assertTrue("shortcut cells listed", cells.size() > 0);

        device.key("back");
        device.frames(30);
        assertEquals(desktop, scene.getScreenState());
    }

    @Test
    public void theWidgetsTabListsTheLaunchersWidgetsAndATapPutsOneOnTheDesktop() throws Exception {
        LiveMainScene scene = homeScene();
        int clears = find(DynamicClear.class).size();

        // the drawer opens on its first tab, the launcher's own widgets
        HalfDrawerTab drawer = openWidgetDrawer(scene);
        await("Clean and Weather widgets listed",
                () -> widgetCell(drawer, "Clean") != null && widgetCell(drawer, "Weather") != null);

        float[] at = centre(widgetCell(drawer, "Clean"));
        device.tap(at[0], at[1]);
        await("a clean widget on the desktop", () -> find(DynamicClear.class).size() > clears);
        await("its row in the favorites table", () -> inFavorites("com.milarix.lqwidget.clear.ClearPluginMain"));
    }
}
