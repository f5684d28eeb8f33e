/*
 * Static wrappers around android.util.Log, all under one tag. isDebug is checked on each call and
 * is also used by Logger, so a change to the SDK's debug mode applies to every later line. Error
 * lines are written in any mode.
 */
package com.melrelix.livesdk.commons.log;

import android.util.Log;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.SdkInfo;

/**
 * The SDK's static log under the tag "LiveSdk"; debug, info and log lines only in debug mode.
 */
public class Logger2 {
    private static final String TAG = "LiveSdk";

    /**
     * False while AppContext holds no SdkInfo, so debug and info lines logged before the SDK is
     * set up are dropped.
     */
    static boolean isDebug() {
        SdkInfo info = AppContext.getSdkInfo();
        return info != null && info.isDebugMode();
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
