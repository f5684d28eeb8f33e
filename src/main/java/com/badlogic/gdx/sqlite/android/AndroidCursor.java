/*
 * Wraps an Android Cursor so the engine's SQL code can read query rows; every call is passed
 * straight on to the cursor set by setNativeCursor.
 */
package com.badlogic.gdx.sqlite.android;

import android.database.Cursor;

import com.badlogic.gdx.sql.DatabaseCursor;

/**
 * A {@link DatabaseCursor} over an Android {@link Cursor}.
 */
public class AndroidCursor implements DatabaseCursor {

	/**
	 * Stays null until setNativeCursor is called, so any getter, next, getCount or close before
	 * that throws a NullPointerException.
	 */
	private Cursor cursor;

	public void setNativeCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		return cursor.getBlob(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) {
		return cursor.getDouble(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) {
		return cursor.getFloat(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		return cursor.getLong(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) {
		return cursor.getShort(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	/**
	 * An Android cursor starts before its first row, so the first call moves to row 0; the call
	 * returns false once it moves past the last row or the result is empty.
	 */
	@Override
	public boolean next() {
		return cursor.moveToNext();
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public void close() {
		cursor.close();
	}
}
