/*
 * Stores typed settings in a single private SharedPreferences file named live_sdk, reached through
 * the application context. Every subclass singleton therefore reads and writes the same file. Each
 * setter commits before it returns.
 */
package com.melrelix.livesdk.commons.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelix.livesdk.commons.AppContext;

/**
 * Base of the SDK's preference singletons: typed values in one shared-preferences file. Missing
 * values read as false, 0 or null.
 */
public class PreferenceStore {
    private static final String NAME = "live_sdk";

    /**
     * Looks the file up again on each call; the framework returns the same SharedPreferences
     * object for the same name within a process.
     */
    protected SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        // commit writes on the calling thread and blocks until the write is done, unlike apply.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public int getIntValue(String key) {
        return getPreferences().getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public long getLongValue(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public void setLongValue(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public String getStringValue(String key) {
        // The null default lets callers tell a missing string from a stored empty one, as
        // LivePreferences.getUid does when it maps null to "".
        return getPreferences().getString(key, null);
    }

    public void setStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
