/*
 * Checks the font-colour and folder-style screens with no desktop running. A hand-made UIContext
 * set as Gdx.cntx runs UI work at once and only queues GL work, so a test can count what a screen
 * hands to the desktop's GL thread. Each test builds the activity with Robolectric, lays its grid
 * out so the cells exist, taps a cell by position, and checks the saved setting, which cell
 * carries the mark and the queue.
 */
package com.milarix.launcher.views.desktopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.GridView;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.uiengine.backends.UIContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import lf.launcher.R;

/**
 * A plain Application replaces the one the manifest names, so only the activities and
 * LauncherConfig take part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DesktopStyleActivitiesTest {
    /**
     * Runnables posted for the GL thread; they are never run, only counted. JUnit makes a new
     * instance for each test, so every test starts with an empty list.
     */
    private final List<Runnable> glQueue = new ArrayList<Runnable>();

    /**
     * Gdx.cntx is static and must be set before any tap, so the screens' GL work lands in glQueue.
     */
    @Before
    public void setUp() {
        // The desktop's context as the scene gives it: work for the GL thread waits in a queue.
        Gdx.cntx = new UIContext() {
            public Object getApplicationContext() { return RuntimeEnvironment.getApplication(); }
            public Object getActivityContext() { return null; }
            public ClassLoader getClassLoader(String fullClassName) { return getClass().getClassLoader(); }
            public Object getKeyguardContext() { return null; }
            // Queued and not run, so the desktop-side work never executes here.
            public void runOnGLThreadSafely(Runnable runnable) { glQueue.add(runnable); }
            public void runOnUIThreadSafely(Runnable runnable) { runnable.run(); }
            public boolean startApplicationSafely(String component, Object data) { return false; }
            public void terminateProcess() { }
        };
    }

    /**
     * Clears the static context so the stub and its queue do not reach later tests in the same
     * process.
     */
    @After
    public void tearDown() {
        Gdx.cntx = null;
    }

    /**
     * Position serves as both the child index and the item id; the child index matches the adapter
     * position only while the grid is unscrolled, as it is after the layout below.
     */
    private static void tap(GridView grid, int position) {
        View item = grid.getChildAt(position);
        grid.performItemClick(item, position, position);
    }

    /**
     * The view found here is the cell's mark; its visibility shows whether the cell is the chosen
     * one.
     */
    private static View tag(GridView grid, int position, int tagId) {
        return grid.getChildAt(position).findViewById(tagId);
    }

    @Test
    public void pickingAFontColourSavesItMarksTheSwatchAndTellsTheDesktop() {
        Activity activity = Robolectric.buildActivity(MIDesktopSettingFontColorActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.live_settings_fontcolor_gridview);
        assertEquals(12, grid.getAdapter().getCount());
        // A grid makes its child views only when laid out; before that getChildAt returns null.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);

        // The tap saves the colour, shows the mark on that cell and queues exactly one GL
        // runnable.
        tap(grid, 3);
        assertEquals("f4583f", LauncherConfig.getDesksettingFontColor(activity));
        assertEquals(View.VISIBLE, tag(grid, 3, R.id.desksetting_desktop_settings_color_item_tag).getVisibility());
        assertEquals(1, glQueue.size());

        // Another swatch takes the mark and the setting.
        tap(grid, 11);
        // Position 11, the last of the 12 swatches, saves "000000"; the old cell's mark becomes
        // GONE rather than merely invisible.
        assertEquals("000000", LauncherConfig.getDesksettingFontColor(activity));
        assertEquals(View.GONE, tag(grid, 3, R.id.desksetting_desktop_settings_color_item_tag).getVisibility());
        assertEquals(View.VISIBLE, tag(grid, 11, R.id.desksetting_desktop_settings_color_item_tag).getVisibility());
    }

    @Test
    public void pickingAFolderStyleSavesItsNumber() {
        Activity activity = Robolectric.buildActivity(MIDesktopSettingFolderStyleActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.live_settings_folderstyle_gridview);
        assertEquals(8, grid.getAdapter().getCount());
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);

        tap(grid, 2);
        // The third cell (position 2) saves style number 3.
        assertEquals(3, LauncherConfig.getDesksettingFolderStyle(activity));
        assertEquals(View.VISIBLE, tag(grid, 2, R.id.desksetting_desktop_settings_folderstyle_image_tag).getVisibility());
        assertEquals(1, glQueue.size());
    }

    @Test
    public void tappingOutsideTheGridClosesTheFontColourScreen() {
        Activity activity = Robolectric.buildActivity(MIDesktopSettingFontColorActivity.class).setup().get();
        // A click on the area around the grid finishes the screen.
        activity.findViewById(R.id.live_settings_fontcolor_empty_area).performClick();
        assertTrue(activity.isFinishing());
    }
}
