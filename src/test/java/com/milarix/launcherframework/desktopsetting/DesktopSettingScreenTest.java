/*
 * Opens MIDesktopSettingActivity on a Device, clicks its rows and checks the stores the rest of
 * the launcher reads: the workspace loop and nature effect flags, a database backup file on
 * external storage, and the weather unit kept through NQSDKLiveAdapter. Each test makes its own
 * Device, and endDevice calls Device.end after every test.
 */
package com.milarix.launcherframework.desktopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.launcher.sdk10.LauncherApplication;
import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import device.Device;
import device.DeviceProcess;
import lf.launcher.R;

/**
 * The desktop settings screen: each row's switch stores its setting where its reader looks.
 * Pending until MIDesktopSettingActivity compiles (it needs NQSDKLiveAdapter and the SDK).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DesktopSettingScreenTest {

    @After
    public void endDevice() {
        Device.end();
    }

    @Test
    public void screenLoopAndNatureEffectRowsReachTheirReaders() {
        Device device = new Device();
        Context context = device.application();
        // The current values are read before the screen opens, so the asserts expect a flip rather
        // than a fixed value.
        boolean loop = LFWorkspaceConfigManager.getWorkspaceLoop(context);
        boolean nature = LauncherConfig.isNatureEffect(context);

        Activity settings = device.start(new Intent(context, MIDesktopSettingActivity.class));
        settings.findViewById(R.id.live_settings_screen_loop_layout).performClick();
        settings.findViewById(R.id.live_settings_weather_effect).performClick();
        device.idle();

        assertEquals(!loop, LFWorkspaceConfigManager.getWorkspaceLoop(context));
        assertEquals(!nature, LauncherConfig.isNatureEffect(context));
    }

    @Test
    public void backupCopiesTheDesktopDatabaseToTheSdCard() throws InterruptedException {
        Device device = new Device();
        Context context = device.application();
        Activity settings = device.start(new Intent(context, MIDesktopSettingActivity.class));
        settings.findViewById(R.id.live_settings_key_backup).performClick();
        // The backup row first asks for confirmation; OK on the latest dialog shown starts the
        // copy.
        ShadowDialog.getLatestDialog().findViewById(R.id.lf_common_dialog_button_ok).performClick();

        File backup = new File(LFFileUtils.getBackupPath(context), "launcher.db");
        // Polls up to 100 times at 50 ms, about five seconds, idling the device each time, and
        // stops as soon as the file exists; the final assert reports the path if it never appears.
        for (int i = 0; i < 100 && !backup.exists(); i++) {
            Thread.sleep(50);
            device.idle();
        }
        assertTrue(backup.getPath(), backup.exists());
        // Ties the backup to external storage, so a copy written anywhere else fails.
        assertTrue(backup.getPath().startsWith(android.os.Environment.getExternalStorageDirectory().getPath()));
    }

    @Test
    public void restoreDefaultsTurnsTheFahrenheitSwitchBackOff() throws Exception {
        Device device = new Device();
        Context context = device.application();
        // the launcher's application starts the SDK, which keeps the unit
        StoreStandIn.up();
        NQSDKLiveAdapter.initSDK(context);
        Activity settings = device.start(new Intent(context, MIDesktopSettingActivity.class));
        settings.findViewById(R.id.live_settings_temperature_layout).performClick();
        // Confirms the temperature row turned Fahrenheit on, so the false read after the restart
        // shows a reset and not an untouched value.
        assertTrue(NQSDKLiveAdapter.getWeatherUnitToFah(context));

        // what Restore defaults' OK does once it has stopped the music service
        assertThrows(DeviceProcess.Ended.class, ((LFDesktopSettingActivity) settings)::restartLauncher);

        // Read after restartLauncher has thrown DeviceProcess.Ended: the unit the row set to
        // Fahrenheit must read false again.
        assertFalse(NQSDKLiveAdapter.getWeatherUnitToFah(context));
    }
}
