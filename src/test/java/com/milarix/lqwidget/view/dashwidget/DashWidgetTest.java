package com.milarix.lqwidget.view.dashwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.lqwidget.WidgetHost;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dash widget of the music widget (id 1000854) as the workspace makes it: a tap opens the
 * market on the widget's app. (Its replacing by the installed widget goes through the
 * workspace's pages, LiveMainScene.onFolderChanged's notice and MIWorkspace.replaceWithTrueWidget:
 * a test of the whole desktop.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DashWidgetTest {

    @After
    public void leave() {
        WidgetHost.leave();
    }

    @Test
    public void aTapOpensTheMarketOnTheWidgetsApp() throws Exception {
        WidgetHost host = new WidgetHost();
        LQWidgetInfo info = new LQWidgetInfo(DashWidgetView.DASH_WIDGET_ID_MUSIC, "music");
        info.packageName = DashWidgetView.DASH_WIDGET_DOWN_ADD_MUSIC_PACKAGENAME;
        LFAppWidgetHostView view = host.show(info, 360, 180);
        assertNotNull(view);
        DashWidgetView dash = (DashWidgetView) view.getChildren().get(0);
        assertEquals(DashWidgetView.DASH_WIDGET_TAG_MUSIC, dash.getTag());

        host.device.takeStarted();
        host.tapMiddle(dash);
        host.device.frames(2);
        host.device.follow();
        List<Intent> started = host.device.takeStarted();
        assertTrue(started.toString(), started.stream().anyMatch(
                i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().startsWith("market://")));
    }
}
