/*
 * Writes and reads the launcher's desktop settings through a ContentResolver at the
 * DesktopSettingContract URI. saveSettings copies the default home screen and screen count from
 * LauncherConfig into the provider, updating every row and inserting only when the update changes
 * none. loadSettings queries the same two columns and turns the first row into a
 * DesktopSettingModel.
 */
package com.milarix.launcherframework.desktopsetting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.launcher.sdk10.LauncherContract;
import com.milarix.launcherframework.config.LauncherConfig;

public class DesktopSettingStore {
    public static void saveSettings(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues settings = new ContentValues();
        settings.put("home_screen",
                LauncherConfig.getDefaultScreen(context));
        settings.put("screen_count",
                LauncherConfig.getDefaultScreenCount(context));

        // With a null selection the update targets all rows and returns how many were changed, so
        // 0 means the table has no row yet.
        int id = contentResolver.update(LauncherContract.DesktopSettingContract.contentUri, settings,
                null, null);

        // When nothing was updated the values are inserted, with _id set to the returned count of
        // 0 or less.
        if (id <= 0) {
            settings.put("_id", id);
            contentResolver.insert(LauncherContract.DesktopSettingContract.contentUri, settings);
        }
    }

    public static DesktopSettingModel loadSettings(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        DesktopSettingModel settings = null;
        Cursor c = contentResolver.query(LauncherContract.DesktopSettingContract.contentUri,
                new String[] {
                        "home_screen",
                        "screen_count" }, null, null, null);

        try {
            if (c != null) {
                int screenCountIndex = c
                        .getColumnIndexOrThrow("screen_count");
                int defaultScreenIndex = c
                        .getColumnIndexOrThrow("home_screen");
                // Only the first row is read, because the break leaves the loop after it.
                while (c.moveToNext()) {
                    settings = new DesktopSettingModel();
                    settings.screenCount = c.getInt(screenCountIndex);
                    settings.homeScreen = c.getInt(defaultScreenIndex);
                    break;
                }
            }
        } catch (Exception e) {
            // A missing column from getColumnIndexOrThrow lands here and leaves settings null.
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e2) {
                }
            }
        }

        // Null when the cursor is null, has no rows, or reading failed, so callers must handle
        // that.
        return settings;
    }
}
