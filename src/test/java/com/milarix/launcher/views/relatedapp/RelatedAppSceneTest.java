package com.milarix.launcher.views.relatedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melrelix.livesdk.modules.StoreTestBase;
import com.melrelix.livesdk.modules.app.App;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An app launched from the desktop brings, once the launcher is back, the panel of the store app
 * the server relates to it; its button downloads that app.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedAppSceneTest extends SceneTestBase {

    /** The launcher is a new process: the SDK that downloads the app and the panel are made for it. */
    @Before
    public void newSdk() throws Exception {
        StoreTestBase.dropSdkObjects();
        Field instance = RelatedAppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The shown label of the related-app panel's button, or null. */
    private static UINode downloadNow() {
        for (UINode node : find(UITextLabelTTF.class)) {
            if (shown(node) && "Download now".equals(((UITextLabelTTF) node).getString())) {
                return node;
            }
        }
        return null;
    }

    /** The texts of the related-app panel, or an empty list when none is shown. */
    private static List<String> panel() {
        List<String> texts = new ArrayList<String>();
        if (downloadNow() != null) {
            for (UITextLabelTTF label : findIn(downloadNow().getParentNode().getParentNode(), UITextLabelTTF.class)) {
                texts.add(label.getString());
            }
        }
        return texts;
    }

    /**
     * Takes the app out of its category folder onto the desktop and taps it there; the launcher
     * pauses for it and resumes when home brings it back.
     */
    private void launchFromDesktopAndComeBack(String folder, String app) throws InterruptedException {
        device.frames(30);
        float[] at = centre(desktopFolder(folder));
        device.tap(at[0], at[1]);
        await(app + " shown in the open folder", () -> icon(app, true) != null);
        device.frames(60);
        holdAndDragOnto(icon(app, true), SceneTestBase::toDesktopItem);
        await(app + " on the desktop", () -> desktopIcon(app) != null);
        // the folder closes before the desktop takes taps again
        device.frames(120);
        at = centre(desktopIcon(app));
        device.tap(at[0], at[1]);
        device.frames(30);
        Activity home = device.top();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        device.key("home");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    @Test
    public void launchedAppsBringTheirOwnRelatedAppWhoseButtonDownloadsIt() throws Exception {
        startHome("org.standin.chess", "org.standin.chess.Main", "Chess",
                "org.standin.notes", "org.standin.notes.Main", "Notes");
        await("Games folder on the desktop", () -> desktopFolder("Games") != null);

        // the catalogue relates Racer to Chess
        launchFromDesktopAndComeBack("Games", "Chess");
        // with its size (the catalogue's file is under 0.1 MB)
        await("Racer's panel shown", () -> panel().contains("Racer") && panel().contains("A small racing game.")
                && panel().contains("Size: 0.0M"), () -> panel());
        // and its rate: 4.7 gives five stars (the panel's small sprites)
        int stars = 0;
        for (UINode node : downloadNow().getParentNode().getParentNode().getChildren()) {
            stars += node instanceof UISprite && node.getWidth() < 32 ? 1 : 0;
        }
        assertEquals("stars", 5, stars);
        float[] at = centre(downloadNow().getParentNode());
        device.tap(at[0], at[1]);
        final File apk = new File(App.getAppPath(app(), "a4"));
        await("Racer downloaded", () -> apk.length() > 0);
        assertTrue("panel closed", panel().isEmpty());

        // and Clock to Notes
        launchFromDesktopAndComeBack("Tools", "Notes");
        await("Clock's panel shown", () -> panel().contains("Clock"), () -> panel());
    }

    @Test
    public void backClosesTheRelatedAppPanel() throws Exception {
        startHome("org.standin.chess", "org.standin.chess.Main", "Chess");
        await("Games folder on the desktop", () -> desktopFolder("Games") != null);
        launchFromDesktopAndComeBack("Games", "Chess");
        await("Racer's panel shown", () -> panel().contains("Racer"), () -> panel());
        device.key("back");
        device.frames(10);
        assertTrue("panel closed", panel().isEmpty());
    }
}
