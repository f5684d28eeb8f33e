/*
 * Writes favourites rows into the launcher's content provider, starts the launcher on the Device
 * harness and drags desktop icons with a long press. Each test inserts its rows before the home
 * activity starts, waits sixty frames, then takes page 0's cell layout. Icons are found by their
 * cells. Screen points come from stage coordinates with y flipped. After the drop, the favourites
 * table is queried again by title. One test moves an icon to an empty cell. The other drops one
 * icon on another and expects a folder holding both, whose id becomes the container of both rows.
 */
package com.milarix.launcherframework.views.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherContract;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import device.Device;

/** Icons on the desktop picked up with a long press and dropped elsewhere on the page. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceDragTest {

    private final Device device = new Device();

    @After
    public void endDevice() {
        Device.end();
    }

    /**
     * Gives the package one exported activity with a MAIN/LAUNCHER filter, so the launcher can
     * resolve the favourite's intent to an installed app.
     */
    private void install(String pkg, String cls) {
        ShadowPackageManager pm = shadowOf(device.application().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        pm.addActivityIfNotPresent(component).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Installs the app and inserts a one-cell row on screen 0 at the given cell. It must run
     * before startOnFirstPage, so the row is already in the table when the launcher loads.
     */
    private void favorite(String title, String pkg, String cls, int cellX, int cellY) {
        install(pkg, cls);
        ContentValues row = new ContentValues();
        row.put("title", title);
        // The intent is stored as the URI string that Intent.toUri(0) produces, a form
        // Intent.parseUri can read back.
        row.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(pkg, cls)).toUri(0));
        row.put("container", -100);
        row.put("screen", 0);
        row.put("cellX", cellX);
        row.put("cellY", cellY);
        row.put("spanX", 1);
        row.put("spanY", 1);
        row.put("itemType", 0);
        device.application().getContentResolver().insert(LauncherContract.FavoritesContract.notifyUri, row);
    }

    private LFCellLayout startOnFirstPage() {
        // the new-feature note was seen: it does not come over (and pause) the first load
        LauncherConfig.setShowNewFeature(device.application(), false);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(60);
        LFWorkspace workspace = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getWorkspace();
        // All favourites are placed on screen 0, so the workspace must open on its first page for
        // the cell lookups to work.
        assertEquals(0, workspace.getCurrentPage());
        return (LFCellLayout) workspace.getPageAt(0);
    }

    /** Screen pixels (y down) of the centre of the given cell of the page. */
    private static float[] screenOfCell(LFCellLayout cells, int cellX, int cellY) {
        // regionToCenterPoint fills c with the centre of a 1 x 1 region at the cell, in the
        // layout's own coordinates. convertToWorldSpace then takes that point to the stage, and
        // the y is flipped for the screen.
        int[] c = new int[2];
        cells.regionToCenterPoint(cellX, cellY, 1, 1, c);
        float[] world = cells.convertToWorldSpace(c[0], c[1]);
        return new float[] { world[0], Device.HEIGHT - world[1] };
    }

    private static float[] screenCenterOf(UINode node) {
        float[] origin = node.convertToWorldSpace(0, 0);
        // The centre's stage y is origin[1] + height / 2, and the screen row is HEIGHT minus that.
        // For example, an 80 x 80 node at (10, 200) gives screen point (50, HEIGHT - 240).
        return new float[] { origin[0] + node.getWidth() / 2, Device.HEIGHT - origin[1] - node.getHeight() / 2 };
    }

    private static LauncherItemView iconAt(LFCellLayout cells, int cellX, int cellY) {
        // Returns null for an empty cell; a child that is not a LauncherItemView would throw
        // ClassCastException.
        return (LauncherItemView) cells.getChildAt(cellX, cellY);
    }

    /** cellX, cellY and container of the favorites row of the title. */
    private long[] rowOf(String title) {
        // Reads through the same URI used to insert, so the asserts see what the drop wrote to the
        // database and not just what the page shows.
        Cursor c = device.application().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "cellX", "cellY", "container" }, "title = ?", new String[] { title }, null);
        try {
            assertTrue(title + " in favorites", c.moveToFirst());
            // Fails the test when the title has no row. When titles repeat, only the first row is
            // read.
            return new long[] { c.getInt(0), c.getInt(1), c.getLong(2) };
        } finally {
            // Closed in finally so that a failed assertion does not leave the cursor open.
            c.close();
        }
    }

    @Test
    public void anIconDroppedOnAnEmptyCellMovesThere() {
        favorite("Mail", "lf.test.mail", "lf.test.mail.MailActivity", 0, 0);
        LFCellLayout cells = startOnFirstPage();
        LauncherItemView mail = iconAt(cells, 0, 0);
        assertNotNull(mail);
        float[] from = screenCenterOf(mail);
        float[] to = screenOfCell(cells, 2, 1);

        device.longPressDrag(from[0], from[1], to[0], to[1]);

        // The same view object must sit in the new cell, and its row must now read cellX 2 and
        // cellY 1.
        assertEquals(mail, iconAt(cells, 2, 1));
        long[] row = rowOf("Mail");
        assertEquals(2, row[0]);
        assertEquals(1, row[1]);
    }

    @Test
    public void anIconDroppedOnAnotherMakesAFolderOfBoth() {
        favorite("Mail", "lf.test.mail", "lf.test.mail.MailActivity", 0, 0);
        favorite("Notes", "lf.test.notes", "lf.test.notes.NotesActivity", 2, 0);
        LFCellLayout cells = startOnFirstPage();
        float[] from = screenCenterOf(iconAt(cells, 2, 0));
        float[] to = screenCenterOf(iconAt(cells, 0, 0));

        device.longPressDrag(from[0], from[1], to[0], to[1]);

        // Cell (2, 0) is empty after the drop, and (0, 0) holds a folder item with two contents.
        // Each app's row now has the folder's id as its container.
        assertNull(iconAt(cells, 2, 0));
        ItemInfo folder = iconAt(cells, 0, 0).getItemInfo();
        assertTrue(folder instanceof FolderInfo2);
        assertEquals(2, ((FolderInfo2) folder).getContents().size());
        assertEquals(folder.id, rowOf("Mail")[2]);
        assertEquals(folder.id, rowOf("Notes")[2]);
    }
}
