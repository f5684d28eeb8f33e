/*
 * Static facade that forwards launcher statistics to the one StatisticListener set by
 * setStatistic, and that launches apps while logging them. Each forwarding method does nothing
 * while no listener is set. Some methods map to listener calls with other names: start goes to
 * onActivityCreate, stop to onActivityDestroy, create to onRegister and destroy to onEvent.
 * recordLaunchIntent and launchIntent share one rule that turns an intent and its tag into a
 * package name or action plus an item type.
 */
package com.milarix.launcherframework.log;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.views.drawer.utils.LFDrawerAppsOrder;

public class StatisticsLogger {
    /**
     * Replaced by each setStatistic call; while it is null, all logging is disabled.
     */
    private static StatisticListener statistic;

    public static void setStatistic(StatisticListener statistic) {
        com.milarix.launcherframework.log.StatisticsLogger.statistic = statistic;
    }

    public static void recordAppVersion(Context context, String packageOrAction, int version) {
        if (statistic != null) {
            statistic.logAppVersion(context, packageOrAction, version);
        }
    }

    public static void recordAppLaunch(Context context, String packageOrAction, int source, int type) {
        if (statistic != null) {
            statistic.onActiveApp(context, packageOrAction, source, type);
        }
    }

    public static void recordCreate(Context context) {
        if (statistic != null) {
            statistic.onRegister(context);
        }
    }

    public static void recordResumeTime(Context context, long time) {
        if (statistic != null) {
            statistic.logTime(context, time);
        }
    }

    public static void recordPauseCost(Context context, long cost) {
        if (statistic != null) {
            statistic.logCost(context, cost);
        }
    }

    public static void recordDestroy(Context context) {
        if (statistic != null) {
            statistic.onEvent(context);
        }
    }

    public static void onActivityResume(Activity activity) {
        if (statistic != null) {
            statistic.onActivityResume(activity);
        }
    }

    public static void onActivityPause(Activity activity) {
        if (statistic != null) {
            statistic.onActivityPause(activity);
        }
    }

    public static void onActivityStart(Activity activity) {
        if (statistic != null) {
            statistic.onActivityCreate(activity);
        }
    }

    public static void onActivityStop(Activity activity) {
        if (statistic != null) {
            statistic.onActivityDestroy(activity);
        }
    }

    public static void recordLaunchIntent(Context context, Intent intent, Object tag, int source) {
        // The type stays 0 unless the tag is a ShortcutItemInfo or an ApplicationInfo2, whose
        // itemType is then used.
        int type = 0;
        String packageOrAction = intent.getPackage();

        // A component's package takes priority over the intent's own package.
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            packageOrAction = cn.getPackageName();
        }
        // A recognised tag overrides everything taken from the intent, using the tag's own intent
        // and component, so the tag's intent must be non-null.
        if (tag instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) tag;

            type = shortcutInfo.itemType;
            packageOrAction = shortcutInfo.intent.getPackage();
            cn = shortcutInfo.getComponentName();
            if (cn != null) {
                packageOrAction = cn.getPackageName();
            }
        } else if (tag instanceof ApplicationInfo2) {
            tag = (ApplicationInfo2) tag;

            type = ((ApplicationInfo2) tag).itemType;
            packageOrAction = ((ApplicationInfo2) tag).intent.getPackage();
            cn = ((ApplicationInfo2) tag).getComponentName();
            if (cn != null) {
                packageOrAction = cn.getPackageName();
            }
        }

        // Falls back to the action: an intent with only an action and no package, component or
        // known tag logs that action with type 0.
        if (packageOrAction == null) {
            packageOrAction = intent.getAction();
        }

        // Nothing is logged when neither a package nor an action is found.
        if (packageOrAction != null) {
            recordAppLaunch(context, packageOrAction, source, type);
        }
    }

    public static void launchIntent(final Context context, final Intent intent, Object tag, int source) {
        // Uses the same package-or-action and type derivation as recordLaunchIntent.
        int type = 0;
        String packageOrAction = intent.getPackage();

        ComponentName cn = intent.getComponent();
        if (cn != null) {
            packageOrAction = cn.getPackageName();
        }
        if (tag instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) tag;

            type = shortcutInfo.itemType;
            packageOrAction = shortcutInfo.intent.getPackage();
            cn = shortcutInfo.getComponentName();
            if (cn != null) {
                packageOrAction = cn.getPackageName();
            }
        } else if (tag instanceof ApplicationInfo2) {
            tag = (ApplicationInfo2) tag;

            type = ((ApplicationInfo2) tag).itemType;
            packageOrAction = ((ApplicationInfo2) tag).intent.getPackage();
            cn = ((ApplicationInfo2) tag).getComponentName();
            if (cn != null) {
                packageOrAction = cn.getPackageName();
            }
        }

        if (packageOrAction == null) {
            packageOrAction = intent.getAction();
        }

        // The launch is logged before the start attempt, so launches that fail are still counted.
        if (packageOrAction != null) {
            recordAppLaunch(context, packageOrAction, source, type);
        }

        try {
            LFActivityUtils.startActivity(context, intent, new LFActivityUtils.ActivityCallback() {
                @Override
                public void onFinishStartActivity(boolean started) {
                    // On success the component is marked as a recent app for the drawer order; on
                    // failure an activity-not-found toast is shown.
                    if (started) {
                        if (intent != null && intent.getComponent() != null) {
                            LFDrawerAppsOrder.setRecentAppsByComponentName(context, intent.getComponent());
                        }
                    } else {
                        LFToastUtil.showMessage(context, LFR.string.activity_not_found, 0);
                    }
                }
            }, true);
        } catch (ActivityNotFoundException e) {
            // Exceptions from the start are only printed, so callers see no Exception from it.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
