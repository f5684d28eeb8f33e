/*
 * Points the generic TableProvider at the downloaded-theme table by returning ThemeLocalTable's
 * name and creation SQL.
 */
package com.melrelix.livesdk.modules.theme.table;

import com.melrelix.livesdk.commons.mydownloadmanager.table.TableProvider;

/**
 * The provider of ThemeLocalTable.
 */
public class ThemeLocalProvider extends TableProvider {

    @Override
    protected String getCreateSql() {
        return ThemeLocalTable.CREATE_SQL;
    }

    @Override
    protected String getTableName() {
        return ThemeLocalTable.TABLE_NAME;
    }
}
