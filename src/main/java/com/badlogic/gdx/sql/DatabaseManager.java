package com.badlogic.gdx.sql;

/**
 * Makes the platform's databases.
 */
public interface DatabaseManager {

	/**
	 * @param dbName the database's name
	 * @param dbVersion its version; a higher one than the stored runs sqlUpgrade
	 * @param sqlCreate the statement that a new database runs
	 * @param sqlUpgrade the statement that an upgrade runs
	 */
	Database getNewDatabase(String dbName, int dbVersion, String sqlCreate, String sqlUpgrade);
}
