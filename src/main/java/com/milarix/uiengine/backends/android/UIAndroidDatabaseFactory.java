/*
 * Creates gdx-sql databases on Android through one AndroidDatabaseManager that is shared by every
 * call on this factory instance.
 */
package com.milarix.uiengine.backends.android;

import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseManager;
import com.badlogic.gdx.sqlite.android.AndroidDatabaseManager;
import com.milarix.uiengine.extensions.database.sqlite.UIDatabaseFactory;

/**
 * the implementation of engine's database interface in android platform.
 */
public class UIAndroidDatabaseFactory implements UIDatabaseFactory {

	private DatabaseManager databaseManager;
	@Override
	public Database getNewDatabase(String dbName, int dbVersion, String sqlCreate, String sqlUpgrade) {
		// The manager is built on the first request and reused afterwards.
		if(databaseManager==null) {
			databaseManager = new AndroidDatabaseManager();
		}
		return databaseManager.getNewDatabase(dbName, dbVersion, sqlCreate, sqlUpgrade);
	}

}
