package com.badlogic.gdx.sql;

/**
 * A database that the platform's {@link DatabaseManager} hands out: set it up, open it, then
 * run statements and queries on it.
 */
public interface Database {

	void setupDatabase();

	void openOrCreateDatabase() throws SQLiteGdxException;

	void closeDatabase() throws SQLiteGdxException;

	void execSQL(String sql) throws SQLiteGdxException;

	DatabaseCursor rawQuery(String sql) throws SQLiteGdxException;

	/** Runs the query into the given cursor and returns it. */
	DatabaseCursor rawQuery(DatabaseCursor cursor, String sql) throws SQLiteGdxException;
}
