/*
 * Icon settings kept in the private "lf_icon_config" preferences: an icon size per resolution
 * string and the default theme's colour string. Whether the text colour follows the wallpaper
 * comes from a resource flag, not from the stored preferences.
 */
package com.milarix.launcherframework.views.icon;

import android.content.Context;
import android.content.SharedPreferences;

import com.milarix.launcherframework.R;

/**
 * Icon settings kept between themes: the icon size for each resolution, the default theme's text
 * colour (RRGGBBAA), and whether the text colour follows the wallpaper's brightness.
 */
public class LFIconConfigManager {

    private static final String PREFS = "lf_icon_config";
    /**
     * The full key is this prefix plus the resolution, e.g. "icon_size_720x1280"; each resolution
     * keeps its own size.
     */
    private static final String KEY_ICON_SIZE = "icon_size_";
    private static final String KEY_DEFAULT_THEME_COLOR = "default_theme_color";
    /**
     * Returned when no colour has been stored yet.
     */
    private static final String DEFAULT_THEME_COLOR = "ffffffff";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isAutoWallpaperColor(Context context) {
        // Fixed by the packaged resources, so setters here cannot change it.
        return context.getResources().getBoolean(R.bool.support_auto_color);
    }

    public static int getIconSize(Context context, String resolution, int defaultSize) {
        return prefs(context).getInt(KEY_ICON_SIZE + resolution, defaultSize);
    }

    public static void setIconSize(Context context, String resolution, int size) {
        // commit writes to disk before returning, so a following read sees the new size.
        prefs(context).edit().putInt(KEY_ICON_SIZE + resolution, size).commit();
    }

    public static String getDefaultThemeColor(Context context) {
        return prefs(context).getString(KEY_DEFAULT_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    public static void setDefaultThemeColor(Context context, String color) {
        prefs(context).edit().putString(KEY_DEFAULT_THEME_COLOR, color).commit();
    }
}
