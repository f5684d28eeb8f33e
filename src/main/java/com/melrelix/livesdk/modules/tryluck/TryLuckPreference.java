/*
 * Records in one shared preference store whether the try-luck icon was created, under the key
 * try_luck_icon_create. Only a setter is offered.
 */
package com.melrelix.livesdk.modules.tryluck;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

public class TryLuckPreference extends PreferenceStore {
    private static final String KEY_ICON_CREATE = "try_luck_icon_create";
    /**
     * Created once at class load, so getInstance needs no locking.
     */
    private static final TryLuckPreference sInstance = new TryLuckPreference();

    private TryLuckPreference() {
    }

    public static TryLuckPreference getInstance() {
        return sInstance;
    }

    public void setIconCreate(boolean created) {
        setBooleanValue(KEY_ICON_CREATE, created);
    }
}
