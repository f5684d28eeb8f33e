/*
 * Static helpers that read launcher settings: one from a boolean resource and one from the default
 * shared preferences.
 */
package com.milarix.launcher.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lf.launcher.R;

public class LauncherConfig {

    /**
    * 判断是否需要welcome
    * 
    * @param context
    * @return
    */
    public static boolean isWelcomeNeeded(Context context) {
        return context.getResources().getBoolean(R.bool.need_welcome);
    }
    
    /*
     * 获取壁纸编辑的初始颜色
     * @param context
     * @return color
     */
    public static String getWallpaperColor(Context context, String defaultColor) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaultColor when the key has never been stored.
        return sharedPreferences.getString("config_key_color_wallpaper_key", defaultColor);
    }
}
