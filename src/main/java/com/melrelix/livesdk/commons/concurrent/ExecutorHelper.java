package com.melrelix.livesdk.commons.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on the SDK's one background thread.
 */
public class ExecutorHelper {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("live-sdk");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
