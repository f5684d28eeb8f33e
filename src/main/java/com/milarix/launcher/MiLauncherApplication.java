/*
 * Application setup that starts the SDK, picks a layout inflater and installs CrashHandler as the
 * default uncaught exception handler; getSystemService then answers layout inflater requests with
 * the chosen inflater.
 */
package com.milarix.launcher;

import android.content.Context;
import android.view.LayoutInflater;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.config.LauncherConfig;

public class MiLauncherApplication extends LauncherApplication {

    private CrashHandler crashHandler;
    private LayoutInflater inflater;

    @Override
    public void onCreate() {
        super.onCreate();

        NQSDKLiveAdapter.initSDK(this);
        // super is used because this class's getSystemService would return the inflater field,
        // which is still null at this point.
        LayoutInflater systemInflater = (LayoutInflater) super
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater = NQSDKLiveAdapter.getCustomLayoutInflator(this, systemInflater);
        if (inflater == null) {
            inflater = systemInflater;
        }
        /* Add crash Handler */
        crashHandler = new CrashHandler(this);
        // The handler is built first so that its constructor captures the handler installed before
        // it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        LauncherConfig.setDefaultIconDecoration(this);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return inflater;
        }
        return super.getSystemService(name);
    }
}
