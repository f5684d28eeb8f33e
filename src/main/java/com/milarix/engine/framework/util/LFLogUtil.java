/*
 * Writes core error messages to the Android log under the tag "LFCore".
 */
package com.milarix.engine.framework.util;

import android.util.Log;

/**
 * The launcher core's error log.
 */
public class LFLogUtil {
    private static final String TAG = "LFCore";

    public static void coreError(String msg) {
        // A null message is logged as "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
