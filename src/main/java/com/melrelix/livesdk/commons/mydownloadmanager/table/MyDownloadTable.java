/*
 * Names the download table, its content URI and its columns, and builds from them the statement
 * that creates the table. The column constants are the keys that callers put in ContentValues,
 * projections and selections.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.table;

import android.net.Uri;

/**
 * The downloads of the store: one row a download, keyed by the store's resource id.
 */
public class MyDownloadTable {
    public static final String TABLE_NAME = "my_download";
    public static final String AUTHORITY = "com.melrelix.livesdk.mydownload";
    public static final Uri MY_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String ID = "_id";
    public static final String RES_ID = "resId";
    /** 0 app, 1 theme, 2 wallpaper, 3 font */
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String DEST_PATH = "destPath";
    public static final String PACKAGE_NAME = "packageName";
    public static final String NAME = "name";
    /** the DownloadListener status */
    public static final String STATUS = "status";
    public static final String DOWNLOADED_BYTES = "downloadedBytes";
    public static final String TOTAL_BYTES = "totalBytes";

    /**
     * IF NOT EXISTS lets the statement run against a database that already has the table. SQLite
     * fills in _id on each insert.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RES_ID + " TEXT, " + TYPE + " INTEGER, " + URL
            + " TEXT, " + DEST_PATH + " TEXT, " + PACKAGE_NAME + " TEXT, " + NAME + " TEXT, " + STATUS
            + " INTEGER, " + DOWNLOADED_BYTES + " INTEGER, " + TOTAL_BYTES + " INTEGER)";
}
