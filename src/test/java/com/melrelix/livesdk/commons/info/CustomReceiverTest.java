/*
 * Sends the referrer broadcast only to the app's own package, idles the main looper so it is
 * delivered, then reads the stat table straight from live_stat.db and checks the first row of
 * action 1506.
 */
package com.melrelix.livesdk.commons.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The install referrer the market sends after installing: its utm_source is recorded as stat
 * action 1506, with the raw referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest {

    @Test
    public void installReferrerIsRecordedWithItsSource() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.setPackage(app.getPackageName());
        // The referrer arrives URL-encoded (%3D is '=', %26 is '&'); decoded, its utm_source is
        // "play", while the extra column keeps the string exactly as it was sent.
        intent.putExtra("referrer", "utm_medium%3Dbanner%26utm_source%3Dplay");
        app.sendBroadcast(intent);
        // Without idling the main looper the queued broadcast is not delivered, and no row exists
        // yet.
        shadowOf(Looper.getMainLooper()).idle();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("live_stat.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT resId, extra FROM stat WHERE actionId = ?", new String[] { "1506" });
        try {
            // Only the first row for 1506 is checked; false here means nothing was recorded.
            assertTrue(c.moveToFirst());
            assertEquals("play", c.getString(0));
            assertEquals("utm_medium%3Dbanner%26utm_source%3Dplay", c.getString(1));
        } finally {
            c.close();
            db.close();
        }
    }
}
