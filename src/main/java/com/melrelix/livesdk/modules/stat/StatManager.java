/*
 * Appends one row per reported user action to a local SQLite table, stamped with SystemClock2's
 * time. init() opens the database early. onAction() builds the row and inserts it through getDb().
 * getDb() creates the helper lazily and rebuilds it when AppContext returns a different Context
 * object.
 */
package com.melrelix.livesdk.modules.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.system.SystemClock2;

/**
 * Records the SDK's user actions (type, action id, resource id, scene, extra) in the local table
 * "stat" of live_stat.db, with the time of the action.
 */
public class StatManager extends Module {
    private static StatManager sInstance;
    private SQLiteOpenHelper helper;
    /** The application the database belongs to. */
    private Context helperContext;

    public static synchronized StatManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatManager();
        }
        return sInstance;
    }

    private StatManager() {
    }

    @Override
    public void init() {
        getDb();
    }

    private synchronized SQLiteDatabase getDb() {
        // The helper is rebuilt whenever AppContext.getContext() is not the same object it was
        // made with; the test compares references, not equality.
        if (helper == null || helperContext != AppContext.getContext()) {
            helperContext = AppContext.getContext();
            // Version 1 with an empty onUpgrade: the stat table is created only when the database
            // file is first created.
            helper = new SQLiteOpenHelper(helperContext, "live_stat.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE stat (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                            + " actionId TEXT, resId TEXT, scene INTEGER, extra TEXT, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // Returns the helper's writable database, creating the file and table on first use;
        // synchronized keeps two threads from building two helpers at once.
        return helper.getWritableDatabase();
    }

    public void onAction(int type, String actionId, String resId, int scene, String extra) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("actionId", actionId);
        values.put("resId", resId);
        values.put("scene", scene);
        values.put("extra", extra);
        values.put("time", SystemClock2.getInstance().currentTimeMillis());
        // The row id returned by insert() is not used; _id comes from AUTOINCREMENT.
        getDb().insert("stat", null, values);
    }
}
