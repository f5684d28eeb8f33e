/*
 * Checks that a font handed to ChangeFontCallback becomes FontManager's current font path and,
 * with the launcher's home screen running, LFIconManager's text style. It also checks that a font
 * with an empty path leads to no change-font broadcast. The two tests that use a real font copy
 * the bundled GeosansLight.ttf asset into the app's files directory, so the callback gets a path
 * to an existing file. Device.end runs after every test.
 */
package com.melrelix.livesdk.modules.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.launcher.sdk10.LauncherApplication;
import com.melrelix.livesdk.commons.AppContext;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.EngineTestActivity;
import com.xinmei365.fontsdk.bean.Font;

import device.Device;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The font manager's SDK hands a font to ChangeFontCallback: its file becomes the current font,
 * which the launcher's ChangeFontReceiver reads back, when the change-font broadcast reaches it,
 * and gives the icons' text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class ChangeFontCallbackTest {

    @After
    public void endDevice() {
        // Runs after each test, including the two that create no Device.
        Device.end();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext gets the Robolectric application and no SDK info before any manager is
        // fetched.
        AppContext.init(app, null);
    }

    private List<Intent> changeFontBroadcasts() {
        // Keeps only the recorded broadcasts with the change-font action, in the order they were
        // sent; all others are skipped.
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (FontManager.ACTION_CHANGE_FONT.equals(i.getAction())) sent.add(i);
        }
        return sent;
    }

    @Test
    public void aFontFromTheFontManagerBecomesTheLaunchersIconFont() throws Exception {
        Device device = new Device();
        // Only this test brings up EngineTestActivity on a Device, so only here is the icon
        // manager's text style checked.
        device.start(new Intent(app, EngineTestActivity.class));
        File ttf = handedFont();

        new ChangeFontCallback().ChangeFont(new Font(ttf.getPath()));
        // Advances the device by two frames before the path and the icon text style are read back.
        device.frames(2);

        assertEquals(ttf.getPath(), FontManager.getInstance(app).getCurrentFontPath());
        // The icon manager's text style is compared with the font file's path, not with a typeface
        // name.
        assertEquals(ttf.getPath(), LFIconManager.getInstance().getTextStyle());
    }

    @Test
    public void aFontHandedOverBeforeTheHomeScreenIsUpBecomesTheCurrentFont() throws Exception {
        File ttf = handedFont();

        new ChangeFontCallback().ChangeFont(new Font(ttf.getPath()));
        // With no Device, idling the main looper runs whatever the callback posted there before
        // the current font is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ttf.getPath(), FontManager.getInstance(app).getCurrentFontPath());
    }

    private File handedFont() throws Exception {
        // Files.copy without options throws if handed.ttf already exists, so a test may call this
        // only once.
        File ttf = new File(app.getFilesDir(), "handed.ttf");
        InputStream in = app.getAssets().open("GeosansLight.ttf");
        try {
            Files.copy(in, ttf.toPath());
        } finally {
            in.close();
        }
        return ttf;
    }

    @Test
    public void aFontWithoutAFileChangesNothing() {
        // The font has an empty path, and the only check is that no change-font broadcast was
        // recorded.
        new ChangeFontCallback().ChangeFont(new Font(""));

        assertTrue(changeFontBroadcasts().isEmpty());
    }
}
