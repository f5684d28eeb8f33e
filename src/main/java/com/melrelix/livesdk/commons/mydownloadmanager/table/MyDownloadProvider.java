/*
 * Binds the generic table provider to the download table, so its database file and its table come
 * from MyDownloadTable's name and CREATE statement.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.table;

/**
 * The provider of MyDownloadTable.
 */
public class MyDownloadProvider extends TableProvider {

    @Override
    protected String getCreateSql() {
        return MyDownloadTable.CREATE_SQL;
    }

    @Override
    protected String getTableName() {
        return MyDownloadTable.TABLE_NAME;
    }
}
