package com.milarix.uiengine.extensions.database.sqlite;

import com.badlogic.gdx.sql.Database;

public interface UIDatabaseFactory {

	/**
	 * Creates a Database from the given location, name, version and key.
	 */
	public Database getNewDatabase(String location, int newVersion, String name, String key);

}
