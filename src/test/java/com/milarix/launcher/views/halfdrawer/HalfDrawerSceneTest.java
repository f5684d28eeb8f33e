/*
 * Opens the half widget drawer from the home scene and checks it through the scene's screen state,
 * the nodes it adds and the favorites table. One test pages to the drawer's third tab and closes
 * it with back, one taps a widget onto the desktop, and one drags the open drawer down while
 * watching the workspace page's backboard.
 */
package com.milarix.launcher.views.halfdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.lqwidget.clear.DynamicClear;
import com.milarix.uiengine.nodes.UINode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
        // Saved before the drawer opens, so the back press can be checked as a return to this
        // exact state.
        int desktop = scene.getScreenState();

        HalfDrawerTab drawer = openWidgetDrawer(scene);
        assertNotEquals(desktop, scene.getScreenState());
        assertTrue(drawer.isVisible());
        // the third tab lists the launcher's own shortcut responders (its create-shortcut activities)
        List<HalfDrawerTabItem> tabs = findIn(drawer, HalfDrawerTabItem.class);
        assertEquals(3, tabs.size());
        // Tabs are used in the order findIn returns them; index 2 is the third tab.
        float[] at = centre(tabs.get(2));
        device.tap(at[0], at[1]);
        device.frames(30);
        List<HalfDrawerSpanWidgetView> cells = new ArrayList<HalfDrawerSpanWidgetView>();
        for (HalfDrawerWidgetPage page : findIn(drawer, HalfDrawerWidgetPage.class)) {
            // Only visible pages count, so cells held on the pages of other tabs cannot make the
            // check pass.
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
        // The count before the tap is the baseline; a larger count afterwards shows a new clean
        // widget was added.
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

    @Test
    public void draggingTheOpenDrawerMostOfTheWayDownTakesThePageBackboardAway() throws Exception {
        LiveMainScene scene = homeScene();
        awaitDesktopLoaded(scene);
        // a theme whose mi_workspace.xml names a panel_focus image: the drawer puts it behind the pages
        MIWorkspace workspace = findIn(scene, MIWorkspace.class).get(0);
        // The private field is set by reflection, so the workspace holds a panel image name when
        // the drawer opens.
        Field panel = MIWorkspace.class.getDeclaredField("mPanelIconRegionNormalFile");
        panel.setAccessible(true);
        panel.set(workspace, "related_info_panel");
        HalfDrawerTab drawer = openWidgetDrawer(scene);
        UINode page = workspace.getPageAt(workspace.getCurrentPage());
        assertNotNull("backboard while the drawer is open", page.getChildByName("backboard_prefix_"));

        // the finger goes down above the drawer and moves down by 0.8 of its height, still held
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, new float[] { 240, 150 });
        device.frames(1);
        for (int i = 1; i <= 10; i++) {
            // Each move adds a tenth of 0.8 of the drawer's height; for a drawer 500 high the
            // finger steps 40 at a time from y 150 to 550, with a frame after each move so it is
            // handled.
            touch(MotionEvent.ACTION_MOVE, down, new float[] { 240, 150 + drawer.getHeight() * 0.8f * i / 10 });
            device.frames(1);
        }
        // Checked before the finger lifts, so the backboard must go while the drag is still held,
        // not on release.
        assertNull("backboard gone past the drag's threshold", page.getChildByName("backboard_prefix_"));
        // The up event at the last move's position ends the gesture.
        touch(MotionEvent.ACTION_UP, down, new float[] { 240, 150 + drawer.getHeight() * 0.8f });
        device.frames(30);
    }
}
