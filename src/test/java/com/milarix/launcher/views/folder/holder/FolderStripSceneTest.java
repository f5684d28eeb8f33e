package com.milarix.launcher.views.folder.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher.sdk10.LauncherContract;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.iconsign.folder.RecommendAppIconView;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.LFFolderIconPreviewIcon;
import com.milarix.uiengine.nodes.UINode;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The open folder's jobs, driven by touches: dragging an app out onto the drop bar's to-desktop
 * half, and the strip of apps the store recommends for the folder's category.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderStripSceneTest extends SceneTestBase {

    private static final String[] CALCULATOR = { "com.android.calculator2",
            "com.android.calculator2.Calculator", "Calculator" };

    private void openTools() throws InterruptedException {
        startHome(CALCULATOR);
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        device.frames(30);
        float[] at = centre(desktopFolder("Tools"));
        device.tap(at[0], at[1]);
        await("Calculator shown in the open folder", () -> icon("Calculator", true) != null);
        device.frames(60);
    }

    /** Starts home with Calculator and Clock in Tools, and opens Tools. */
    private void openToolsWithClock() throws InterruptedException {
        startHome(CALCULATOR[0], CALCULATOR[1], CALCULATOR[2],
                "com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        device.frames(120);
        float[] at = centre(desktopFolder("Tools"));
        device.tap(at[0], at[1]);
        await("Clock shown in the open folder", () -> icon("Clock", true) != null);
        device.frames(60);
    }

    /** The container of the favorites row whose intent names the part, or null. */
    private Long container(String part) {
        Cursor c = app().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "intent", "container" }, null, null, null);
        Long found = null;
        while (c.moveToNext()) {
            if (c.getString(0) != null && c.getString(0).contains(part)) {
                found = c.getLong(1);
            }
        }
        c.close();
        return found;
    }

    @Test
    public void anAppDraggedOntoToDesktopLeavesTheFolderForTheDesktop() throws Exception {
        // held until the drag starts, the icon is moved onto the bar's to-desktop half and let go
        openTools();
        holdAndDragOnto(icon("Calculator", true), SceneTestBase::toDesktopItem);

        await("Calculator's row moves to the desktop",
                () -> Long.valueOf(-100).equals(container("com.android.calculator2")));
        await("Calculator icon on the desktop", () -> desktopIcon("Calculator") != null);
    }

    @Test
    public void aSecondAppDraggedOutOfTheFolderLeavesItToo() throws Exception {
        // the folder opened again reuses its grid, which must take the long-press again
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator",
                "com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        for (String app : new String[] { "Calculator", "Clock" }) {
            await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
            device.frames(120);
            float[] at = centre(desktopFolder("Tools"));
            device.tap(at[0], at[1]);
            await(app + " shown in the open folder", () -> icon(app, true) != null);
            device.frames(60);
            holdAndDragOnto(icon(app, true), SceneTestBase::toDesktopItem);
            await(app + " on the desktop", () -> desktopIcon(app) != null);
        }
    }

    @Test
    public void anAppDroppedOnAnotherInTheFolderTakesItsPlace() throws Exception {
        // held over Calculator until the others make way, Clock is let go there and shown
        openToolsWithClock();
        final float[] first = centre(icon("Calculator", true));
        float[] clock = centre(icon("Clock", true));
        device.longPressDrag(clock[0], clock[1], first[0], first[1], 600);
        device.frames(120);
        await("Clock shown in Calculator's place", () -> icon("Clock", true) != null
                && centre(icon("Clock", true))[0] == first[0]);
    }

    @Test
    public void anAppUninstalledFromTheFolderLeavesItsContentAndPreview() throws Exception {
        // the folder was opened once: its page and the icon's preview hold Clock until told
        openToolsWithClock();
        device.key("back");
        device.frames(60);

        shadowOf(app().getPackageManager()).removePackage("com.android.deskclock");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.android.deskclock", null)));
        await("Clock's row deleted", () -> container("com.android.deskclock") == null);
        device.frames(60);
        assertFalse("no preview of Clock", findIn(desktopFolder("Tools"), LFFolderIconPreviewIcon.class).stream()
                .anyMatch(preview -> "Clock".equals(String.valueOf(((ShortcutItemInfo) preview.getItemInfo()).title))));
        float[] at = centre(desktopFolder("Tools"));
        device.tap(at[0], at[1]);
        await("Calculator shown in the open folder", () -> icon("Calculator", true) != null);
        device.frames(60);
        // the strip below may still recommend Clock from the store
        assertFalse("no Clock among the open folder's apps", find(AppIconView.class).stream()
                .anyMatch(node -> !(node instanceof RecommendAppIconView) && shown(node)
                        && ((AppIconView) node).getAppName() != null
                        && "Clock".equals(((AppIconView) node).getAppName().getString())));
    }

    @Test
    public void aTapOnAnEmptyPartOfTheFoldersContentClosesItAsBackDoes() throws Exception {
        openTools();
        // two rows below Calculator's, the folder's grid holds no app
        float[] at = centre(icon("Calculator", true));
        device.tap(at[0], at[1] + 400);
        await("folder closed and the desktop shown again",
                () -> icon("Calculator", true) == null && desktopFolder("Tools") != null);
    }

    @Test
    public void theOpenFolderRecommendsTheStoresAppsOfItsCategory() throws Exception {
        openTools();
        // the store lists Notes and Clock under Tools (122)
        await("recommended Notes and Clock shown", () -> recommended("Notes") != null
                && recommended("Clock") != null);
        assertFalse("no app of another category", recommended("Chess") != null);

        device.takeStarted();
        // the strip sits below the folder's apps: the user scrolls up to it (the scroll view
        // takes a move that is steep but not exactly vertical, as a finger's is)
        device.drag(240, 600, 270, 300);
        device.frames(60);
        float[] at = centre(recommended("Clock"));
        assertTrue("Clock scrolled onto the screen", at[1] < Device.HEIGHT);
        device.tap(at[0], at[1]);
        final List<Intent> started = new ArrayList<Intent>();
        await("market page of Clock asked for", () -> {
            started.addAll(device.takeStarted());
            for (Intent intent : started) {
                if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                        && "market://details?id=org.standin.clock".equals(intent.getData().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void pullingTheStripPastItsEndBringsTheCategorysNextApps() throws Exception {
        // the first opening lays the folder out after it opens; the pull still gets its loading view
        openTools();
        // the store lists five apps under Tools: the strip shows the first four
        await("recommended Compass shown", () -> recommended("Compass") != null);
        assertFalse("the fifth not yet", recommended("Scanner") != null);
        device.drag(240, 700, 270, 200);
        await("the category's next app added to the strip", () -> recommended("Scanner") != null);
        int clocks = 0;
        for (UINode node : find(RecommendAppIconView.class)) {
            clocks += "Clock".equals(((RecommendAppIconView) node).getAppName().getString()) ? 1 : 0;
        }
        assertEquals("no app given twice", 1, clocks);
    }

    static RecommendAppIconView recommended(String name) {
        for (UINode node : find(RecommendAppIconView.class)) {
            RecommendAppIconView icon = (RecommendAppIconView) node;
            if (shown(icon) && icon.getAppName() != null && name.equals(icon.getAppName().getString())) {
                return icon;
            }
        }
        return null;
    }
}
