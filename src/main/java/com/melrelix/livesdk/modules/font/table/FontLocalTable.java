package com.melrelix.livesdk.modules.font.table;

import android.net.Uri;

import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;

/**
 * The fonts downloaded from the store: the resource id, its name and file, and the whole
 * Font as it was listed (serialized in data).
 */
public class FontLocalTable extends LocalRows {
    public static final String TABLE_NAME = "local_font";
    public static final String AUTHORITY = "com.melrelix.livesdk.font.local";
    public static final Uri LOCAL_FONT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String RES_ID = "fontId";

    public static final String CREATE_SQL = createSql(TABLE_NAME, RES_ID);
}
