/*
 * Opens a SQLite database in the app cache directory with one table that maps a cname key to an
 * update time and image bytes. onUpgrade rebuilds the table from scratch, and clearAll empties it.
 */
package com.milarix.launcherframework.iconcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class IconCacheHelper extends SQLiteOpenHelper {
	public static String DB_NAME = "iconcahe.db";
	public static int DB_VERSION = 1;
	protected Context context;

	public IconCacheHelper(Context context, String name, int version) {
		// The file lives under getCacheDir(), so the system may delete it when storage runs low.
		super(context, new File(context.getCacheDir(), name).getPath(), null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			db.execSQL("CREATE TABLE IF NOT EXISTS iconcahe "
					+ "(cname TEXT PRIMARY KEY, "
					+ "updatetime INTEGER NOT NULL DEFAULT 0, "
					+ "imagedata BLOB);");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops all cached rows and recreates the empty table.
		if (oldVersion != newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS iconcahe");

			} catch (Exception e) {
				e.printStackTrace();
			}
			// 建立新表
			onCreate(db);
		}
	}

	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			try {

				// Removes every row but keeps the table.
				db.execSQL("DELETE FROM iconcahe");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
