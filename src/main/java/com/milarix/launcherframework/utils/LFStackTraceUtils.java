/*
 * Logs the caller's current stack trace at debug level under the given tag.
 */
package com.milarix.launcherframework.utils;

import android.util.Log;

public class LFStackTraceUtils {
    public static void printStackTrace(String tag) {
        Throwable ex = new Throwable();
        Log.d(tag, "", ex);
    }
}
