/*
 * Implements a content provider over one SQLite table whose name and CREATE statement subclasses
 * supply. The database is a file named after the table, for example my_download.db. It is opened
 * lazily on the first query, insert, update or delete, and the helper's onCreate creates the table
 * only when the file is new. Each write notifies observers of the URI it was called with. Each
 * query cursor is registered on that URI, so it learns of later writes through that URI.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.table;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider of one table of the store, kept in a database of its own (the table's name):
 * queried, inserted into, updated and deleted from as asked.
 */
public abstract class TableProvider extends ContentProvider {
    private static final int DB_VERSION = 1;
    private SQLiteOpenHelper mHelper;

    /** The CREATE statement of this provider's table. */
    protected abstract String getCreateSql();

    protected abstract String getTableName();

    /**
     * Returns without opening the database, so starting the provider does no disk work; getDb
     * opens it on first use.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Synchronized so that calls arriving together build one helper only. The helper is kept for
     * the life of the provider, and each operation takes its writable database from it.
     */
    private synchronized SQLiteDatabase getDb() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(getContext(), getTableName() + ".db", null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL(getCreateSql());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = getDb().query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets an observer of this cursor requery when notifyChange is later called for the same
        // URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert gives -1 when the row could not be added, and that value then ends
        // the returned URI.
        long id = getDb().insert(getTableName(), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = getDb().delete(getTableName(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = getDb().update(getTableName(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}
