package com.milarix.launcherframework.desktopsetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Puts the desktop settings back to their defaults by removing the stored values; each reader
 * then falls back to its default (mostly R.bool/R.integer values). Layout and app data stay.
 */
public class DesktopSettingReset {

    /** Keys of the settings screen in the default preferences. */
    private static final String[] DEFAULT_PREF_KEYS = {
            "scroll_loop",
            "workspace_effects_position",
            "workspace_effects_name",
            "enter_drawer_transition_animation",
            "default_screen",
            "default_screen_count",
    };

    /** Keys of the settings screen in "launcher_config_preferences". */
    private static final String[] CONFIG_PREF_KEYS = {
            "nature_effect",
            "nature_effect_id",
    };

    /** Written with commit, because the process is ended right after. */
    public static void resetDefaults(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String key : DEFAULT_PREF_KEYS) {
            editor.remove(key);
        }
        editor.commit();
        editor = context.getSharedPreferences("launcher_config_preferences", Context.MODE_PRIVATE).edit();
        for (String key : CONFIG_PREF_KEYS) {
            editor.remove(key);
        }
        editor.commit();
        context.getSharedPreferences("save_desksetting_font_color", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("save_desksetting_folder_style", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("live_sdk", Context.MODE_PRIVATE).edit().remove("weather_fahrenheit").commit();
    }
}
