package com.melrelix.livesdk.commons.info;

import android.content.Context;

import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.commons.system.SystemClock2;

/**
 * When the SDK last did its daily refresh.
 */
public class AppState {
    private static final String KEY_LAST_REGULAR_UPDATE = "last_regular_update";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final PreferenceStore sPrefs = new PreferenceStore();

    /**
     * True once a day has passed since the last refresh (or the clock went back past it).
     */
    public static boolean shouldRegularUpdate(Context context) {
        long last = sPrefs.getLongValue(KEY_LAST_REGULAR_UPDATE);
        return Math.abs(SystemClock2.getInstance().currentTimeMillis() - last) >= DAY;
    }

    public static void setLastRegularUpdate(long time) {
        sPrefs.setLongValue(KEY_LAST_REGULAR_UPDATE, time);
    }
}
