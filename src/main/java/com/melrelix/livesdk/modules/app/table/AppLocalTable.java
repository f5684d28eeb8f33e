package com.melrelix.livesdk.modules.app.table;

import android.net.Uri;

/**
 * The apps downloaded from the store: the resource id, its name and file, and the whole
 * App as it was listed (serialized in data).
 */
public class AppLocalTable {
    public static final String TABLE_NAME = "local_app";
    public static final String AUTHORITY = "com.melrelix.livesdk.app.local";
    public static final Uri LOCAL_APP_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String ID = "_id";
    public static final String RES_ID = "appId";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String DATA = "data";

    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RES_ID + " TEXT, " + NAME + " TEXT, " + PATH
            + " TEXT, " + DATA + " BLOB)";
}
