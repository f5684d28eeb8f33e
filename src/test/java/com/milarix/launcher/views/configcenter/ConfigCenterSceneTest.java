package com.milarix.launcher.views.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.modules.theme.ThemeDetailActivity;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.LauncherFirst;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.configcenter.effects.EffectItemView;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.resources.textcolor.LFIconTextColorNotification;
import com.milarix.launcher.views.configcenter.theme.ThemeItem;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigCenterView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperIconCell;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.barrels.transitions.UIBarrelCube;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The desktop's config centre as the scene builds it: behind the menu key, with its pages; its
 * theme page switches between the themes downloaded from the store and the default one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterSceneTest extends SceneTestBase {

    /** Night's points are spent on the server stand-in that every test shares: a fresh one forgets them. */
    @After
    public void freshStore() throws Exception {
        StoreStandIn.down();
        StoreStandIn.up();
    }

    @Test
    public void theMenuKeyOpensTheConfigCentreWithItsWallpapersAndBackClosesIt() throws Exception {
        LiveMainScene scene = homeScene();
        int desktop = scene.getScreenState();

        awaitDesktopLoaded(scene);
        device.key("menu");
        device.frames(30);
        assertNotEquals(desktop, scene.getScreenState());
        ConfigCenterView center = findIn(scene, ConfigCenterView.class).get(0);
        assertTrue(center.isVisible());
        // The open tab holds its page, and the page lists the wallpapers to pick from.
        List<WallpaperConfigCenterView> pages = findIn(center, WallpaperConfigCenterView.class);
        assertEquals(1, pages.size());
        assertTrue(findIn(pages.get(0), WallpaperIconCell.class).size() > 0);

        device.key("back");
        device.frames(30);
        assertEquals(desktop, scene.getScreenState());
    }

    @Test
    public void anEffectChosenOnTheEffectsPageTurnsTheDesktopsPages() throws Exception {
        LiveMainScene scene = homeScene();
        ConfigCenterView center = openEffectsPage(scene);
        tapIn(center, EffectItemView.class, "Cube");
        device.frames(60);
        // the chosen effect is marked, the others not
        for (EffectItemView item : findIn(center, EffectItemView.class)) {
            int shown = 0;
            for (UISprite sprite : findIn(item, UISprite.class)) {
                if (sprite.isVisible() && !(sprite instanceof UITextLabelTTF)) shown++;
            }
            assertEquals(item.getName(), "Cube".equals(item.getName()) ? 2 : 1, shown);
        }
        device.key("back");
        device.frames(30);

        device.swipe("right");
        device.frames(5);
        assertTrue(findIn(scene, MIWorkspace.class).get(0).getTransition() instanceof UIBarrelCube);
    }

    @Test
    public void theEffectsRowStaysWhereAStillFingerLetsGoOfIt() throws Exception {
        ConfigCenterView center = openEffectsPage(homeScene());
        device.frames(30);
        EffectItemView first = findIn(center, EffectItemView.class).get(0);
        float[] before = centre(first);
        // the finger drags the row 150 px left and holds still before it lifts: no fling follows
        device.longPressDrag(before[0] + 200, before[1], before[0] + 50, before[1], 500);
        device.frames(60);
        assertEquals(before[0] - 150, centre(first)[0], 2);
    }

    /** The desktop's look: its folders' picture, its icons' label colour and its wallpaper. */
    private int[] look() {
        Bitmap folder = EFResourceManager.getInstance().getIconBitmap("theme_folder_icon").bitmap;
        Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(app()).getDrawable()).getBitmap();
        return new int[] { folder.getPixel(36, 36), desktopIcon("Settings").getAppName().getFontFillColor().toIntBits(),
                wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2) };
    }

    /** Whether the look is the theme's: folder and wallpaper colours (RGB, as a JPEG keeps them), label colour (RGBA). */
    private boolean looksLike(int folder, String label, int wallpaper) {
        int[] now = look();
        return EFThemeNotification.canApplyTheme() && near(now[0], folder)
                && now[1] == com.badlogic.gdx.graphics.Color.valueOf(label).toIntBits() && near(now[2], wallpaper);
    }

    private static boolean near(int argb, int rgb) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((argb >> shift & 0xff) - (rgb >> shift & 0xff)) > 6) return false;
        }
        return true;
    }

    /** Downloads the store's theme from its detail screen and applies it there. */
    private void applyFromStore(String id) throws InterruptedException {
        device.start(new Intent(app(), StoreMainActivity.class));
        await("the store's themes", () -> ThemeManager.getInstance(app()).getThemeFromCache(id) != null);
        Activity detail = device.start(new Intent(app(), ThemeDetailActivity.class).putExtra("themeId", id));
        TextView label = (TextView) detail.findViewById(R.id.tv_download);
        detail.findViewById(R.id.btn_download).performClick();
        await("the downloaded theme", () -> "Apply".equals(label.getText().toString()));
        detail.findViewById(R.id.btn_download).performClick();
        homeScene();
    }

    /** The menu key opens the config centre over the desktop. */
    private ConfigCenterView openConfigCenter(LiveMainScene scene) {
        device.key("menu");
        device.frames(30);
        return findIn(scene, ConfigCenterView.class).get(0);
    }

    /** The config centre opened on its Effects page, once the desktop is loaded and the effects listed. */
    private ConfigCenterView openEffectsPage(LiveMainScene scene) throws Exception {
        awaitDesktopLoaded(scene);
        ConfigCenterView center = openConfigCenter(scene);
        tapIn(center, UITextLabelTTF.class, "Effects");
        await("the effects listed", () -> findIn(center, EffectItemView.class).size() > 0);
        return center;
    }

    private void tapIn(UINode parent, Class<? extends UINode> type, String name) {
        for (UINode node : findIn(parent, type)) {
            String text = node instanceof UITextLabelTTF ? ((UITextLabelTTF) node).getString() : node.getName();
            if (name.equals(text)) {
                float[] at = centre(node);
                device.tap(at[0], at[1]);
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void storeThemesChangeTheDesktopAndTheThemePageSwitchesBetweenThemAndDefault() throws Exception {
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        await("Tools folder on the desktop", () -> desktopFolder("Tools") != null);
        int[] first = look();

        // Classic: brown folders, dark labels on a light wallpaper; Night: slate folders, white
        // labels on a dark one (the catalogue's theme zips)
        applyFromStore("t1");
        await("the desktop in Classic", () -> looksLike(0x8C6A43, "000000ff", 0xE8E2D4), this::lookNow);
        applyFromStore("t2");
        await("the desktop in Night", () -> looksLike(0x4B5D8C, "ffffffff", 0x141B2D), this::lookNow);

        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        ConfigCenterView center = openConfigCenter(scene);
        tapIn(center, UITextLabelTTF.class, "Themes");
        device.frames(30);
        tapIn(center, ThemeItem.class, "Default");
        EFResourceManager resources = EFResourceManager.getInstance();
        Bitmap wallpaper = resources.getBitmap(resources.getDefaultTheme(), "wallpaper_default.jpg", null);
        int defaultWallpaper = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        await("the desktop in the default theme", () -> looksLike(first[0], "ffffffff", defaultWallpaper),
                this::lookNow);

        device.key("menu");
        device.frames(30);
        tapIn(center, ThemeItem.class, "Classic");
        await("the desktop in Classic again", () -> looksLike(0x8C6A43, "000000ff", 0xE8E2D4), this::lookNow);
    }

    /** A store theme stays the desktop's look when the launcher's process starts again. */
    @Test
    public void aStoreThemeIsStillTheLookAfterARestart() throws Exception {
        startHome();
        applyFromStore("t2");
        await("the desktop in Night", () -> looksLike(0x4B5D8C, "ffffffff", 0x141B2D), this::lookNow);

        restartUntil(() -> looksLike(0x4B5D8C, "ffffffff", 0x141B2D));
        assertTrue("the desktop in Night again " + lookNow(), looksLike(0x4B5D8C, "ffffffff", 0x141B2D));
    }

    /** The launcher's process starts again on the same data; frames until the desktop shows Settings and the condition holds. */
    private void restartUntil(BooleanSupplier condition) throws Exception {
        app().onCreate();
        Device.end();
        startServer();
        Device phone = new Device();
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), LauncherFirst.class)));
        for (int i = 0; i < 300 && !(desktopIcon("Settings") != null && condition.getAsBoolean()); i++) {
            Thread.sleep(20);
            phone.frames(1);
        }
    }

    /** A colour wallpaper of the config centre's first page: dark labels on a light one, white on a dark one, also after a restart. */
    @Test
    public void theLabelsFollowTheBrightnessOfAColourWallpaper() throws Exception {
        startHome();
        LiveMainScene scene = homeScene();
        awaitDesktopLoaded(scene);
        ConfigCenterView center = openConfigCenter(scene);
        tapIn(center, UITextLabelTTF.class, "Wallpaper");
        device.frames(30);
        tapIn(center, WallpaperIconCell.class, "ffc107");
        await("dark labels on amber", () -> labelColour().equals("000000ff"), this::labelColour);
        Thread.sleep(2600);
        tapIn(center, WallpaperIconCell.class, "ff5722");
        await("white labels on deep orange", () -> labelColour().equals("ffffffff"), this::labelColour);
        Thread.sleep(2600);
        tapIn(center, WallpaperIconCell.class, "ffc107");
        await("dark labels on amber again", () -> labelColour().equals("000000ff"), this::labelColour);

        restartUntil(() -> labelColour().equals("000000ff"));
        assertEquals("dark labels on amber after a restart", "000000ff", labelColour());
    }

    /** A label colour picked in the desktop settings stays over a colour wallpaper, as it does after a restart. */
    @Test
    public void aPickedLabelColourStaysOverAColourWallpaper() throws Exception {
        LauncherConfig.setDesksettingFontColor(app(), "f4583f");
        startHome();
        LiveMainScene scene = homeScene();
        awaitDesktopLoaded(scene);
        final int[] told = new int[1];
        LFIconTextColorNotification.registerIconTextColorChange(told, userInfo -> told[0]++, null);
        ConfigCenterView center = openConfigCenter(scene);
        tapIn(center, UITextLabelTTF.class, "Wallpaper");
        device.frames(30);
        tapIn(center, WallpaperIconCell.class, "ffc107");
        await("the desktop told of the wallpaper's label colour", () -> told[0] > 0);
        device.frames(5);
        LFIconTextColorNotification.unRegisterIconTextColorChange(told);
        assertEquals("f4583fff", labelColour());
    }

    private String labelColour() {
        return desktopIcon("Settings").getAppName().getFontFillColor().toString();
    }

    private String lookNow() {
        int[] now = look();
        return Integer.toHexString(now[0]) + " " + Integer.toHexString(now[1]) + " " + Integer.toHexString(now[2])
                + " " + EFResourceManager.getInstance().getCurrentTheme().themeZipFilePath;
    }
}
