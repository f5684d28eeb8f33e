/*
 * Starts the launcher's home activity on a Device and keeps the running workspace, then opens the
 * desktop settings screen as a second activity and taps its screen-loop row. The workspace fetched
 * before the settings screen opened must then report the flipped loop state, so the change has to
 * reach the live workspace and not only storage.
 */
package com.milarix.launcherframework.desktopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;
import lf.launcher.R;

/**
 * The settings round trip: a setting changed in the desktop settings screen reaches the running
 * workspace. Pending until LiveLauncher, LiveMainScene, MIWorkspace and MIDesktopSettingActivity
 * compile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRoundTripTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void scrollLoopSwitchedInTheSettingsScreenIsObservedByTheWorkspace() {
        Device device = new Device();
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        // Sixty frames run before the scene is read, so that the home scene is the running one
        // when it is cast to LauncherScene.
        device.frames(60);
        LFWorkspace workspace = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getWorkspace();
        boolean before = workspace.isLoopback();

        Activity settings = device.start(new Intent(device.application(), MIDesktopSettingActivity.class));
        // Confirms the intent opened MIDesktopSettingActivity itself, so the row id below is
        // looked up in that screen.
        assertTrue(settings instanceof MIDesktopSettingActivity);
        settings.findViewById(R.id.live_settings_screen_loop_layout).performClick();
        // Five frames give the workspace a chance to take up the change before isLoopback is read.
        device.frames(5);

        assertEquals(!before, workspace.isLoopback());
    }
}
