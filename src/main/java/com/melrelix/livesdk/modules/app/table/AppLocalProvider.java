/*
 * Supplies TableProvider with the SQL and table name of AppLocalTable, the store's table of
 * downloaded apps.
 */
package com.melrelix.livesdk.modules.app.table;

import com.melrelix.livesdk.commons.mydownloadmanager.table.TableProvider;

/**
 * The provider of AppLocalTable.
 */
public class AppLocalProvider extends TableProvider {

    @Override
    protected String getCreateSql() {
        return AppLocalTable.CREATE_SQL;
    }

    @Override
    protected String getTableName() {
        return AppLocalTable.TABLE_NAME;
    }
}
