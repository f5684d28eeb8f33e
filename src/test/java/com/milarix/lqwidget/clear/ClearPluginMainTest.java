package com.milarix.lqwidget.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.uiengine.EngineTestActivity;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The clear widget as its plug-in entry point makes it, on the engine's activity: a tap kills the
 * background apps and, once the cleaning has played, a toast tells the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ClearPluginMainTest {

    @After
    public void leaveNoEngine() {
        Device.end();
    }

    @Test
    public void aTapOnTheClearWidgetKillsTheBackgroundAppsAndTellsTheResult() throws Exception {
        Device device = new Device();
        device.start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo();
        music.processName = "org.standin.music";
        music.pkgList = new String[] {"org.standin.music"};
        music.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Arrays.asList(music));

        DynamicClear clear = (DynamicClear) new ClearPluginMain().onCreatePlugin(new LQWidgetInfo(10010L, "clear"),
                96f, 128f, 14f, new LFRectangle(0, 32, 96, 96), new LFRectangle(0, 0, 96, 32), new LFTextFactory());
        // as the workspace places it: centred on its own size, so its lower left corner is at (0, 0)
        clear.ignoreAnchorPointForPosition(false);
        clear.setAnchorPoint(0.5f, 0.5f);
        clear.setPosition(0, 0);
        UIStage.getInstance().getRunningScene().addChild(clear);
        device.frames(2);

        try {
            device.tap(48, Device.HEIGHT - 64);
            for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                device.frames(2);
            }

            assertEquals("org.standin.music", shadowOf(am).getBackgroundPackage());
            assertNotNull("no toast", ShadowToast.getLatestToast());
            // the device stand-in's free memory does not change when apps are killed, so nothing
            // was freed
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_dashbox_toast);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_task_killer_clean_up_to_the_best_1),
                    text.getText().toString());
        } finally {
            clear.removeFromParent();
            clear.dispose();
        }
    }
}
