package com.melrelix.livesdk.modules.wallpaper.table;

import android.net.Uri;

import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;

/**
 * The wallpapers downloaded from the store: the resource id, its name and file, and the whole
 * Wallpaper as it was listed (serialized in data).
 */
public class WallpaperLocalTable extends LocalRows {
    public static final String TABLE_NAME = "local_wallpaper";
    public static final String AUTHORITY = "com.melrelix.livesdk.wallpaper.local";
    public static final Uri LOCAL_WALLPAPER_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public static final String RES_ID = "wallpaperId";

    public static final String CREATE_SQL = createSql(TABLE_NAME, RES_ID);
}
