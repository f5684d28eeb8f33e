package com.melrelix.livesdk.commons.preference;

/**
 * The SDK's own settings: the user id the server gives, and the *_enable flags of the store
 * tabs (theme_enable, wallpaper_enable, font_enable, app_enable).
 */
public class LivePreferences extends PreferenceStore {
    private static final LivePreferences sInstance = new LivePreferences();

    private LivePreferences() {
    }

    public static LivePreferences getInstance() {
        return sInstance;
    }

    public String getUid() {
        String uid = getStringValue("uid");
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        setStringValue("uid", uid);
    }
}
