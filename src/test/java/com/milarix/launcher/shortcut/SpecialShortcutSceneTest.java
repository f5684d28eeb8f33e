/*
 * Drives the half drawer from the running home screen: it opens the widget drawer, taps the third
 * tab item, finds the visible cell whose shortcut component is AllAppShortcut, and taps it. The
 * launcher then starts that tool for a result with ACTION_CREATE_SHORTCUT. The test checks that
 * request, waits for the shortcut's row in the favorites table and its icon on the desktop, closes
 * the drawer with back, and taps the icon until the all-apps activity is on top.
 */
package com.milarix.launcher.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.allapplication.AllApplicationActivity;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.halfdrawer.HalfDrawerSpanWidgetView;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTab;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTabItem;
import com.milarix.launcher.views.halfdrawer.HalfDrawerWidgetPage;
import com.milarix.launcherframework.views.AppIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The half drawer's Tools tab: a tapped tool asks its create-shortcut activity for the shortcut,
 * which lands in the favorites table and on the desktop, and opens its screen when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialShortcutSceneTest extends SceneTestBase {

    @Test
    public void theAllAppsToolBecomesADesktopShortcutThatOpensAllApps() throws Exception {
        startHome();
        final LiveMainScene scene = homeScene();
        // The screen state before the drawer opens; back must bring the scene back to it before
        // the desktop icon is tapped.
        final int desktop = scene.getScreenState();
        final Activity launcher = device.top();
        HalfDrawerTab drawer = openWidgetDrawer(scene);
        // The third tab item found in the drawer is tapped, and thirty frames let the switch
        // settle before the pages are searched.
        float[] at = centre(findIn(drawer, HalfDrawerTabItem.class).get(2));
        device.tap(at[0], at[1]);
        device.frames(30);
        HalfDrawerSpanWidgetView allApps = null;
        for (HalfDrawerWidgetPage page : findIn(drawer, HalfDrawerWidgetPage.class)) {
            for (HalfDrawerSpanWidgetView cell : findIn(page, HalfDrawerSpanWidgetView.class)) {
                // Only a cell on a visible page counts, and when several match, the last one found
                // is kept.
                if (page.isVisible() && cell.getItemInfo() instanceof ResolveShortcutItemInfo
                        && AllAppShortcut.class.getName().equals(
                                ((ResolveShortcutItemInfo) cell.getItemInfo()).componentName.getClassName())) {
                    allApps = cell;
                }
            }
        }
        assertNotNull("All apps listed under Tools", allApps);
        at = centre(allApps);
        device.tap(at[0], at[1]);

        // the launcher asks the tool for its shortcut; the device hands the tool's answer back
        final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        await("the tool started for its shortcut", () -> {
            ShadowActivity.IntentForResult started;
            // Each poll drains every start-for-result the launcher has queued and keeps the
            // create-shortcut one, so unrelated starts queued before it do not hide it.
            while ((started = shadowOf(launcher).getNextStartedActivityForResult()) != null) {
                if (Intent.ACTION_CREATE_SHORTCUT.equals(started.intent.getAction())) {
                    asked[0] = started;
                }
            }
            return asked[0] != null;
        });
        // The request must name the tool's own activity class.
        assertEquals(AllAppShortcut.class.getName(), asked[0].intent.getComponent().getClassName());

        // The desktop icon is looked up by the label read from this string resource.
        final String label = app().getString(lf.launcher.R.string.___qbyymi___);
        await("shortcut row in favorites", () -> inFavorites("com.lqdoft.launcher.allApp_shortcut"),
                () -> favoriteIntents());
        await("shortcut icon on the desktop", () -> desktopIcon(label) != null);
        // back closes the drawer; the desktop takes taps again
        device.key("back");
        // The drawer counts as closed only when the scene is back in the state saved before it
        // opened; the frames that follow let the desktop settle before the icon's centre is taken.
        await("drawer closed", () -> scene.getScreenState() == desktop);
        device.frames(30);
        // The icon is fetched again after the drawer closes, so the tap uses its current position.
        AppIconView icon = desktopIcon(label);
        at = centre(icon);
        device.tap(at[0], at[1]);
        await("all apps screen on top", () -> device.top() instanceof AllApplicationActivity);
    }
}
