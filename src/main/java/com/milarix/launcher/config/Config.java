package com.milarix.launcher.config;

import android.content.Context;

public class Config {

    /**
     * Whether the desktop is locked to portrait. Nothing in the program offers such a lock, so
     * the desktop follows the device.
     */
    public static boolean isPortraitLocked(Context context) {
        return false;
    }
}
