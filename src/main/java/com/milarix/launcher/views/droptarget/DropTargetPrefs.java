/*
 * Stores and reads a single float, the drop target height, in the app's default shared preferences
 * under the key "drop_target_height".
 */
package com.milarix.launcher.views.droptarget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DropTargetPrefs {

    public static void saveDropTargetHeight(Context context, float height) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("drop_target_height", height);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    public static float getDropTargetHeight(Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no height has been saved.
        return settings.getFloat("drop_target_height", 0);
    }

}
