package com.milarix.launcher.views.folder.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.milarix.launcher.LauncherFirst;
import com.milarix.launcher.views.SceneTestBase;

import device.Device;

import org.junit.Test;

import java.util.function.BooleanSupplier;

/**
 * The desktop after the launcher's process starts again on the database that the first run left:
 * the folders are loaded with the apps sorted into them, on the pages they were left on, and the
 * folder opened before still shows its apps and keeps its category.
 */
public class FolderRestartSceneTest extends SceneTestBase {

    private Device phone = device;

    private void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            phone.frames(1);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static boolean holdsApps(String title) {
        return desktopFolder(title) != null && !desktopFolder(title).getFolderInfo().getContents().isEmpty();
    }

    /** Opens Tools once the store has sorted the apps into the desktop's four folders. */
    private void openTools() throws InterruptedException {
        until("the four folders on the desktop", () -> holdsApps("Tools") && holdsApps("Media")
                && holdsApps("Social") && holdsApps("Games"));
        phone.frames(30);
        // the desktop may show another page than the folders' one: the user swipes to theirs
        for (int i = 0; i < 3 && centre(desktopFolder("Tools"))[0] > Device.WIDTH; i++) {
            phone.swipe("left");
        }
        for (int i = 0; i < 3 && centre(desktopFolder("Tools"))[0] < 0; i++) {
            phone.swipe("right");
        }
        phone.frames(60);
        float[] at = centre(desktopFolder("Tools"));
        phone.tap(at[0], at[1]);
        until("Calculator shown in the open folder", () -> icon("Calculator", true) != null);
    }

    /**
     * The process dies: its activities run no more, and a new one builds the application, the
     * engine and the folder cache anew on the same database.
     */
    private void restart() throws Exception {
        app().onCreate();
        Device.end();
        startServer();
        phone = new Device();
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), LauncherFirst.class)));
        until("Settings icon on the desktop again", () -> desktopIcon("Settings") != null);
    }

    @Test
    public void aRestartShowsTheFoldersAndIconsOnThePagesTheyWereLeftOn() throws Exception {
        startHome("com.android.camera2", "com.android.camera.CameraLauncher", "Camera");
        until("Camera sorted into Media", () -> holdsApps("Media"));
        phone.frames(30);
        // Settings, held at the desktop's right edge, goes to another page than the folders'
        for (int i = 0; i < 3 && centre(desktopIcon("Settings"))[0] < 0; i++) {
            phone.swipe("right");
        }
        phone.frames(60);
        float[] at = centre(desktopIcon("Settings"));
        phone.longPressDrag(at[0], at[1], Device.WIDTH - 10, 400, 1500);
        phone.frames(120);
        int settingsPage = desktopIcon("Settings").getItemInfo().screen;
        int mediaPage = desktopFolder("Media").getFolderInfo().screen;
        assertTrue(settingsPage + " " + mediaPage, settingsPage != mediaPage);

        restart();
        until("Media holding Camera again", () -> holdsApps("Media"));
        phone.frames(60);
        assertEquals(settingsPage, desktopIcon("Settings").getItemInfo().screen);
        assertEquals(mediaPage, desktopFolder("Media").getFolderInfo().screen);
    }

    @Test
    public void theFolderOpenedBeforeARestartShowsItsAppsAfterIt() throws Exception {
        // Camera, Email and Chess go into Media, Social and Games, which are never opened
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator",
                "com.android.camera2", "com.android.camera.CameraLauncher", "Camera",
                "com.android.email", "com.android.email.activity.Welcome", "Email",
                "org.standin.chess", "org.standin.chess.Main", "Chess");
        openTools();
        phone.frames(60);
        phone.key("back");
        phone.frames(60);

        restart();
        openTools();
        // the folder is still of the store's Tools category (122), whose apps it recommends
        until("recommended Clock shown", () -> FolderStripSceneTest.recommended("Clock") != null);
    }
}
