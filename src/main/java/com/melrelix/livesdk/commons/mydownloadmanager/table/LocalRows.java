package com.melrelix.livesdk.commons.mydownloadmanager.table;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Rows of the store's local tables (_id, the resource id, name, path, data): the resource kept
 * whole, serialized, in data.
 */
public class LocalRows {
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String DATA = "data";

    /** The SQL that makes a local table whose resource id is in the column resId. */
    protected static String createSql(String table, String resId) {
        return "CREATE TABLE IF NOT EXISTS " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + resId
                + " TEXT, " + NAME + " TEXT, " + PATH + " TEXT, " + DATA + " BLOB)";
    }

    /** Replaces the resource's row. */
    public static void save(ContentResolver resolver, Uri uri, String idColumn, String resId, String name,
            String path, Serializable resource) {
        resolver.delete(uri, idColumn + "=?", new String[] { resId });
        ContentValues values = new ContentValues();
        values.put(idColumn, resId);
        values.put(NAME, name);
        values.put(PATH, path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(resource);
            out.close();
            values.put(DATA, bytes.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        resolver.insert(uri, values);
    }

    /** The resource of the cursor's row, or null if it cannot be read. */
    public static Object read(Cursor c) {
        int index = c.getColumnIndex(DATA);
        if (index < 0 || c.isNull(index)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(index)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
