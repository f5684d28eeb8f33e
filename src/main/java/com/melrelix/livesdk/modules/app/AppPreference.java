package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * The app store's switch (app_enable, on until the server turns it off).
 */
public class AppPreference extends PreferenceStore {
    public static final String KEY_APP_ENABLE = "app_enable";
    private static final AppPreference sInstance = new AppPreference();

    private AppPreference() {
    }

    public static AppPreference getInstance() {
        return sInstance;
    }

    public boolean isAppEnable() {
        return getPreferences().getBoolean(KEY_APP_ENABLE, true);
    }
}
