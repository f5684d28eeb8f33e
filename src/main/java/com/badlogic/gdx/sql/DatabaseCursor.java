package com.badlogic.gdx.sql;

/**
 * The rows of a query; {@link #next()} moves to the next row, the getters read a column of it.
 */
public interface DatabaseCursor {

	byte[] getBlob(int columnIndex);

	double getDouble(int columnIndex);

	float getFloat(int columnIndex);

	int getInt(int columnIndex);

	long getLong(int columnIndex);

	short getShort(int columnIndex);

	String getString(int columnIndex);

	boolean next();

	int getCount();

	void close();
}
