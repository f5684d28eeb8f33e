/*
 * Launcher item record for a plugin widget. It writes its widget id, name as title and intent as a
 * URI string into the item's ContentValues, then lets the base class add its own columns.
 */
package com.milarix.launcher.lqwidget;

import android.content.ContentValues;
import android.content.Intent;

import com.android.launcher.sdk10.ItemInfo;

public class LQWidgetInfo extends ItemInfo {

    public long appWidgetId = -1;
    public String name;

    public Intent intent;
    public String packageName;
    public String className;
    public String reflectName;

    public LQWidgetInfo(long wiId, String n) {
        if (n != null) {
            name = n;
        } else {
            name = "";
        }
        appWidgetId = wiId;
        itemType = 8;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        // Re-checked here because name is a public field that can be set to null after
        // construction.
        if (name == null) {
            name = "";
        }

        values.put("appWidgetId", appWidgetId);
        values.put("title", name);
        // The intent is stored as its URI string with flags 0, or as null when there is none.
        values.put("intent", intent != null ? intent.toUri(0) : null);

        super.onAddToDatabase(values);
    }

    @Override
    public void unbind() {
        super.unbind();

    }

    public long getWidgetID() {
        return appWidgetId;
    }

    @Override
    public String toString() {
        return "LQWidgetInfo(title=" + name.toString() + ")";
    }
}
