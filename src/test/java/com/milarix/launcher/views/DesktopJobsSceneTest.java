package com.milarix.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcher.appmenu.IconTextItem;
import com.milarix.launcher.views.droptarget.AppInfoDropTarget;
import com.milarix.launcher.views.droptarget.FolderUninstallDropTarget;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.pagectrol.UIPageTransitionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import device.Device;

/**
 * Desktop jobs as the scene joins them, driven by touches on the device stand-in: the app menu
 * (long-press an icon, then a row), a desktop folder (tap), the folder of an app the store cannot
 * classify, and the drop-target bar (drag).
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsSceneTest extends SceneTestBase {

    @Test
    public void deleteInTheAppMenuRemovesTheIconAndItsRow() throws Exception {
        startHome();
        // Waiting for the row first means the later wait for its removal cannot pass just because
        // the row was never written.
        await("Settings row in the favorites table", this::settingsInFavorites);

        AppMenuView menu = openMenuOn("Settings");
        // The menu row is found by its text.
        IconTextItem delete = row(menu, "Delete");
        assertNotNull("Delete row", delete);
        float[] at = centre(delete);
        device.tap(at[0], at[1]);

        // Delete must clear both the stored row and the drawn icon.
        await("Settings row leaves the favorites table", () -> !settingsInFavorites());
        await("Settings icon leaves the desktop", () -> desktopIcon("Settings") == null);
    }

    @Test
    public void tappingADesktopFolderOpensItWithItsApps() throws Exception {
        // the store server classes the calculator as a tool
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        // The folder appears only after the calculator has been classed; the frames after it let
        // the icon settle before its centre is tapped.
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        device.frames(30);
        float[] at = centre(desktopFolder("Tools"));
        device.tap(at[0], at[1]);
        // The open folder must show the calculator's icon.
        await("Calculator shown in the open folder", () -> icon("Calculator", true) != null);
    }

    @Test
    public void anAppTheStoreCannotClassifyLandsInTheOtherFolderWhichComesLast() throws Exception {
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);

        // the store server answers category 0 for an app it does not know
        install("org.vera.kite", "org.vera.kite.MainActivity", "Kite Mail");
        // Sending ACTION_PACKAGE_ADDED for the package, as the system does after an install, is
        // what makes the launcher take in the new app.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "org.vera.kite", null)));
        // Passes once an Other folder exists and holds a shortcut titled Kite Mail.
        await("Kite Mail in the Other folder", () -> desktopFolder("Other") != null
                && desktopFolder("Other").getFolderInfo().getContents().stream()
                        .anyMatch(item -> item instanceof ShortcutItemInfo
                                && "Kite Mail".equals(String.valueOf(((ShortcutItemInfo) item).title))));
        // The new app must also be stored, matched by its component text.
        await("its row in the favorites table", () -> inFavorites("component=org.vera.kite/"));
        FolderInfo2 other = desktopFolder("Other").getFolderInfo();
        // Every folder icon must sort at or before Other by screen, then row, then column; for
        // example, a folder on screen 0 passes against Other on screen 1, while on the same screen
        // and row a cellX of 2 fails against Other's 1.
        for (UINode node : find(AbsFolderIcon.class)) {
            FolderInfo2 folder = ((AbsFolderIcon) node).getFolderInfo();
            assertTrue(folder.title + " before Other", folder == other || folder.screen < other.screen
                    || folder.screen == other.screen && (folder.cellY < other.cellY
                            || folder.cellY == other.cellY && folder.cellX < other.cellX));
        }
    }

    @Test
    public void anAppDroppedOnTheUninstallTargetAsksTheSystemToUninstallIt() throws Exception {
        // while an app icon is dragged the bar offers uninstall; delete shows for shortcuts and widgets
        startHome();
        device.frames(30);
        // Drains the intents started so far, so the later wait sees only what the drop starts.
        device.takeStarted();

        holdAndDragOnto(desktopIcon("Settings"), FolderUninstallDropTarget.class);

        // awaitStarted accepts only ACTION_DELETE on package:com.android.settings.
        awaitStarted("uninstall request for Settings", Intent.ACTION_DELETE);
    }

    @Test
    public void anAppDroppedOnTheInfoTargetOpensItsDetailsScreen() throws Exception {
        // the bar's left half offers the app's details in the system settings
        startHome();
        device.frames(30);
        device.takeStarted();

        holdAndDragOnto(desktopIcon("Settings"), AppInfoDropTarget.class);

        // The details request must carry the same package uri for Settings.
        awaitStarted("details screen for Settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    @Test
    public void theFanLightPageEffectTurnsThePagesAndLeavesThemInPlace() throws Exception {
        // its light is a nine-patch of 25 px sides and 165 px top and bottom
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        LFWorkspace workspace = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getWorkspace();
        await("Settings' page before the folders' page", () -> workspace.getPageCount() > 1);
        // The effect is switched on only once the second page exists, so both swipes run with it.
        LFWorkspaceConfigManager.setWorkspaceEffectValue(app(), UIPageTransitionType.PAGE_TRANSITION_TYPE_FANLIGHT);

        // Swiping right brings page 0, where Settings' centre sits at x 67 within one pixel.
        device.swipe("right");
        device.frames(60);
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(67, centre(desktopIcon("Settings"))[0], 1);
        device.swipe("left");
        device.frames(60);
        assertEquals(1, workspace.getCurrentPage());
        // On page 1 every page is shifted left by one screen width, so Settings is drawn at 67 -
        // Device.WIDTH; an offset of more than a pixel means the effect left the pages out of
        // place.
        assertEquals(67 - Device.WIDTH, centre(desktopIcon("Settings"))[0], 1);
    }

    @Test
    public void aFolderPushedAsideByADropIsDrawnInTheCellItIsSavedIn() throws Exception {
        // Social is held on Tools' cell until Tools makes way, then let go there
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator",
                "com.android.email", "com.android.email.activity.Welcome", "Email");
        await("Tools and Social folders on the desktop",
                () -> desktopFolder("Tools") != null && desktopFolder("Social") != null);
        device.frames(120);
        float[] social = centre(desktopFolder("Social"));
        float[] tools = centre(desktopFolder("Tools"));
        device.longPressDrag(social[0], social[1], tools[0], tools[1], 600);
        device.frames(120);
        AbsFolderIcon pushed = desktopFolder("Tools");
        // The folder icon's grandparent is taken as its cell layout; the icon's drawn centre goes
        // from world space into the layout's space and from there to a cell.
        UICellLayout layout = (UICellLayout) pushed.getParentNode().getParentNode();
        float[] drawn = pushed.convertToWorldSpace(pushed.getWidth() / 2, pushed.getHeight() / 2);
        drawn = layout.convertToNodeSpace(drawn[0], drawn[1]);
        int[] cell = new int[2];
        layout.pointToCellExact((int) drawn[0], (int) drawn[1], cell);
        FolderInfo2 saved = pushed.getFolderInfo();
        // The cell where Tools is drawn must equal the cell saved in its FolderInfo2.
        assertEquals("Tools drawn in its saved column", saved.cellX, cell[0]);
        assertEquals("Tools drawn in its saved row", saved.cellY, cell[1]);
        // Social's centre x must match Tools' old centre x within a pixel.
        assertEquals("Social dropped in Tools' old cell", centre(desktopFolder("Social"))[0], tools[0], 1);
    }

    @Test
    public void aFadeOutClickEffectPlayedAgainGrowsAgainFromItsOwnSize() throws Exception {
        startHome();
        device.frames(30);
        UINode settings = desktopIcon("Settings");
        // the effect's image, as a theme with this effect brings it
        EFResourceManager.getInstance().getTexture("theme_speed_click_effect",
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        FadeOutClickEffect effect = new FadeOutClickEffect();
        AtomicBoolean played = new AtomicBoolean();
        // The callback marks the end of the first play; five more frames pass before the same
        // effect object is played again.
        effect.playEffect(container(settings), settings, () -> played.set(true));
        await("the first effect played", played::get);
        device.frames(5);

        // A fresh container for the replay, so its first child is taken as the sprite this play
        // adds.
        UINode second = container(settings);
        effect.playEffect(second, settings, null);
        UINode sprite = second.getChildren().get(0);
        device.frames(2);
        // Two frames into the replay, a scale below 9 shows the sprite started again from its own
        // size instead of continuing from where the first play ended.
        assertTrue("the sprite grows again from 1x, at " + sprite.getScaleX(), sprite.getScaleX() < 9);
    }

    /** A container for the icon's click effect, placed on the icon as the home screen places it. */
    private static UINode container(UINode icon) {
        UINode container = new UINode();
        container.setSize(icon.getSize());
        // The container is added straight to the running scene, so the icon's origin is converted
        // to world space before it becomes the container's position.
        float[] xy = icon.convertToWorldSpace(0, 0);
        container.setPosition(xy[0], xy[1]);
        UIStage.getInstance().getRunningScene().addChild(container);
        return container;
    }

    /** Waits for a started intent of the action on Settings' package uri. */
    private void awaitStarted(String what, String action) throws InterruptedException {
        // Intents gathered on earlier polls are kept, so a match taken on an earlier poll still
        // counts.
        final List<Intent> started = new ArrayList<Intent>();
        await(what, () -> {
            started.addAll(device.takeStarted());
            for (Intent intent : started) {
                // Matches only an intent of the action whose data is the package uri of
                // com.android.settings.
                if (action.equals(intent.getAction()) && intent.getData() != null
                        && "package".equals(intent.getData().getScheme())
                        && "com.android.settings".equals(intent.getData().getSchemeSpecificPart())) {
                    return true;
                }
            }
            return false;
        });
    }
}
