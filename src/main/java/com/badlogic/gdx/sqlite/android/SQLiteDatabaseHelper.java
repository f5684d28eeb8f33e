/*
 * Opens the database through Android's SQLiteOpenHelper and runs caller-given SQL when the file is
 * first created or when version is higher than the stored one.
 */
package com.badlogic.gdx.sqlite.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDatabaseHelper extends SQLiteOpenHelper
{
	private final String databaseName;
	private final int version;
	private final String createSql;
	private final String upgradeSql;

	public SQLiteDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String createSql,
			String upgradeSql)
	{
		super(context, name, factory, version);
		databaseName = name;
		this.version = version;
		this.createSql = createSql;
		this.upgradeSql = upgradeSql;

	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if (createSql != null)
			db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (upgradeSql != null)
		{
			db.execSQL(upgradeSql);
			// After the upgrade script, createSql runs again, so an upgrade script can drop tables
			// and have them rebuilt; with a null upgradeSql an upgrade runs nothing.
			onCreate(db);
		}
	}

}
