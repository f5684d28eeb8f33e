package com.milarix.lqwidget.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcherframework.R;
import com.milarix.lqwidget.WidgetHost;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The clear widget (id 10010) as the workspace makes it: a tap kills the background processes, its
 * figure of memory in use falls and a toast tells the result.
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
        // an app the user started runs in the background and holds memory
        ComponentName music = new ComponentName("org.standin.music", "org.standin.music.Player");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(music);
        host.device.start(new Intent().setComponent(music));
        // and the user comes back from it
        host.device.key("back");

        LFAppWidgetHostView view = host.show(new LQWidgetInfo(10010L, "clear"), 96, 128);
        assertNotNull(view);
        assertEquals(DynamicClear.NAME, view.getName());
        int before = figure(view);

        host.tapMiddle(view.getChildren().get(0));
        // the cleanup runs on its own thread, then the cleaning plays for a few seconds
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            host.device.frames(2);
        }

        assertEquals("org.standin.music", shadowOf(am).getBackgroundPackage());
        assertNotNull("no toast", ShadowToast.getLatestToast());
        assertTrue(figure(view) + "% in use after the clean, " + before + "% before", figure(view) < before);
    }

    @Test
    public void aSecondTapWhileItCleansChangesNotWhatTheToastTells() throws Exception {
        WidgetHost host = new WidgetHost();
        ComponentName music = new ComponentName("org.standin.music", "org.standin.music.Player");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(music);
        host.device.start(new Intent().setComponent(music));
        host.device.key("back");
        LFAppWidgetHostView view = host.show(new LQWidgetInfo(10010L, "clear"), 96, 128);

        // a double tap: the second comes while the first one's cleaning plays
        host.tapMiddle(view.getChildren().get(0));
        host.tapMiddle(view.getChildren().get(0));
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            host.device.frames(2);
        }

        // the toast tells what the clean freed, not that there was nothing to clean
        assertNotNull("no toast", ShadowToast.getLatestToast());
        String told = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_dashbox_toast)).getText().toString();
        assertTrue(told, told.startsWith(RuntimeEnvironment.getApplication().getString(R.string.live_task_killer_clean_up_1)));
    }

    /** The percentage of memory in use that the widget's label shows. */
    private static int figure(UINode node) {
        if (node instanceof UITextLabelTTF && ((UITextLabelTTF) node).getString().endsWith("%")) {
            String text = ((UITextLabelTTF) node).getString();
            return Integer.parseInt(text.substring(0, text.length() - 1));
        }
        for (UINode child : node.getChildren() == null ? java.util.List.<UINode>of() : node.getChildren()) {
            int figure = figure(child);
            if (figure >= 0) return figure;
        }
        return -1;
    }
}
