package com.milarix.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherContract;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import com.melrelix.livesdk.commons.net.StoreStandIn;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home screen as the program starts it: LauncherFirst hands on to LiveLauncher, the scene
 * arrives through setLauncherScene and the model loads and binds the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLauncherTest {

    @After
    public void endDevice() {
        Device.end();
    }

    private final Device device = new Device();

    @Before
    public void startServer() throws Exception {
        StoreStandIn.up();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void install(String pkg, String cls, String label, long installTime) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            device.frames(1);
        }
        assertTrue(what + " " + favoriteIntents(), condition.getAsBoolean());
    }

    private List<String> favoriteIntents() {
        List<String> out = new ArrayList<String>();
        Cursor c = app().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "intent" }, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    /** Whether the scene holds the package among its apps (LauncherScene.allApps). */
    @SuppressWarnings("unchecked")
    private boolean sceneKnows(String pkg) {
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        if (scene == null) {
            return false;
        }
        List<ItemInfo> apps;
        try {
            Field field = LauncherScene.class.getDeclaredField("allApps");
            field.setAccessible(true);
            apps = new ArrayList<ItemInfo>((List<ItemInfo>) field.get(scene));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (ItemInfo item : apps) {
            if (item instanceof ApplicationInfo2
                    && pkg.equals(((ApplicationInfo2) item).getComponentName().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void startHome() {
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), LauncherFirst.class)));
    }

    @Test
    public void homeScreenLoadsTheDefaultFavoritesAndBindsTheInstalledApps() throws Exception {
        install("com.android.settings", "com.android.settings.Settings", "Settings", 1000L);
        install("lf.test.mail", "lf.test.mail.MailActivity", "Mail", 2000L);

        startHome();

        await("default favourite in the desktop database", () -> {
            for (String intent : favoriteIntents()) {
                if (intent != null && intent.contains("component=com.android.settings/.Settings")) {
                    return true;
                }
            }
            return false;
        });
        await("installed app bound to the scene", () -> sceneKnows("lf.test.mail"));
        assertNotNull(UIStage.getInstance().getRunningScene());
    }

    @Test
    public void packageAddedAndRemovedAfterTheLoadReachTheScene() throws Exception {
        install("lf.test.mail", "lf.test.mail.MailActivity", "Mail", 2000L);
        startHome();
        await("first load bound", () -> sceneKnows("lf.test.mail"));

        install("lf.test.notes", "lf.test.notes.NotesActivity", "Notes", 3000L);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "lf.test.notes", null)));
        await("added app reaches the scene", () -> sceneKnows("lf.test.notes"));

        shadowOf(app().getPackageManager()).removePackage("lf.test.notes");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "lf.test.notes", null)));
        await("removed app leaves the scene", () -> !sceneKnows("lf.test.notes"));
        assertTrue(sceneKnows("lf.test.mail"));
    }
}
