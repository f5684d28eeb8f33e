package com.melrelix.livesdk.commons.mydownloadmanager;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * The download manager's tab tips: show_theme_tips, show_wallpaper_tips, show_font_tips and
 * show_app_tips are set when a download of that kind ends and cleared when its tab is seen.
 */
public class DownloadPreferences extends PreferenceStore {
    private static final DownloadPreferences sInstance = new DownloadPreferences();

    private DownloadPreferences() {
    }

    public static DownloadPreferences getInstance() {
        return sInstance;
    }

    /**
     * Turns a store's switch (theme_enable, wallpaper_enable, font_enable, app_enable: the tabs of
     * the download manager) on when nothing set it yet.
     */
    public void enableByDefault(String key) {
        if (!getPreferences().contains(key)) {
            setBooleanValue(key, true);
        }
    }
}
