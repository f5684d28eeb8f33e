/*
 * Runs the whole launcher on the Device harness to check the dock. A tap on the dock icon of an
 * installed app must start exactly that activity. An app-button icon built second must reuse the
 * texture the first one obtained. Apps are made visible through Robolectric's package manager
 * shadow. The new-feature note is switched off before the home activity of the launcher's package
 * starts. Sixty frames let it load before the scene is searched. Activities started by the
 * launcher are then read back from the device.
 */
package com.milarix.launcherframework.views.hotseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.hotseat.utils.LFHotSeatUtils;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import device.Device;

/** The dock: a tap on one of its apps starts that app. */
@RunWith(RobolectricTestRunner.class)
public class HotseatLaunchTest {

    /**
     * The test asserts that a dock icon for this component exists after loading, so the launcher's
     * default dock must hold it once it is installed.
     */
    private static final ComponentName DIALER =
            new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");

    private final Device device = new Device();

    @After
    public void endDevice() {
        Device.end();
    }

    /**
     * Registers the package and an exported activity with a MAIN/LAUNCHER filter, so the launcher
     * can resolve it as a launchable app.
     */
    private void install(ComponentName component) {
        ShadowPackageManager pm = shadowOf(device.application().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        pm.installPackage(info);
        pm.addActivityIfNotPresent(component).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Depth-first search for the first LauncherItemView whose item is a shortcut with an intent
     * aimed at the component. Other nodes are searched through their children, a null child list
     * ends that branch, and null is returned when nothing matches.
     */
    private static LauncherItemView dockIconOf(UINode node, ComponentName component) {
        if (node instanceof LauncherItemView) {
            Object info = ((LauncherItemView) node).getItemInfo();
            if (info instanceof ShortcutItemInfo && ((ShortcutItemInfo) info).intent != null
                    && component.equals(((ShortcutItemInfo) info).intent.getComponent())) {
                return (LauncherItemView) node;
            }
        }
        List<UINode> children = node.getChildren();
        if (children != null) {
            for (UINode child : children) {
                LauncherItemView found = dockIconOf(child, component);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTapOnADockAppStartsIt() {
        install(DIALER);
        // the new-feature note was seen: it does not come over (and pause) the first load
        LauncherConfig.setShowNewFeature(device.application(), false);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(60);
        AbsHotSeat dock = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getHotSeat();
        LauncherItemView dialer = dockIconOf(dock, DIALER);
        assertNotNull(dialer);
        // Stage coordinates of the icon's lower-left corner, with y growing upwards.
        float[] origin = dialer.convertToWorldSpace(0, 0);
        // the first of the dock's slots, with the icon in the middle of it, inside the screen
        assertTrue("dock icon on the screen", origin[0] > 0 && origin[1] >= 0);
        // Drains the activities started during loading, so only the tap's launch is counted below.
        device.takeStarted();

        // The icon's stage centre is turned into a screen row by subtracting it from HEIGHT. For
        // example, an icon at stage y 40 with height 100 is tapped at screen y HEIGHT - 90.
        device.tap(origin[0] + dialer.getWidth() / 2, Device.HEIGHT - origin[1] - dialer.getHeight() / 2);
        // the click effect plays before the launch
        device.frames(60);

        List<Intent> started = device.takeStarted();
        // Exactly one start is required, so both a double launch and no launch fail.
        assertEquals(1, started.size());
        assertEquals(DIALER, started.get(0).getComponent());
    }

    @Test
    public void aSecondAppButtonTakesTheAppButtonIconTheFirstOneBuilt() {
        LauncherConfig.setShowNewFeature(device.application(), false);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(60);
        // on a theme change the dock's app button builds the theme's app-button icon
        AppIconView first = LFHotSeatUtils.createAppIconNoTitle(LFHotSeatUtils.makeAppButtonItemInfo(), 96, 96);
        first.onReceive(true);
        // Polls one frame at a time, for up to 120 frames, until the icon no longer holds the
        // default texture. A slow load therefore passes, but a texture that never arrives fails
        // the assert below.
        for (int i = 0; i < 120 && first.getIconTexture() == LFIconManager.getInstance().getDefaultIconTexture(); i++) {
            device.frames(1);
        }
        assertNotSame("the first app button's icon", LFIconManager.getInstance().getDefaultIconTexture(),
                first.getIconTexture());

        // a dock built after it, as on a reload, has its own app button
        AppIconView second = LFHotSeatUtils.createAppIconNoTitle(LFHotSeatUtils.makeAppButtonItemInfo(), 96, 96);
        second.onReceive(true);
        device.frames(5);
        // The second button must hold the very same texture object as the first after only five
        // frames, which is too few for a load of its own.
        assertSame(first.getIconTexture(), second.getIconTexture());
    }
}
