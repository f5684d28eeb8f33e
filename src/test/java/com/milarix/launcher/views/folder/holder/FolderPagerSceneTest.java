/*
 * Drives the open folder's pager with simulated taps and keys, then checks both the screen and the
 * stored data. Each test opens a folder from the desktop, works its title indicator, its operation
 * menu or the home key, and waits on the result with await rather than a fixed delay. folderOrder
 * reads the shown order from icon centres and storedOrder reads the favorites table, so a sort
 * passes only if it both redraws the grid and stores the new cell positions.
 */
package com.milarix.launcher.views.folder.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.android.launcher.sdk10.LauncherContract;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folder pager's own jobs, by touch: renaming a folder from its title, sorting its apps, closing on home. */
public class FolderPagerSceneTest extends SceneTestBase {

    /**
     * The three apps these tests install; both order readers ignore any other label, so other
     * icons or rows cannot change the lists they return.
     */
    private static final List<String> APPS = Arrays.asList("Calculator", "Alarm", "Notes");

    /** Opens the Tools folder holding three tools, installed Alarm first, then Calculator, then Notes. */
    private void openTools() throws InterruptedException {
        // The trailing values set the install order that the install-time sort reads: Notes at
        // 3000 is the newest and Alarm at 1000 the oldest, so newest first gives Notes,
        // Calculator, Alarm.
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator", 2000L);
        install("com.android.deskclock", "com.android.deskclock.DeskClock", "Alarm", 1000L);
        install("org.standin.notes", "org.standin.notes.Main", "Notes", 3000L);
        startHome();
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        device.frames(30);
        float[] at = centre(desktopFolder("Tools"));
        device.tap(at[0], at[1]);
        await("the tools shown in the open folder", () -> folderOrder().size() == 3);
        device.frames(60);
    }

    /** The labels of the open folder's apps, top row first, each row left to right. */
    private static List<String> folderOrder() {
        List<AppIconView> icons = new ArrayList<AppIconView>();
        for (String label : APPS) {
            // Labels with no icon found are skipped, so the list is empty once the folder has
            // closed, which the home test relies on.
            AppIconView icon = icon(label, true);
            if (icon != null) {
                icons.add(icon);
            }
        }
        // Sorts by centre y, and by centre x only when y is equal; icons centred at (100, 300) and
        // (50, 300) share a row, so the one at x 50 comes first.
        icons.sort((a, b) -> {
            float[] pa = centre(a);
            float[] pb = centre(b);
            return pa[1] != pb[1] ? Float.compare(pa[1], pb[1]) : Float.compare(pa[0], pb[0]);
        });
        List<String> labels = new ArrayList<String>();
        for (AppIconView icon : icons) {
            labels.add(icon.getAppName().getString());
        }
        return labels;
    }

    /** The titles of the folder's apps in the order their cells are stored, top row first. */
    private List<String> storedOrder() {
        // Keeps rows whose container is positive, taken here as the folder's contents; ordering by
        // cellY descending then cellX ascending gives the top-row-first order, so one expected
        // list can be compared with both this and folderOrder.
        Cursor c = app().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "title" }, "container > 0", null, "cellY DESC, cellX ASC");
        List<String> titles = new ArrayList<String>();
        while (c.moveToNext()) {
            if (APPS.contains(c.getString(0))) {
                titles.add(c.getString(0));
            }
        }
        c.close();
        return titles;
    }

    /**
     * Returns the first text label under the node whose string matches exactly, or null; callers
     * tap its parent node rather than the label itself.
     */
    private static UINode label(UINode under, String text) {
        List<UINode> labels = new ArrayList<UINode>();
        collect(under, UITextLabelTTF.class, labels);
        for (UINode node : labels) {
            if (text.equals(((UITextLabelTTF) node).getString())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Climbs parents until it reaches a CenteredView, which these tests treat as the folder page;
     * the node must lie under one.
     */
    private static UINode page(UINode node) {
        while (!(node instanceof CenteredView)) {
            node = node.getParentNode();
        }
        return node;
    }

    private void sortBy(String item) throws InterruptedException {
        FolderHolderPager pager = (FolderHolderPager) find(FolderHolderPager.class).get(0);
        float[] at = centre(find(OperationButton.class).get(0));
        device.tap(at[0], at[1]);
        await("operation menu shown", () -> pager.getFolderPanel().isMenuShowing());
        device.frames(30);
        // The menu item is tapped through the parent of its text label, after frames that let the
        // shown menu settle before its position is read.
        at = centre(label(pager.getFolderPanel(), item).getParentNode());
        device.tap(at[0], at[1]);
        device.frames(10);
    }

    @Test
    public void tappingTheCurrentTitleRenamesTheFolder() throws Exception {
        openTools();
        FolderTitleIndicator indicator = (FolderTitleIndicator) find(FolderTitleIndicator.class).get(0);
        float[] at = centre(label(indicator, "Tools").getParentNode());
        device.tap(at[0], at[1]);
        await("rename dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Sums");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("new title in the pager", () -> label(indicator, "Sums") != null);
        device.key("back");
        await("new label on the desktop folder", () -> desktopFolder("Sums") != null);
        // The stored name is looked up by the folder's id as a string, so this checks that the
        // rename was stored and not only drawn.
        long id = desktopFolder("Sums").getFolderInfo().id;
        assertEquals("Sums", LauncherConfig.getFolderName(app(), "" + id));
    }

    @Test
    public void homeClosesTheOpenFolder() throws Exception {
        openTools();
        device.key("home");
        // An empty folderOrder shows no folder app icons remain, and the found desktop folder
        // shows the desktop is back.
        await("folder closed over the desktop", () -> folderOrder().isEmpty() && desktopFolder("Tools") != null);
    }

    @Test
    public void sortingByNameOrdersTheFolderAlphabetically() throws Exception {
        openTools();
        List<String> byName = Arrays.asList("Alarm", "Calculator", "Notes");
        // Checking first that the starting order differs keeps the test from passing when the sort
        // does nothing.
        assertNotEquals(byName, folderOrder());
        sortBy("Sort by name");
        await("apps shown in name order", () -> byName.equals(folderOrder()));
        await("name order stored", () -> byName.equals(storedOrder()));
    }

    @Test
    public void sortingByInstallTimePutsTheNewestFirst() throws Exception {
        openTools();
        List<String> newestFirst = Arrays.asList("Notes", "Calculator", "Alarm");
        assertNotEquals(newestFirst, folderOrder());
        sortBy("Sort by install time");
        await("apps shown newest first", () -> newestFirst.equals(folderOrder()));
        await("install order stored", () -> newestFirst.equals(storedOrder()));
    }

    @Test
    public void tappingAnotherTitlePagesToThatFolderWithoutRenaming() throws Exception {
        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        install("com.android.camera2", "com.android.camera.CameraLauncher", "Camera");
        startHome();
        await("Tools and Media folders on the desktop",
                () -> desktopFolder("Tools") != null && desktopFolder("Media") != null);
        device.frames(30);
        float[] at = centre(desktopFolder("Media"));
        device.tap(at[0], at[1]);
        await("Camera shown in the open folder", () -> icon("Camera", true) != null);
        device.frames(60);

        FolderTitleIndicator indicator = (FolderTitleIndicator) find(FolderTitleIndicator.class).get(0);
        at = centre(label(indicator, "Tools").getParentNode());
        device.tap(at[0], at[1]);
        await("the Tools page, with Calculator, scrolled in", () -> {
            AppIconView icon = icon("Calculator", true);
            // The Tools page counts as scrolled in once the origin of its CenteredView lies within
            // one unit of world x 0, the screen's left edge.
            return icon != null && Math.abs(page(icon).convertToWorldSpace(0, 0)[0]) < 1;
        });
        device.frames(30);
        // No alert dialog after the tap shows that a title other than the current one only pages,
        // without asking for a new name.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
