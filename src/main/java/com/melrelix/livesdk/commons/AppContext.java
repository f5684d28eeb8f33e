package com.melrelix.livesdk.commons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrelix.livesdk.commons.info.SdkInfo;

/**
 * The SDK's process-wide state: the application context and the SdkInfo of this build, both set
 * once when the SDK starts (TextureLoadListener.init).
 */
public class AppContext {
    private static Context sContext;
    private static SdkInfo sSdkInfo;
    private static Handler sHandler;

    public static void init(Context context, SdkInfo info) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sSdkInfo = info;
    }

    public static Context getContext() {
        return sContext;
    }

    public static SdkInfo getSdkInfo() {
        return sSdkInfo;
    }

    /**
     * Whether the SDK's periodic work runs: the SDK was started in this process, which the launcher
     * does only when have_nq_live_sdk is on. The launcher build's SdkInfo.isEnabled is always false.
     */
    public static boolean isEnabled() {
        return sContext != null;
    }

    /**
     * Runs the task on the main thread.
     */
    public static synchronized void post(Runnable r) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(r);
    }
}
