/*
 * Checks the dash widget's part in the swap to the installed widget: a widget-update notice posted
 * under the dash widget's id makes it call its callback, first to remove itself, then to replace
 * its item with the true widget. The callback records each argument in call order, so the asserts
 * check which calls came, in what order and with what, and that the dash widget's own item was
 * rewritten in place.
 */
package com.milarix.lqwidget.view.dashwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.uiengine.EngineTestActivity;

import device.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dash widget of the music widget, when the widget's app comes in: LiveMainScene posts the
 * app's widget item under the widget's id, and the dash widget hands the desktop its own item,
 * now naming the installed widget, to be put in its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DashWidgetViewTest {

    @After
    public void leaveNoEngine() {
        // Ends the device the test started, so no engine carries over into the next test.
        Device.end();
    }

    @Test
    public void theInstalledWidgetsItemTakesTheDashWidgetsPlace() {
        new Device().start(new Intent(RuntimeEnvironment.getApplication(), EngineTestActivity.class));
        // Entries go in strictly in call order; the list is final so the anonymous callback can
        // add to it.
        final List<Object> calls = new ArrayList<Object>();
        LQWidgetInfo info = new LQWidgetInfo(DashWidgetView.DASH_WIDGET_ID_MUSIC, "music");
        // removeDashWidget adds one entry and replaceWithTrueWidget adds two, so one removal
        // followed by one replacement leaves exactly three.
        DashWidgetView dash = new DashWidgetView(info, new DashWidgetCallBack() {
            @Override
            public void removeDashWidget(LQWidgetPluginView widget) {
                calls.add(widget);
            }

            @Override
            public void replaceWithTrueWidget(ItemInfo iteminfo, long trueWidgetId) {
                calls.add(iteminfo);
                calls.add(trueWidgetId);
            }
        });
        // The dash widget is given the same info object the test keeps, which is what lets the
        // later asserts see the rewrite through assertSame and the field checks.
        dash.setItemInfo(info);

        // LauncherScene.collectLqWidget: the widget id is the app's meta-data widget_id
        ResolvedWidgetItemInfo installed = new ResolvedWidgetItemInfo();
        installed.componentName = new ComponentName(DashWidgetView.DASH_WIDGET_DOWN_ADD_MUSIC_PACKAGENAME,
                "com.widget.musicwidget.MusicWidget");
        // loadTime carries the widget id here; the notice's key is that id turned to a string by
        // the + "" concatenation.
        installed.loadTime = DashWidgetView.DASH_WIDGET_ID_MUSIC;
        // The dash widget is disposed even if the notice throws, and before any assert runs.
        try {
            DashWidgetUpdateNotifacation.notifyWidgetUpdated(installed.loadTime + "", installed);
        } finally {
            dash.dispose();
        }

        // Three entries: the removed widget, then the item and the id passed to
        // replaceWithTrueWidget.
        assertEquals(3, calls.size());
        assertSame(dash, calls.get(0));
        assertSame(info, calls.get(1));
        // The long constant is boxed to a Long, and the id stored in the list is also a boxed
        // long, so the two compare equal only when the values match.
        assertEquals(DashWidgetView.DASH_WIDGET_ID_MUSIC, calls.get(2));
        // The item now names the installed widget's package, class and component instead of the
        // dash widget's.
        assertEquals(DashWidgetView.DASH_WIDGET_DOWN_ADD_MUSIC_PACKAGENAME, info.packageName);
        assertEquals("com.widget.musicwidget.MusicWidget", info.className);
        assertEquals(installed.componentName, info.intent.getComponent());
    }
}
