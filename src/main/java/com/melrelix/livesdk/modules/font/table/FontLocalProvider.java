/*
 * Gives the base table provider the local font table's name and its creation SQL, both taken from
 * FontLocalTable.
 */
package com.melrelix.livesdk.modules.font.table;

import com.melrelix.livesdk.commons.mydownloadmanager.table.TableProvider;

/**
 * The provider of FontLocalTable.
 */
public class FontLocalProvider extends TableProvider {

    @Override
    protected String getCreateSql() {
        return FontLocalTable.CREATE_SQL;
    }

    @Override
    protected String getTableName() {
        return FontLocalTable.TABLE_NAME;
    }
}
