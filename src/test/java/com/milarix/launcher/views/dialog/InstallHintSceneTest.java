package com.milarix.launcher.views.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.doubulelock.LiveNewFeatureActivity;
import com.milarix.launcher.LauncherFirst;
import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import device.Device;

import org.junit.After;
import org.junit.Before;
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
 * The install hint: an app installed while the home screen runs is classified by the store server
 * stand-in, put in the folder of its kind, and the hint banner shows the app over the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallHintSceneTest {

    private final Device device = new Device();

    @Before
    public void startServer() throws Exception {
        StoreStandIn.up();
        // the folder cache is one per process; each test is a new launcher process
        Field instance = FolderCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void endDevice() {
        Device.end();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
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
        assertTrue(what, condition.getAsBoolean());
    }

    private static <T> List<T> find(UINode node, Class<T> type, List<T> out) {
        if (type.isInstance(node)) out.add(type.cast(node));
        if (node.getChildren() != null) {
            for (UINode child : new ArrayList<UINode>(node.getChildren())) find(child, type, out);
        }
        return out;
    }

    private static boolean hintShows(String label) {
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        InstallHintDialog dialog = scene.getDialog();
        if (dialog == null || !dialog.isVisible()) return false;
        for (AppIconView icon : find(dialog, AppIconView.class, new ArrayList<AppIconView>())) {
            if (icon.getAppName() != null && label.equals(icon.getAppName().getString())) return true;
        }
        return false;
    }

    @Test
    public void anAppInstalledWhileHomeRunsShowsTheInstallHint() throws Exception {
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), LauncherFirst.class)));
        await("home screen on top", () -> {
            if (device.top() instanceof LiveNewFeatureActivity) {
                device.key("back");
            }
            return device.top() instanceof LiveLauncher;
        });
        device.frames(30);

        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.android.calculator2", null)));
        await("install hint shows the new app", () -> hintShows("Calculator"));
    }
}
