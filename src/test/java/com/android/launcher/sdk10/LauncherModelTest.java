/*
 * Starts the home activity under Robolectric with three installed apps, hands it a proxy scene
 * that writes each call it gets into told, and waits for the load to end with onLoaderFinished for
 * this launcher. Each call goes into told as the method name followed by its arguments. The tests
 * then read the favorites table through the content resolver and the recorded calls, and use
 * settle where results come from the loader thread. Package broadcasts sent by a test reach the
 * same scene, so such a test clears told first and looks only at what that broadcast caused.
 */
package com.android.launcher.sdk10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.milarix.launcher.LauncherCallbacks;
import com.milarix.launcherframework.applicationlistener.LFApplicationListener;
import com.milarix.launcherframework.launcher.LFSupportEditTextLauncher;
import com.milarix.launcherframework.log.StatisticListener;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.hotseat.LFHotseatManager;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The desktop as the home activity loads it: the launcher registers with the model, the scene
 * arrives through setLauncherScene, and the model's results reach the scene. The launcher here
 * has no GL scene of its own; the scene records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LauncherModelTest {

    /** The home activity's launcher part, as LiveLauncher starts it, without a GL scene. */
    public static class HomeLauncher extends LFSupportEditTextLauncher {
        @Override
        public LFApplicationListener createApplicationListener() {
            // Returns a null scene; the scene the tests watch is the proxy that startHome passes
            // to setLauncherScene.
            return new LFApplicationListener(null) {
                @Override
                public LauncherScene createLauncherScene() {
                    return null;
                }
            };
        }

        @Override
        protected void fillResolutions(ArrayList<String> paths) {
            // Only this one resolution is offered to the launcher.
            paths.add("480x800");
        }

        @Override
        protected StatisticListener createStatisticListener() {
            return null;
        }

        @Override
        public void initLauncherData() {
            // The hotseat manager is set up with this launcher first, then the workspace loader is
            // started with it; startHome waits for that load to finish.
            LFHotseatManager.setupHotseatManager(this);
            getModel().startWorkspaceLoader(this);
        }
    }

    /**
     * Filled by the proxy scene while the test reads it; iterating a synchronized list still needs
     * a block synchronized on the list, as told(String) and the order check do.
     */
    private final List<String> told = Collections.synchronizedList(new ArrayList<String>());
    private HomeLauncher launcher;

    @After
    public void endEngine() {
        Device.end();
    }

    /**
     * Registers the package and its activity with Robolectric's package manager, exported and with
     * a MAIN/LAUNCHER filter, so the app is found when launcher activities are queried.
     */
    private void install(String pkg, String cls) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Lets the loader thread run and the main looper deliver, with the clock moving on, until the
     * scene has been told the method.
     */
    private void settle(String method) throws InterruptedException {
        // At most 600 rounds, about 12 s of real sleep and 30 s of main-looper time, so work
        // posted from the loader thread gets delivered.
        for (int i = 0; i < 600 && told(method) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails with the whole recorded list in the message if the call never came.
        assertTrue(method + " in " + told, told(method) != null);
    }

    private String told(String method) {
        synchronized (told) {
            for (String line : told) {
                // The trailing space makes the name match exact: a longer method name that starts
                // the same way is not found, and neither is a call without arguments, which is
                // recorded as the bare name.
                if (line.startsWith(method + " ")) {
                    return line;
                }
            }
        }
        return null;
    }

    private List<String> favorites() {
        List<String> out = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherContract.FavoritesContract.notifyUri,
                new String[] { "intent", "container" }, null, null, "_id");
        while (c.moveToNext()) {
            // Each row reads as container then intent; a row with no intent, such as a folder,
            // reads as "-100 null".
            out.add(c.getInt(1) + " " + c.getString(0));
        }
        c.close();
        return out;
    }

    @Before
    public void startHome() throws Exception {
        install("com.android.settings", "com.android.settings.Settings");
        install("com.android.dialer", "com.android.dialer.DialtactsActivity");
        install("lf.test.mail", "lf.test.mail.MailActivity");
        // The activity is taken through create, start and resume before any scene is set.
        launcher = Robolectric.buildActivity(HomeLauncher.class).setup().get();
        LauncherCallbacks scene = (LauncherCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { LauncherCallbacks.class },
                (proxy, method, args) -> {
                    // A call without arguments is recorded as just the method name.
                    StringBuilder line = new StringBuilder(method.getName());
                    for (Object arg : args != null ? args : new Object[0]) {
                        line.append(' ').append(arg instanceof Collection ? arg.toString() : String.valueOf(arg));
                    }
                    told.add(line.toString());
                    // Boolean methods answer false and all others answer null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        launcher.setLauncherScene(scene);
        // the last step of a load: all apps bound, then onLoaderFinished(launcher)
        String loaded = "onLoaderFinished " + launcher;
        // The wait compares whole lines, so only an onLoaderFinished whose single argument is this
        // launcher ends it; if it never comes, the loop stops after 600 rounds without failing and
        // the tests' own checks fail instead.
        for (int i = 0; i < 600 && !told.contains(loaded); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void homeLoadsTheDefaultFavoritesAndTheInstalledAppsAndBindsThem() {
        // The dock's dialer entry is resolved to the installed dialer; entries with no app go.
        List<String> rows = favorites();
        // Four rows remain, read in _id order: the dock's dialer under -101, then Settings, the
        // Other folder and the aa.bb shortcut.
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("-101 ")
                && rows.get(0).contains("component=com.android.dialer/.DialtactsActivity"));
        assertTrue(rows.get(1), rows.get(1).startsWith("-100 ")
                && rows.get(1).contains("component=com.android.settings/.Settings"));
        // the Other folder stays with its "+" button
        assertEquals("-100 null", rows.get(2));
        assertTrue(rows.get(3), rows.get(3).contains("component=aa.bb/aa.bb"));

        List<String> order = new ArrayList<String>();
        synchronized (told) {
            for (String line : told) {
                // Each call is cut to its method name and tagged +mail when its arguments name
                // MailActivity, so the onLoaderFinished that carries the mail app can be told
                // apart from the final one for the launcher.
                order.add(line.split(" ")[0] + (line.contains("MailActivity") ? "+mail" : ""));
            }
        }
        assertTrue(order.toString(), order.indexOf("onAppsLoaded") == 0);
        assertTrue(order.toString(), order.indexOf("onAppsAdded") > 0);
        assertTrue(told("onAppsAdded"), told("onAppsAdded").contains("Settings"));
        assertTrue(order.toString(), order.indexOf("onWorkspaceLoaded") > order.indexOf("onAppsAdded"));
        // the installed app that is on no desktop cell comes with all apps, then loading ends
        assertTrue(order.toString(), order.indexOf("onLoaderFinished+mail") > order.indexOf("onWorkspaceLoaded"));
        // The plain onLoaderFinished, the one startHome waited for, must be the last call of all.
        assertEquals(order.toString(), order.size() - 1, order.lastIndexOf("onLoaderFinished"));
    }

    @Test
    public void packageAddedChangedAndRemovedReachTheScene() throws Exception {
        // Clears what startHome recorded, so only calls caused by this broadcast are found.
        told.clear();
        install("lf.test.notes", "lf.test.notes.NotesActivity");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "lf.test.notes", null)));
        settle("onAppsRemoved");
        assertTrue(told.toString(), told("onAppsRemoved") != null
                && told("onAppsRemoved").contains("NotesActivity") && told("onAppsRemoved").endsWith(" true"));

        told.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED,
                Uri.fromParts("package", "lf.test.notes", null)));
        // settle waits only for onAppsUpdated; the onAppsReloaded check relies on that call having
        // arrived by then.
        settle("onAppsUpdated");
        assertTrue(told.toString(), told("onAppsReloaded") != null && told("onAppsReloaded").contains("NotesActivity"));
        assertTrue(told.toString(), told("onAppsUpdated") != null);

        told.clear();
        // The package is gone from the package manager before the broadcast is handled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("lf.test.notes");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "lf.test.notes", null)));
        settle("onPackagesRemoved");
        assertTrue(told.toString(), told("onPackagesChanged") != null
                && told("onPackagesChanged").contains("[lf.test.notes]") && told("onPackagesChanged").endsWith(" true"));
        assertTrue(told.toString(), told("onPackagesRemoved") != null);
        // A removal reaches the scene as package calls only, not as onAppsRemoved.
        assertFalse(told.toString(), told("onAppsRemoved") != null);
    }
}
