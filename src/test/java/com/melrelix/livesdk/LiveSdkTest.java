/*
 * Uses no @Config, so Robolectric creates the application the manifest names and the SDK has
 * already started when a test begins. One test reads what that start left behind, one throws an
 * exception no thread catches and waits for its report to appear on disk, and one registers a
 * listener with NQSDKLiveAdapter and checks that applyTheme reaches it only while it is
 * registered.
 */
package com.melrelix.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;

import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.melrelix.livesdk.commons.service.BackgroundService;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;
import com.melrelix.livesdk.modules.theme.Theme;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.nqsdk.NQSDKUpdateObserverAdapter;

import java.io.File;
import java.nio.file.Files;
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
    public void aCrashOfTheLauncherIsReportedToTheServer() throws Exception {
        // The server is brought up before the crash; the loop below looks for the report under
        // stubs/server/crashlogs.
        StoreStandIn.up();
        // nanoTime makes the message unique, so an older report on disk cannot satisfy the search.
        final String what = "crash " + System.nanoTime();
        // the application's crash handler takes what no thread catches
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(what);
        });
        crashing.start();
        // join returns once the thread has died, but the report may reach the folder later, hence
        // the polling.
        crashing.join();

        // Checks every 50 ms for up to 10 s; listFiles gives null while the folder is missing,
        // which the inner loop allows for.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            File[] kept = new File("stubs/server/crashlogs").listFiles();
            for (int i = 0; kept != null && i < kept.length; i++) {
                if (new String(Files.readAllBytes(kept[i].toPath()), "UTF-8").contains(what)) {
                    // A file holding the message must also be named with the crash- prefix.
                    assertTrue(kept[i].getName().startsWith("crash-"));
                    return;
                }
            }
        }
        fail("no report of the crash in the server's folder");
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

        // applyTheme must succeed and call the listener exactly once.
        assertTrue(NQSDKLiveAdapter.applyTheme(app, theme));
        assertEquals(1, asked.size());

        NQSDKLiveAdapter.unregisterOnUpdateListener(app, listener);
        // After unregistering, applying again must not reach the listener; the result of this call
        // is not checked.
        NQSDKLiveAdapter.applyTheme(app, theme);
        assertEquals(1, asked.size());
    }
}
