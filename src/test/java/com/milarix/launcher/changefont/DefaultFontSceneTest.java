package com.milarix.launcher.changefont;

import com.melrelix.livesdk.modules.font.ChangeFontCallback;
import com.melrelix.livesdk.modules.font.FontManager;
import com.melrelix.livesdk.modules.font.NqFont;
import com.milarix.launcher.views.SceneTestBase;
import com.xinmei365.fontsdk.bean.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Fonts on the desktop: a font from the font manager goes to the icons' labels, and the default
 * font, applied as the download manager's font list applies it, brings the labels back to the
 * style they started in.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultFontSceneTest extends SceneTestBase {

    private static String settingsFont() {
        return desktopIcon("Settings").getAppName().getFontName();
    }

    @Test
    public void theDefaultFontBringsTheLabelsBackToTheirFirstStyle() throws Exception {
        startHome();
        String first = settingsFont();

        File ttf = new File(app().getFilesDir(), "handed.ttf");
        InputStream in = app().getAssets().open("GeosansLight.ttf");
        try {
            Files.copy(in, ttf.toPath());
        } finally {
            in.close();
        }
        new ChangeFontCallback().ChangeFont(new Font(ttf.getPath()));
        await("Settings in the handed font", () -> ttf.getPath().equals(settingsFont()));

        NqFont builtIn = new NqFont();
        builtIn.setStrId(FontManager.DEFAULT_FONT_ID);
        builtIn.setStrName(FontManager.DEFAULT_FONT_NAME);
        FontManager.getInstance(app()).applyFont(builtIn);
        await("Settings back in its first style", () -> first.equals(settingsFont()));
    }
}
