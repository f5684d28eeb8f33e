/*
 * Exercises Alarm against Robolectric's main looper: each test sets a delay, moves the looper's
 * clock with idleFor, and counts listener calls in fired. JUnit makes a new instance for each
 * test, so each one starts with fired at zero.
 */
package com.milarix.launcherframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class AlarmTest {

    private int fired;

    private Alarm alarm() {
        Alarm alarm = new Alarm();
        alarm.setOnAlarmListener(new Alarm.OnAlarmListener() {
            @Override
            public void onAlarm(Alarm a) {
                fired++;
            }
        });
        return alarm;
    }

    private void advance(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs the tasks due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void reorderAlarmFiresOnceAfterItsDelayAndSettingItAgainMovesTheDeadline() {
        Alarm alarm = alarm();
        alarm.setAlarm(250);
        advance(200);
        assertEquals(0, fired);
        assertTrue(alarm.alarmPending());

        // Worked: the first set is due at 250 ms; setting it again at 200 moves the deadline to
        // 450. Nothing fires by 400, and it has fired once by 460.
        alarm.setAlarm(250);
        advance(200);
        assertEquals(0, fired);
        advance(60);
        assertEquals(1, fired);
        assertFalse(alarm.alarmPending());

        // Another second passes with no second call, so the alarm does not repeat.
        advance(1000);
        assertEquals(1, fired);
    }

    @Test
    public void cancelledAlarmNeverFires() {
        Alarm alarm = alarm();
        alarm.setAlarm(250);
        alarm.cancelAlarm();
        assertFalse(alarm.alarmPending());
        advance(1000);
        assertEquals(0, fired);
    }
}
