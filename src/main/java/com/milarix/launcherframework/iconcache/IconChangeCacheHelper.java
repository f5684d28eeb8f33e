/*
 * Stores a user-changed flag and optional image bytes for each cname key, in a separate cache
 * database whose table has the same name as IconCacheHelper's. Each method opens the writable
 * database and wraps its work in a transaction that commits only once setTransactionSuccessful is
 * reached; after an exception, endTransaction rolls it back. The two setters read first and then
 * write: they look for the row and either update one column or insert a full row, so the flag and
 * the image can be written in either order.
 */
package com.milarix.launcherframework.iconcache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;

public class IconChangeCacheHelper extends SQLiteOpenHelper {
	public static String DB_NAME = "iconchangecahe.db";
	private static String TABLE_NAME = "iconcahe";
	public static int DB_VERSION = 1;
	protected Context context;

	public IconChangeCacheHelper(Context context) {
		// Fixed name and version, unlike IconCacheHelper, which takes them from the caller.
		super(context, new File(context.getCacheDir(), DB_NAME).getPath(), null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			db.execSQL("CREATE TABLE IF NOT EXISTS iconcahe "
					+ "(cname TEXT PRIMARY KEY, "
					+ "userchange INTEGER NOT NULL DEFAULT 0, "
					+ "imagedata BLOB);");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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

	public boolean isUserChanged(String cname) {
		// A missing row, or any stored value other than 1, reads as false.
		boolean changed = false;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			Cursor cursor = db.rawQueryWithFactory(null, String.format(
					"select %s from %s where %s = ? ", "userchange", TABLE_NAME, "cname"), new String[] { cname }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					changed = (cursor.getInt(cursor.getColumnIndex("userchange")) == 1);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction(); // 处理完成
		}
		return changed;
	}

	public byte[] loadIconData(String cname) {
		// Null when no row exists or when setUserChanged created the row without an image.
		byte[] data = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			Cursor cursor = db.rawQueryWithFactory(null, String.format(
					"select %s from %s where %s = ? ", "imagedata", TABLE_NAME, "cname"), new String[] { cname }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					data = cursor.getBlob(cursor.getColumnIndex("imagedata"));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction(); // 处理完成
		}
		return data;
	}

	public void setUserChanged(String cname, boolean changed) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();

			// Upsert: an existing row gets only its userchange column rewritten, keeping any
			// image.
			Cursor cursor = db.rawQueryWithFactory(null, String.format(
					"select * from %s where %s = ? ", TABLE_NAME, "cname"), new String[] { cname }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					SQLiteStatement stat = db.compileStatement(
							String.format("update %s set %s = ? where %s = ? ", TABLE_NAME, "userchange", "cname"));
					stat.bindLong(1, changed ? 1 : 0);
					stat.bindString(2, cname);

					stat.executeUpdateDelete();
					stat.close();
				} else {

					// The positional insert relies on the column order cname, userchange,
					// imagedata; the image stays NULL until saveIconData stores one.
					SQLiteStatement stat = db.compileStatement(
							String.format("insert into %s values(?,?,?)", TABLE_NAME));
					stat.bindString(1, cname);
					stat.bindLong(2, changed ? 1 : 0);
					stat.bindNull(3);
					stat.executeInsert();
					stat.close();
				}
				cursor.close();
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}

	}

	public void saveIconData(String cname, byte[] data) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();

			Cursor cursor = db.rawQueryWithFactory(null, String.format(
					"select * from %s where %s = ? ", TABLE_NAME, "cname"), new String[] { cname }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// Updating an existing row leaves its flag as it was.
					SQLiteStatement stat = db.compileStatement(
							String.format("update %s set %s = ? where %s = ? ", TABLE_NAME, "imagedata", "cname"));
					stat.bindBlob(1, data);
					stat.bindString(2, cname);

					stat.executeUpdateDelete();
					stat.close();
				} else {

					SQLiteStatement stat = db.compileStatement(
							String.format("insert into %s values(?,?,?)", TABLE_NAME));
					stat.bindString(1, cname);
					// A new row created here is marked user-changed (1), so saving an image alone
					// makes isUserChanged return true.
					stat.bindLong(2, 1);
					stat.bindBlob(3, data);
					stat.executeInsert();
					stat.close();
				}
				cursor.close();
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
	}

	public void removeIcon(String cname) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();

			// Deleting an unknown cname affects no rows and does not fail.
			SQLiteStatement stat = db.compileStatement(
					String.format("delete from %s where %s = ? ", TABLE_NAME, "cname"));
			stat.bindString(1, cname);

			stat.executeUpdateDelete();
			stat.close();

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
	}
}
