/*
 * Holds three boolean keys in a PreferenceStore. The enable switch has a getter and a setter. The
 * two created flags are set by StoreEntry after each shortcut broadcast.
 */
package com.melrelix.livesdk.modules.storeentry;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * Whether the store's home-screen shortcuts are made, and which of them were.
 */
public class StoreEntryPreference extends PreferenceStore {
    public static final String KEY_STORE_ENTRY_ENABLE = "store_entry_enable";
    public static final String KEY_STORE_ENTRY_CREATED = "store_entry_created";
    public static final String KEY_APP_ENTRY_CREATED = "app_entry_created";
    private static final StoreEntryPreference sInstance = new StoreEntryPreference();

    private StoreEntryPreference() {
    }

    public static StoreEntryPreference getInstance() {
        return sInstance;
    }

    /**
     * Unlike PointsPreference, this class does not override getBooleanValue, so the defaults are
     * PreferenceStore's own.
     */
    public boolean isStoreEntryEnable() {
        return getBooleanValue(KEY_STORE_ENTRY_ENABLE);
    }

    public void setStoreEntryEnable(boolean enable) {
        setBooleanValue(KEY_STORE_ENTRY_ENABLE, enable);
    }

    public boolean isAppEntryCreate() {
        return getBooleanValue(KEY_APP_ENTRY_CREATED);
    }
}
