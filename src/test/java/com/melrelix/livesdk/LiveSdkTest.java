package com.melrelix.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;

import com.melrelix.livesdk.commons.service.BackgroundService;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;
import com.melrelix.livesdk.modules.theme.Theme;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.nqsdk.NQSDKUpdateObserverAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK starts with the application (MiLauncherApplication → NQSDKLiveAdapter.initSDK) and
 * answers the launcher's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSdkTest {

    @Test
    public void sdkStartsWithTheApplicationAndAnswersTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();

        // the start asked for the first period check
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.melrelix.live.BackgroundService.immediatePeriodCheck", started.getAction());

        // the first start ran the upgrade step, which turns category folders on
        CategoryFolderConfig config = NQSDKLiveAdapter.getCategoryFolderConfig(app);
        assertTrue(config.supportGetMoreApps());
        assertEquals(1, config.supportRecommendApps());

        // the application's screens inflate through the SDK's inflater
        LayoutInflater inflater = (LayoutInflater) app.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        assertNotNull(inflater);
    }

    @Test
    public void applyingAStoreThemeAsksTheRegisteredListenerToApplyIt() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Theme> asked = new ArrayList<Theme>();
        NQSDKUpdateObserverAdapter listener = new NQSDKUpdateObserverAdapter() {
            @Override
            public boolean onApplyTheme(Theme theme) {
                asked.add(theme);
                return true;
            }
        };
        NQSDKLiveAdapter.registerOnUpdateListener(app, listener);
        Theme theme = new Theme();
        theme.setStrId("blue");
        theme.setStrThemePath(app.getFilesDir() + "/blue.zip");

        assertTrue(NQSDKLiveAdapter.applyTheme(app, theme));
        assertEquals(1, asked.size());

        NQSDKLiveAdapter.unregisterOnUpdateListener(app, listener);
        NQSDKLiveAdapter.applyTheme(app, theme);
        assertEquals(1, asked.size());
    }
}
