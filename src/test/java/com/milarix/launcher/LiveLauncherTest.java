/*
 * Starts the launcher through SceneTestBase and watches UIStage's running scene as the model loads
 * and binds. The scene's private allApps list is read by reflection to see which packages were
 * bound. Loading runs off the test thread, so each check polls with await instead of asserting
 * once. Apps must be installed in the package manager before launch or before the package
 * broadcast, because the launcher queries it when it reacts.
 */
package com.milarix.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.milarix.doubulelock.LiveNewFeatureActivity;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen as the program starts it: LauncherFirst hands on to LiveLauncher, the scene
 * arrives through setLauncherScene and the model loads and binds the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLauncherTest extends SceneTestBase {

    /** Whether the scene holds the package among its apps (LauncherScene.allApps). */
    @SuppressWarnings("unchecked")
    private boolean sceneKnows(String pkg) {
        // Returns false while no scene is running, so a polling await keeps waiting instead of
        // failing early.
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        if (scene == null) {
            return false;
        }
        List<ItemInfo> apps;
        try {
            // Reflection on LauncherScene's own field; if the field is missing or unreadable, the
            // failure becomes an AssertionError.
            Field field = LauncherScene.class.getDeclaredField("allApps");
            field.setAccessible(true);
            // The loop walks a copy instead of the scene's live list, so a change to that list
            // during the scan does not disturb the iteration.
            apps = new ArrayList<ItemInfo>((List<ItemInfo>) field.get(scene));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (ItemInfo item : apps) {
            // Only ApplicationInfo2 entries are compared by component package; other ItemInfo
            // kinds are passed over.
            if (item instanceof ApplicationInfo2
                    && pkg.equals(((ApplicationInfo2) item).getComponentName().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeScreenLoadsTheDefaultFavoritesAndBindsTheInstalledApps() throws Exception {
        install("com.android.settings", "com.android.settings.Settings", "Settings", 1000L);
        install("lf.test.mail", "lf.test.mail.MailActivity", "Mail", 2000L);
        // a first start, which SceneTestBase marks past the what's-new screen
        LauncherConfig.setShowNewFeature(app(), true);

        launch();

        await("default favourite in the desktop database", this::settingsInFavorites, this::favoriteIntents);
        await("installed app bound to the scene", () -> sceneKnows("lf.test.mail"), this::favoriteIntents);
        assertNotNull(UIStage.getInstance().getRunningScene());
        // the first start shows the what's-new screen, which a later start does not
        await("what's-new screen on top", () -> device.top() instanceof LiveNewFeatureActivity);
        // Once the what's-new screen has been shown, the flag is cleared, so the next start skips
        // it.
        assertFalse(LauncherConfig.isShowNewFeature(app()));
    }

    @Test
    public void packageAddedAndRemovedAfterTheLoadReachTheScene() throws Exception {
        install("lf.test.mail", "lf.test.mail.MailActivity", "Mail", 2000L);
        launch();
        await("first load bound", () -> sceneKnows("lf.test.mail"), this::favoriteIntents);

        install("lf.test.notes", "lf.test.notes.NotesActivity", "Notes", 3000L);
        // The package: URI matches what the system sends. Notes is installed first, so the
        // launcher finds it when it reacts.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "lf.test.notes", null)));
        await("added app reaches the scene", () -> sceneKnows("lf.test.notes"), this::favoriteIntents);

        // The package leaves the package manager before the broadcast, so a re-query no longer
        // finds it.
        shadowOf(app().getPackageManager()).removePackage("lf.test.notes");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "lf.test.notes", null)));
        await("removed app leaves the scene", () -> !sceneKnows("lf.test.notes"), this::favoriteIntents);
        // Removing one package leaves the others bound, so Mail is still in the scene.
        assertTrue(sceneKnows("lf.test.mail"));
    }
}
