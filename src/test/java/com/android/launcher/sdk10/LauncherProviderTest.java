/*
 * Checks the favorites provider against the application's database: the default favorites are
 * written once, an item added through LauncherModel shows up as its own row, and a single-item URI
 * refuses a where clause. The helper favorites reads one column of every row through the content
 * resolver, in _id order, as strings.
 */
package com.android.launcher.sdk10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherProviderTest {

    private LauncherApplication app() {
        return (LauncherApplication) RuntimeEnvironment.getApplication();
    }

    private List<String> favorites(String column) {
        ContentResolver cr = app().getContentResolver();
        List<String> out = new ArrayList<String>();
        Cursor c = cr.query(LauncherContract.FavoritesContract.notifyUri, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // getString returns integer columns in text form, so containers read as "-101" or
                // "-100".
                out.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        } finally {
            c.close();
        }
        return out;
    }

    @Test
    public void newDatabaseIsFilledWithTheDefaultFavoritesOnce() {
        LauncherProvider provider = app().getLauncherProvider();

        // The first call on the fresh database fills it and returns true.
        assertTrue(provider.loadDefaultFavoritesIfNecessary(0));
        List<String> intents = favorites("intent");
        assertEquals(7, intents.size());
        assertEquals("#Intent;action=lf.launcher.hotseat.DIALER;end", intents.get(0));
        assertTrue(intents.get(4).contains("component=com.android.settings/.Settings"));
        assertEquals("-101", favorites("container").get(0));
        assertEquals("-100", favorites("container").get(4));
        // the Other folder, and in it the folders' "+" button
        assertEquals("Other", favorites("title").get(5));
        // The "+" button's container is the Other folder's _id, so it sits inside that folder.
        assertEquals(favorites("_id").get(5), favorites("container").get(6));
        assertTrue(intents.get(6).contains("component=aa.bb/aa.bb"));

        // A second call finds the rows already there, returns false and adds none.
        assertFalse(provider.loadDefaultFavoritesIfNecessary(0));
        assertEquals(7, favorites("intent").size());
    }

    @Test
    public void itemAddedThroughTheModelGetsAFreshIdAndItsRow() throws Exception {
        LauncherProvider provider = app().getLauncherProvider();
        provider.loadDefaultFavoritesIfNecessary(0);
        ShortcutItemInfo info = new ShortcutItemInfo();
        info.title = "Mail";
        info.intent = new android.content.Intent("lf.test.MAIL");

        // Container -100, screen 1, cell (2, 3), as the row checks below confirm.
        LauncherModel.addItemToDatabase(app(), info, -100L, 1, 2, 3, false);

        // The id is set on info by the time the call returns, but the row may be written later, so
        // the query is tried up to 100 times, 20 ms apart, about 2 s in all.
        assertNotEquals(-1L, info.id);
        Cursor c = null;
        for (int i = 0; i < 100; i++) {
            c = app().getContentResolver().query(
                    LauncherContract.FavoritesContract.buildItemUri(info.id, false),
                    null, null, null, null);
            if (c.getCount() == 1) {
                break;
            }
            c.close();
            Thread.sleep(20);
        }
        assertTrue(c.moveToFirst());
        assertEquals("Mail", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("screen")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("cellX")));
        assertEquals(3, c.getInt(c.getColumnIndexOrThrow("cellY")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("itemType")));
        c.close();
    }

    @Test(expected = UnsupportedOperationException.class)
    public void itemUriRefusesAWhereClause() {
        // A URI naming one item takes no selection; passing one throws
        // UnsupportedOperationException.
        app().getContentResolver().delete(
                LauncherContract.FavoritesContract.buildItemUri(3, false), "title=?",
                new String[] { "x" });
    }
}
