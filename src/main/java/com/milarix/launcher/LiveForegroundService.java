package com.milarix.launcher;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Second half of the keep-alive pair. LiveForegroundEmptyService holds the foreground with
 * notification id 2243; this service takes the same id into the foreground and leaves it again,
 * which removes the shown notification while the empty service keeps its foreground state. Only
 * the start value 0 does this; later values (LiveLauncher's resumes) find no new notification.
 */
public class LiveForegroundService extends Service {

    private static final String KEY_SERVICE_OPERATE = "service_operate";

    private static final int FOREGROUND_ID = 2243;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte operate = intent != null ? intent.getByteExtra(KEY_SERVICE_OPERATE, (byte) 0) : 0;
        if (operate == 0) {
            startForeground(FOREGROUND_ID, new Notification());
            stopForeground(true);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
