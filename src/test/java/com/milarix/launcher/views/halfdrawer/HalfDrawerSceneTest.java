package com.milarix.launcher.views.halfdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * The half widget drawer as the desktop opens it: it comes up with its widgets listed, and back
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfDrawerSceneTest {

    @Before
    public void newProcess() throws Exception {
        // the folder cache is one per process; each test is a new launcher process
        Field instance = FolderCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void endDevice() {
        Device.end();
    }

    private static <T> List<T> find(UINode node, Class<T> type, List<T> out) {
        if (type.isInstance(node)) out.add(type.cast(node));
        if (node.getChildren() != null) {
            for (UINode child : new ArrayList<UINode>(node.getChildren())) find(child, type, out);
        }
        return out;
    }

    @Test
    public void theDrawerOpensFromTheDesktopListingWidgetsAndBackClosesIt() {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(20);
        for (int i = 0; i < 3 && !(device.top() instanceof LiveLauncher); i++) {
            device.key("back");
        }
        assertTrue(device.top() instanceof LiveLauncher);
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        int desktop = scene.getScreenState();
        HalfDrawerTab drawer = find(scene, HalfDrawerTab.class, new ArrayList<HalfDrawerTab>()).get(0);

        scene.openWidgetDrawer();
        device.frames(30);
        assertNotEquals(desktop, scene.getScreenState());
        assertTrue(drawer.isVisible());
        // the third tab lists the launcher's own shortcut responders (its create-shortcut activities)
        List<HalfDrawerTabItem> tabs = find(drawer, HalfDrawerTabItem.class, new ArrayList<HalfDrawerTabItem>());
        assertEquals(3, tabs.size());
        float[] at = tabs.get(2).convertToWorldSpace(0, 0);
        device.tap(at[0] + tabs.get(2).getWidth() / 2, Device.HEIGHT - at[1] - tabs.get(2).getHeight() / 2);
        device.frames(30);
        List<HalfDrawerSpanWidgetView> cells = new ArrayList<HalfDrawerSpanWidgetView>();
        for (HalfDrawerWidgetPage page : find(drawer, HalfDrawerWidgetPage.class, new ArrayList<HalfDrawerWidgetPage>())) {
            if (page.isVisible()) find(page, HalfDrawerSpanWidgetView.class, cells);
        }
        assertTrue("shortcut cells listed", cells.size() > 0);

        device.key("back");
        device.frames(30);
        assertEquals(desktop, scene.getScreenState());
    }
}
