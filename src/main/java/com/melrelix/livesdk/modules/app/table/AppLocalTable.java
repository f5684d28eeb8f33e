package com.melrelix.livesdk.modules.app.table;

import android.net.Uri;

import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;

/**
 * The apps downloaded from the store: the resource id, its name and file, and the whole
 * App as it was listed (serialized in data).
 */
public class AppLocalTable extends LocalRows {
    public static final String TABLE_NAME = "local_app";
    public static final String AUTHORITY = "com.melrelix.livesdk.app.local";
    public static final Uri LOCAL_APP_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String RES_ID = "appId";

    public static final String CREATE_SQL = createSql(TABLE_NAME, RES_ID);
}
