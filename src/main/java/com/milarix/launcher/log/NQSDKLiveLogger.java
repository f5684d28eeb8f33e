/*
 * StatisticListener that forwards only app-activation and registration events to NQSDKLiveAdapter,
 * passing the arguments through unchanged. Every other callback has an empty body, so version,
 * timing, cost, generic-event and activity-lifecycle reports go nowhere.
 */
package com.milarix.launcher.log;

import android.app.Activity;
import android.content.Context;

import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.log.StatisticListener;

public class NQSDKLiveLogger implements StatisticListener{

    @Override
    public void onActiveApp(Context context, String packageName, int from, int type) {

        NQSDKLiveAdapter.onActiveApp(context, packageName, from, type);

    }

    @Override
    public void logAppVersion(Context context, String packageName, int versionCode) {

    }

    @Override
    public void onRegister(Context context) {
        NQSDKLiveAdapter.onRegister(context);

    }

    @Override
    public void logTime(Context context, long timeConsume) {

    }

    @Override
    public void logCost(Context context, long timeConsume) {

    }

    @Override
    public void onEvent(Context context) {

    }

    @Override
    public void onActivityCreate(Activity activity) {


    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }
}
