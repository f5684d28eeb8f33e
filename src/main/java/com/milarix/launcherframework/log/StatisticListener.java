package com.milarix.launcherframework.log;

import android.app.Activity;
import android.content.Context;

/**
 * Receives what StatisticsLogger records: launches, version, create/destroy, resume time, pause
 * cost and the activity's lifecycle.
 */
public interface StatisticListener {
    void onActiveApp(Context context, String packageName, int from, int type);

    void logAppVersion(Context context, String packageName, int versionCode);

    /** The launcher was created. */
    void onRegister(Context context);

    void logTime(Context context, long timeConsume);

    void logCost(Context context, long timeConsume);

    /** The launcher was destroyed. */
    void onEvent(Context context);

    void onActivityCreate(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);
}
