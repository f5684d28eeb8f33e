package com.melrelix.livesdk.modules.theme.table;

import android.net.Uri;

import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;

/**
 * The themes downloaded from the store: the resource id, its name and file, and the whole
 * Theme as it was listed (serialized in data).
 */
public class ThemeLocalTable extends LocalRows {
    public static final String TABLE_NAME = "local_theme";
    public static final String AUTHORITY = "com.melrelix.livesdk.theme.local";
    public static final Uri LOCAL_THEME_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String RES_ID = "themeId";

    public static final String CREATE_SQL = createSql(TABLE_NAME, RES_ID);
}
