package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One row of the favorites table: where an item sits (container, screen, cell, span) and what it
 * is (itemType: 0 application, 1 shortcut, 2 folder, 4 app widget, 8 LQ widget, -999 dash icon).
 * Container -100 is the desktop, -101 the hotseat, -200 the drawer, a positive value a folder id,
 * and -1 an item that has no row yet.
 */
public class ItemInfo implements Cloneable {

    public long id = -1;

    public long container = -1;

    public int screen = -1;

    public int cellX = -1;

    public int cellY = -1;

    public int spanX = 1;

    public int spanY = 1;

    public int minSpanX = 1;

    public int minSpanY = 1;

    public int itemType;

    public int versionCode;

    public boolean isOverlayIcon;

    /** Where the item was last dropped, in drag-layer pixels. */
    public int[] dropPos = null;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    /** Takes the item fields (place, span, type) of the other item. */
    protected final void copyFrom(ItemInfo info) {
        id = info.id;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        itemType = info.itemType;
        versionCode = info.versionCode;
        isOverlayIcon = info.isOverlayIcon;
    }

    /**
     * Writes the columns every item has. Subclasses add their own after calling this.
     */
    public void onAddToDatabase(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    /**
     * Writes the cell; a package and class (LQ widgets) are stored as the component intent.
     */
    public void updateValuesWithCoordinates(ContentValues values, int cellX, int cellY,
            String packageName, String className) {
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        if (packageName != null && className != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            values.put("intent", intent.toUri(0));
        }
    }

    public void unbind() {
    }

    public void dispose() {
    }

    public static byte[] flattenBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("ItemInfo", "Could not write icon");
            return null;
        }
    }

    public static void writeBitmap(ContentValues values, Bitmap bitmap) {
        if (bitmap != null) {
            values.put("icon", flattenBitmap(bitmap));
        }
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen="
                + screen + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + ")";
    }
}
