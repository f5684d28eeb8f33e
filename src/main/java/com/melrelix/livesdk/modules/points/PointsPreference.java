package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * The points centre's settings: its switch (point_center_enable, on until the server turns it
 * off) and the last balance the server gave (user_points).
 */
public class PointsPreference extends PreferenceStore {
    public static final String KEY_POINT_CENTER_ENABLE = "point_center_enable";
    public static final String KEY_USER_POINTS = "user_points";
    public static final String KEY_CONSUMED_THEMES = "consumed_point_themes";
    public static final String KEY_REWARDED_APPS = "rewarded_point_apps";
    private static final PointsPreference sInstance = new PointsPreference();

    private PointsPreference() {
    }

    public static PointsPreference getInstance() {
        return sInstance;
    }

    /** The *_enable switches are on until they are set. */
    @Override
    public boolean getBooleanValue(String key) {
        return getPreferences().getBoolean(key, key.endsWith("_enable"));
    }

    public boolean isPointCenterEnable() {
        return getBooleanValue(KEY_POINT_CENTER_ENABLE);
    }
}
