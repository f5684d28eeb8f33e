package com.milarix.uiengine.extensions.database.sqlite;

import com.badlogic.gdx.sql.Database;

public interface UIDatabaseFactory {

	/**
	 * Creates a Database from the given name and version, with the statement that creates it and
	 * the one that upgrades it.
	 */
	public Database getNewDatabase(String dbName, int dbVersion, String sqlCreate, String sqlUpgrade);

}
