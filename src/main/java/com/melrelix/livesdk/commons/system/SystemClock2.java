/*
 * Wraps System.currentTimeMillis behind one shared instance, so reads of the time go through a
 * single object.
 */
package com.melrelix.livesdk.commons.system;

/**
 * The SDK's wall clock.
 */
public class SystemClock2 {
    private static final SystemClock2 sInstance = new SystemClock2();

    public static SystemClock2 getInstance() {
        return sInstance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
