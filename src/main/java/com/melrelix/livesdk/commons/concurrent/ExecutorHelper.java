package com.melrelix.livesdk.commons.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on the SDK's one background thread, started again if it has ended.
 */
public class ExecutorHelper {
    private static HandlerThread sThread;
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sThread == null || !sThread.isAlive()) {
            sThread = new HandlerThread("live-sdk");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        return sHandler;
    }
}
