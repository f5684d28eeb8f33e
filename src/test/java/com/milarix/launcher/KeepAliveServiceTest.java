/*
 * Drives LiveForegroundEmptyService and LiveForegroundService in Robolectric. The first service is
 * started, its foreground notification is checked, and the intent it forwards is taken from the
 * shadow application and used to start the second service. The byte extra service_operate picks
 * the path. When it is absent, the first service goes to the foreground with id 2243 and forwards
 * 0; the second then uses the same id, stops its foreground state and stops itself. When it is 1,
 * the first forwards 1 without going to the foreground.
 */
package com.milarix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveServiceTest {

    @Test
    public void startGoesToTheForegroundAndTheSecondServiceHidesTheNotification() {
        Application app = RuntimeEnvironment.getApplication();

        ServiceController<LiveForegroundEmptyService> empty = Robolectric
                .buildService(LiveForegroundEmptyService.class, new Intent()).create().startCommand(0, 1);

        assertEquals(2243, shadowOf(empty.get()).getLastForegroundNotificationId());
        // Robolectric records startService calls instead of running them, so the forwarded intent
        // is popped from the shadow application.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(LiveForegroundService.class.getName(), forwarded.getComponent().getClassName());
        // The fallback 9 differs from the values under test, so a missing extra fails the check
        // instead of reading as 0.
        assertEquals(0, forwarded.getByteExtra("service_operate", (byte) 9));

        ServiceController<LiveForegroundService> second = Robolectric
                .buildService(LiveForegroundService.class, forwarded).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(second.get());
        assertEquals(2243, shadow.getLastForegroundNotificationId());
        // The second service posts with the same id 2243 and then leaves the foreground, which
        // ends the notification, and it stops itself.
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.isStoppedBySelf());
    }

    @Test
    public void aResumeValueIsForwardedWithoutGoingToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // The cast matters because an int extra would not be found by getByteExtra, which would
        // return the fallback instead.
        Intent resume = new Intent().putExtra("service_operate", (byte) 1);

        ServiceController<LiveForegroundEmptyService> empty = Robolectric
                .buildService(LiveForegroundEmptyService.class, resume).create().startCommand(0, 1);

        // A null last notification shows that startForeground was never called on this path.
        assertNull(shadowOf(empty.get()).getLastForegroundNotification());
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(1, forwarded.getByteExtra("service_operate", (byte) 9));
    }
}
