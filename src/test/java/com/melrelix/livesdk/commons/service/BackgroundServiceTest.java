/*
 * Takes the service intent that the SDK's start already queued on the application, runs
 * BackgroundService with it, and reads the subscriber's count and the shadow alarm manager's next
 * alarm. A second start with the request action must leave the count at one. Registering inside
 * try/finally keeps the subscriber off the shared bus in later tests.
 */
package com.melrelix.livesdk.commons.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The period check the SDK's start asks for: it posts a PeriodCheckEvent, keeps one alarm 30
 * minutes out, and a request within those 30 minutes posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    public static class Subscriber {
        final List<PeriodCheckEvent> events = new ArrayList<PeriodCheckEvent>();

        /**
         * Records each PeriodCheckEvent delivered to this subscriber; the test reads the list
         * directly.
         */
        public void onEvent(PeriodCheckEvent event) {
            events.add(event);
        }
    }

    @Test
    public void periodCheckPostsItsEventAndSchedulesTheNextIn30Minutes() {
        Application app = RuntimeEnvironment.getApplication();
        Subscriber subscriber = new Subscriber();
        EventBus.getInstance().register(subscriber);
        try {
            // Null here means nothing started the service before the test ran.
            Intent first = shadowOf(app).getNextStartedService();
            Robolectric.buildService(BackgroundService.class, first).create().startCommand(0, 1);
            assertEquals(1, subscriber.events.size());

            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
            assertNotNull(next);
            // Integer division truncates: an alarm set 30 minutes after the service ran, read
            // shortly afterwards, is 29 minutes and some seconds away, giving 29; the delta of 1
            // accepts 28 to 30.
            long inMinutes = (next.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
            assertEquals(29, inMinutes, 1);

            Intent request = new Intent(app, BackgroundService.class);
            request.setAction("com.melrelix.live.BackgroundService.requestPeriodCheck");
            Robolectric.buildService(BackgroundService.class, request).create().startCommand(0, 2);
            assertEquals(1, subscriber.events.size());
        } finally {
            EventBus.getInstance().unregister(subscriber);
        }
    }
}
