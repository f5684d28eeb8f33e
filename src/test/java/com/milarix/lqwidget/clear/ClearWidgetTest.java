package com.milarix.lqwidget.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.lqwidget.WidgetHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The clear widget (id 10010) as the workspace makes it: a tap kills the background processes and
 * a toast tells the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ClearWidgetTest {

    @After
    public void leave() {
        WidgetHost.leave();
    }

    @Test
    public void aTapKillsTheBackgroundAppsAndSaysSo() throws Exception {
        WidgetHost host = new WidgetHost();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "org.standin.music";
        music.pkgList = new String[] {"org.standin.music"};
        music.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Arrays.asList(music));

        LFAppWidgetHostView view = host.show(new LQWidgetInfo(10010L, "clear"), 96, 128);
        assertNotNull(view);
        assertEquals(DynamicClear.NAME, view.getName());

        host.tapMiddle(view.getChildren().get(0));
        // the cleanup runs on its own thread, then the cleaning plays for a few seconds
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            host.device.frames(2);
        }

        assertEquals("org.standin.music", shadowOf(am).getBackgroundPackage());
        assertNotNull("no toast", ShadowToast.getLatestToast());
    }
}
