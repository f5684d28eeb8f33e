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

    /** Replaces the resource's row. */
    public static void save(ContentResolver resolver, Uri uri, String idColumn, String resId, String name,
            String path, Serializable resource) {
        resolver.delete(uri, idColumn + "=?", new String[] { resId });
        ContentValues values = new ContentValues();
        values.put(idColumn, resId);
        values.put("name", name);
        values.put("path", path);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(resource);
            out.close();
            values.put("data", bytes.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        resolver.insert(uri, values);
    }

    /** The resource of the cursor's row, or null if it cannot be read. */
    public static Object read(Cursor c) {
        int index = c.getColumnIndex("data");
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
