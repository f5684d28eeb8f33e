/*
 * Starts the launcher with Settings installed, opens the desktop settings screen on the device,
 * goes from it to the font-colour screen and picks a swatch, then backs out to the home screen and
 * checks that the Settings icon's label shows the picked colour.
 */
package com.milarix.launcher.views.desktopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.badlogic.gdx.graphics.Color;
import com.milarix.launcher.LiveLauncher;
import com.milarix.launcher.views.SceneTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lf.launcher.R;

/** The desktop settings screen over the running desktop: what it sets reaches the desktop. */
@RunWith(RobolectricTestRunner.class)
public class DesktopSettingSceneTest extends SceneTestBase {

    @Test
    public void aFontColourPickedInTheSettingsColoursTheDesktopLabels() throws Exception {
        startHome();
        device.start(new Intent(app(), MIDesktopSettingActivity.class));
        device.top().findViewById(R.id.live_settings_font_color).performClick();
        device.frames(3);
        assertTrue(device.top() instanceof MIDesktopSettingFontColorActivity);
        GridView grid = device.top().findViewById(R.id.live_settings_fontcolor_gridview);
        // Position 3 is the swatch that DesktopStyleActivitiesTest finds saves "f4583f", the
        // colour asserted below.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        // The first back closes the font-colour screen, the second the settings screen under it.
        device.key("back");
        device.key("back");
        await("home screen on top", () -> device.top() instanceof LiveLauncher);
        // A few frames let the desktop take up the new colour before its label is read.
        device.frames(10);
        assertEquals(Color.valueOf("f4583f"), desktopIcon("Settings").getAppName().getFontFillColor());
    }
}
