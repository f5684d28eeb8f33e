/*
 * Runs a periodic check as a started service: the incoming intent's action decides whether to post
 * a PeriodCheckEvent on the EventBus, the post time is stored in PeriodCheckPrefs, and an RTC
 * alarm is set to start this service again with the self-check action 30 minutes later. The
 * request action is gated by the stored time, while the immediate and self actions run at once.
 * The alarm's PendingIntent sits in a field that the scheduling and cancelling helpers both
 * overwrite.
 */
package com.melrelix.livesdk.commons.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.system.SystemClock2;

public class BackgroundService extends BaseService {
    private PendingIntent alarmPendingIntent;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if ("com.melrelix.live.BackgroundService.requestPeriodCheck".equals(action)) {
                    long time = SystemClock2.getInstance().currentTimeMillis();
                    PeriodCheckPrefs pref = PeriodCheckPrefs.getInstance();
                    // Because the gate uses Math.abs, a stored time ahead of the clock also counts
                    // by distance, so a check stamped 40 minutes in the future still passes.
                    long lastTime = pref.getLastPeriodCheck();
                    // only run if at least 30 minutes have passed since the last check
                    if (Math.abs(time - lastTime) >= 1800000L) {
                        performPeriodCheck(action);
                    }
                } else if ("com.melrelix.live.BackgroundService.immediatePeriodCheck".equals(action)
                        || "com.melrelix.live.BackgroundService.selfPeriodCheck".equals(action)) {
                    performPeriodCheck(action);
                }
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which the null
        // check above turns into a no-op.
        return START_STICKY;
    }
    
    private void performPeriodCheck(String action) {
        // The self-check action posts even while AppContext is disabled; in every branch the alarm
        // is still re-armed and the service stopped.
        if (AppContext.isEnabled() || "com.melrelix.live.BackgroundService.selfPeriodCheck".equals(action)) {
            EventBus.getInstance().post(new PeriodCheckEvent());
            long time = SystemClock2.getInstance().currentTimeMillis();
            PeriodCheckPrefs pref = PeriodCheckPrefs.getInstance();
            pref.setLastPeriodCheck(time);
        }
        // Cancelling first clears any outstanding alarm for the same action and request code
        // before a fresh one is set 1,800,000 ms (30 minutes) ahead.
        cancelService("com.melrelix.live.BackgroundService.selfPeriodCheck");
        scheduleService("com.melrelix.live.BackgroundService.selfPeriodCheck", 1800000L);
        stopSelf();
    }
    
    
    private void scheduleService(String action, long delay) {
        Intent i = new Intent(this, BackgroundService.class);
        i.setAction(action);

        alarmPendingIntent = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC uses wall-clock time and does not wake the device, so the start runs once the device
        // is awake.
        mAlarmManager.set(AlarmManager.RTC,
                SystemClock2.getInstance().currentTimeMillis() + delay, alarmPendingIntent);
    }
    
    private void cancelService(String action) {
        Intent i = new Intent(this, BackgroundService.class);
        i.setAction(action);
        // Building the PendingIntent from the same intent and request code 0 as scheduleService
        // makes the cancel hit that alarm.
        this.alarmPendingIntent = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmPendingIntent != null) {
            AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.cancel(alarmPendingIntent);
        }
    }
}
