package com.badlogic.gdx.sql;

/**
 * Thrown when the platform's database fails; wraps its exception.
 */
public class SQLiteGdxException extends Exception {
	private static final long serialVersionUID = 1L;

	public SQLiteGdxException(Throwable cause) {
		super(cause);
	}
}
