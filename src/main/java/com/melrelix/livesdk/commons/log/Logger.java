package com.melrelix.livesdk.commons.log;

import android.util.Log;

/**
 * A tagged logger of the SDK; debug and info lines are written only in debug mode.
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        if (Logger2.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void info(String msg) {
        if (Logger2.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
