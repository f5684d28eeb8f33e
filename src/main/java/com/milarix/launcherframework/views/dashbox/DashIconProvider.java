/*
 * Content provider storing decorated-icon records in one SQLite table, dashicon, inside
 * dashicon.db. Every operation parses its URI, selection and arguments through
 * LauncherProvider.SqlArguments. It then applies the resulting table, where-clause and arguments
 * to the database opened by the DashDatabaseHelper that onCreate builds. Writes that change at
 * least one row notify observers of the URI, unless the URI carries a notify value other than
 * true.
 */
package com.milarix.launcherframework.views.dashbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.launcher.sdk10.LauncherProvider;

public class DashIconProvider extends ContentProvider{

	public static String AUTHORITY = "lf.launcher.dashicon";
	public static final int DATABASE_VERSION = 1;
	public static final String PARAMETER_NOTIFY = "notify";
	public static final String TABLE_DASHICON = "dashicon";
	public static final String DATABASE_NAME = "dashicon.db";
	private DashDatabaseHelper mOpenHelper;
	
	@Override
	public boolean onCreate() {
		mOpenHelper = new DashDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);

        // Reads also use the writable handle. The returned cursor watches the request URI, so
        // observers registered on it can requery after sendNotify fires.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor result = qb.query(db, projection, args.where, args.args, null, null, sortOrder);
        result.setNotificationUri(getContext().getContentResolver(), uri);

        return result;
	}

	@Override
	public String getType(Uri uri) {
		LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, null, null);
        // With no where-clause the URI names the whole table and gets a dir type, e.g.
        // vnd.android.cursor.dir/dashicon; otherwise it gets an item type.
        return TextUtils.isEmpty(args.where) ?
            "vnd.android.cursor.dir/" + args.table :
            "vnd.android.cursor.item/" + args.table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri reuri = null;

        final LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri);
        
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final long rowId = db.insert(args.table, null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, so in that case no URI is built, no
        // notification is sent and null is returned. On success the new row id is appended to the
        // request URI.
        if (rowId > 0) {
        	reuri = ContentUris.withAppendedId(uri, rowId);
            sendNotify(reuri);
        }

        return reuri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(args.table, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LauncherProvider.SqlArguments args = new LauncherProvider.SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.update(args.table, values, args.where, args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
	}

	private void sendNotify(Uri uri) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        // A missing notify parameter counts as true, and only the exact string true also notifies.
        // So notify=false, or any other value, keeps observers silent.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
	
	public static class DashDatabaseHelper extends SQLiteOpenHelper {
		
		public DashDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
		
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Columns hold the fields DashInfo carries, plus intent text and icon bytes. The _id
        	// INTEGER PRIMARY KEY supplies the row ids that insert returns.
        	db.execSQL("CREATE TABLE " + TABLE_DASHICON + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "titleName TEXT,"
                    + "intent TEXT,"
                    + "packageName TEXT,"
                    + "className TEXT,"
                    + "rate FLOAT,"
                    + "sourceType INTEGER,"
                    + "localTime LONG,"
                    + "size LONG,"
                    + "iconUrl TEXT,"
                    + "categoryOne TEXT,"
                    + "categoryTwo TEXT,"
                    + "description TEXT,"
                    + "appUrl TEXT,"
                    + "version TEXT,"
                    + "icon BLOB,"
                    + "resId TEXT);"
        	);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so stored rows are lost
            // rather than migrated.
            if (newVersion != oldVersion) {
            	db.execSQL("DROP TABLE IF EXISTS " + TABLE_DASHICON);
                onCreate(db);
            }
        }
    }
	
}
