/*
 * Adapts Android's SQLite API to the libGDX-style Database and DatabaseManager interfaces.
 * getNewDatabase only builds a wrapper that holds the name, version and SQL scripts. The caller
 * must then call setupDatabase to create the helper and openOrCreateDatabase to get a writable
 * database, and only after that execSQL or rawQuery. Android SQLite exceptions are rethrown as
 * SQLiteGdxException.
 */
package com.badlogic.gdx.sqlite.android;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseManager;
import com.badlogic.gdx.sql.SQLiteGdxException;

public class AndroidDatabaseManager implements DatabaseManager
{
	private class SQLiteDatabaseWrapper implements com.badlogic.gdx.sql.Database
	{
		private SQLiteDatabaseHelper helper;
		private SQLiteDatabase database;
		private Context context;
		private final String databaseName;
		private final int version;
		private final String createSql;
		private final String upgradeSql;

		private SQLiteDatabaseWrapper(Context ctx, String dbname, int version, String createSql, String upgradeSql)
		{
			context = ctx;
			databaseName = dbname;
			this.version = version;
			this.createSql = createSql;
			this.upgradeSql = upgradeSql;
		}

		@Override
		public void closeDatabase() throws SQLiteGdxException
		{
			try
			{
				// helper is null until setupDatabase has run, so closing needs setupDatabase to
				// have run first.
				helper.close();
			} catch (SQLiteException ex)
			{
				throw new SQLiteGdxException(ex);
			}
		}

		@Override
		public void execSQL(String sql) throws SQLiteGdxException
		{
			try
			{
				database.execSQL(sql);
			} catch (SQLException ex)
			{
				throw new SQLiteGdxException(ex);
			}
		}

		@Override
		public void openOrCreateDatabase() throws SQLiteGdxException
		{
			try
			{
				// Opening through the helper is what runs its onCreate or onUpgrade scripts when
				// the file is new or its stored version is lower than version.
				database = helper.getWritableDatabase();
			} catch (SQLiteException ex)
			{
				throw new SQLiteGdxException(ex);
			}
		}

		@Override
		public DatabaseCursor rawQuery(DatabaseCursor cursor, String query) throws SQLiteGdxException
		{
			// The given cursor must be an AndroidCursor, or the cast throws; its native cursor is
			// replaced, so one object can be reused across queries.
			AndroidCursor aCursor = (AndroidCursor) cursor;
			try
			{
				// No selection arguments are bound, so the query text must be complete as given.
				aCursor.setNativeCursor(database.rawQuery(query, null));
			} catch (SQLiteException ex)
			{
				throw new SQLiteGdxException(ex);
			}
			return aCursor;
		}

		@Override
		public DatabaseCursor rawQuery(String query) throws SQLiteGdxException
		{
			AndroidCursor cursor = new AndroidCursor();
			try
			{
				cursor.setNativeCursor(database.rawQuery(query, null));
			} catch (SQLiteException ex)
			{
				throw new SQLiteGdxException(ex);
			}
			return cursor;
		}

		@Override
		public void setupDatabase()
		{
			helper = new SQLiteDatabaseHelper(context, databaseName, null, version, createSql, upgradeSql);
		}

	}

	/**
	 * Read once when the manager is constructed, so Gdx.app must already be an AndroidApplication
	 * at that point or the cast fails.
	 */
	private Context context = ((AndroidApplication) Gdx.app).getApplicationContext();

	@Override
	public Database getNewDatabase(String dbName, int dbversion, String sqlcreate, String sqlupgrade)
	{
		return new SQLiteDatabaseWrapper(context, dbName, dbversion, sqlcreate, sqlupgrade);
	}
}
