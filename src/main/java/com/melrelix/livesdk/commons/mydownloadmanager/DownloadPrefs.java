/*
 * Stores the hidden ids as a single preference string; getHiddenIds splits it on commas, so ids
 * written back through setHiddenIdString must be joined with commas.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import android.text.TextUtils;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * The ids of installed apps the user removed from the download list, kept as one
 * comma-separated string.
 */
public class DownloadPrefs extends PreferenceStore {
    private static final String KEY_HIDDEN_IDS = "download_hidden_ids";
    private static final DownloadPrefs sInstance = new DownloadPrefs();

    private DownloadPrefs() {
    }

    public static DownloadPrefs getInstance() {
        return sInstance;
    }

    public String getHiddenIdString() {
        String s = getStringValue(KEY_HIDDEN_IDS);
        return s == null ? "" : s;
    }

    public void setHiddenIdString(String ids) {
        setStringValue(KEY_HIDDEN_IDS, ids);
    }

    public String[] getHiddenIds() {
        String s = getHiddenIdString();
        // Without the isEmpty check, splitting an unset value would give one blank element instead
        // of none; "12,40" gives two ids.
        return TextUtils.isEmpty(s) ? new String[0] : s.split(",");
    }
}
