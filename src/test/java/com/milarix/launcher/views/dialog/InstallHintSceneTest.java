package com.milarix.launcher.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.uiengine.nodes.UIStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The install hint: an app installed while the home screen runs is classified by the store server
 * stand-in, put in the folder of its kind, and the hint banner shows the app over the desktop
 * and hides by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallHintSceneTest extends SceneTestBase {

    private static boolean hintShows(String label) {
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        InstallHintDialog dialog = scene.getDialog();
        if (dialog == null || !dialog.isVisible()) return false;
        for (AppIconView icon : findIn(dialog, AppIconView.class)) {
            if (icon.getAppName() != null && label.equals(icon.getAppName().getString())) return true;
        }
        return false;
    }

    /** The home screen runs, then Calculator is installed: its hint shows. */
    private void installCalculatorWhileHomeRuns() throws Exception {
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        launch();
        awaitHomeOnTop();
        device.frames(30);

        install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.android.calculator2", null)));
        await("install hint shows the new app", () -> hintShows("Calculator"));
    }

    @Test
    public void anAppInstalledWhileHomeRunsShowsTheInstallHintWhichHidesByItself() throws Exception {
        installCalculatorWhileHomeRuns();
        // it slides away by itself after its few seconds
        await("install hint hides by itself", () -> !hintShows("Calculator"));
    }

    @Test
    public void theNextHintShownWhileATappedOneSlidesAwayStaysItsOwnTime() throws Exception {
        installCalculatorWhileHomeRuns();
        device.frames(120);
        InstallHintDialog dialog = ((LiveMainScene) UIStage.getInstance().getRunningScene()).getDialog();
        float shownY = dialog.getY();

        // a tap sends the first hint away; the next app's hint comes as it slides, as
        // MIWorkspace.folderAddApp shows it
        float[] at = centre(dialog);
        device.tap(at[0], at[1]);
        dialog.show();
        // two seconds on, past the first hint's own time, it still stands shown
        for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; ) {
            device.frames(1);
        }
        assertTrue("the second hint shows", dialog.isVisible());
        assertEquals(shownY, dialog.getY(), 0f);
    }
}
