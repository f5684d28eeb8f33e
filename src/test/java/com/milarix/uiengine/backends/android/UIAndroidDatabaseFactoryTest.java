/*
 * Tests the Gdx.database the engine's Android backend provides once EngineTestActivity runs: a row
 * that is written, closed and reopened reads back intact, and a statement on a missing table
 * throws SQLiteGdxException.
 */
package com.milarix.uiengine.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.milarix.uiengine.EngineTestActivity;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIAndroidDatabaseFactoryTest {

    @After
    public void endDevice() {
        Device.end();
    }

    /**
     * Each call builds a fresh handle on the same file at version 1 and runs setup before opening
     * it, the order both tests rely on.
     */
    private static Database open() throws SQLiteGdxException {
        Database db = Gdx.database.getNewDatabase("engine-test.db", 1,
                "CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT, weight REAL)", null);
        db.setupDatabase();
        db.openOrCreateDatabase();
        return db;
    }

    @Test
    public void rowStoredThroughGdxDatabaseIsReadBackAfterReopening() throws SQLiteGdxException {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));

        Database db = open();
        db.execSQL("INSERT INTO notes (id, text, weight) VALUES (3, 'hello', 1.5)");
        // Closing and reopening shows the row reached the file rather than living only in the open
        // handle. By SQLite semantics the table creation runs only when the file is first made.
        db.closeDatabase();

        db = open();
        DatabaseCursor cursor = db.rawQuery("SELECT id, text, weight FROM notes");
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.next());
        assertEquals(3, cursor.getInt(0));
        assertEquals("hello", cursor.getString(1));
        // 1.5 is exact in binary, so a delta of 0 holds.
        assertEquals(1.5f, cursor.getFloat(2), 0f);
        assertFalse(cursor.next());
        cursor.close();
        db.closeDatabase();
    }

    @Test(expected = SQLiteGdxException.class)
    public void badStatementIsReportedAsSQLiteGdxException() throws SQLiteGdxException {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // The table "missing" is never created, so execSQL must throw.
        open().execSQL("INSERT INTO missing VALUES (1)");
    }
}
