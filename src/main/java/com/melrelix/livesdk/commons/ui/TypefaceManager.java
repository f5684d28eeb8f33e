/*
 * Holds one process-wide default typeface in a static field; until one is set, getDefaultTypeface
 * returns Typeface.DEFAULT and hasDefaultTypeface returns false.
 */
package com.melrelix.livesdk.commons.ui;

import android.graphics.Typeface;

public class TypefaceManager {
    private static Typeface defaultTypeface;

    public static void setDefaultTypeface(Typeface typeface) {
        defaultTypeface = typeface;
    }

    public static Typeface getDefaultTypeface() {
        // defaultTypeface为null时返回Typeface.DEFAULT
        return defaultTypeface != null ? defaultTypeface : Typeface.DEFAULT;
    }

    public static boolean hasDefaultTypeface() {
        return defaultTypeface != null;
    }
}
