/*
 * Points the generic TableProvider at the downloaded-wallpaper table by returning
 * WallpaperLocalTable's name and creation SQL.
 */
package com.melrelix.livesdk.modules.wallpaper.table;

import com.melrelix.livesdk.commons.mydownloadmanager.table.TableProvider;

/**
 * The provider of WallpaperLocalTable.
 */
public class WallpaperLocalProvider extends TableProvider {

    @Override
    protected String getCreateSql() {
        return WallpaperLocalTable.CREATE_SQL;
    }

    @Override
    protected String getTableName() {
        return WallpaperLocalTable.TABLE_NAME;
    }
}
