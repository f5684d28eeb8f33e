/*
 * Checks DesktopSettingReset.resetDefaults against stored settings. The test reads the defaults
 * first, changes each setting, resets, and expects each reader to give its starting value again,
 * while the first-load flag keeps its changed value. The defaults are read before any write
 * because the test hard-codes no default for the loop, the nature effect or its id.
 */
package com.milarix.launcherframework.desktopsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class DesktopSettingResetTest {

    @Test
    public void restoreDefaultsBringsEachSettingBackToItsDefaultAndKeepsTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        boolean defaultLoop = LFWorkspaceConfigManager.getWorkspaceLoop(context);
        boolean defaultNature = LauncherConfig.isNatureEffect(context);
        int defaultNatureId = LauncherConfig.getNatureEffectId(context);

        // Each value is flipped with ! or set to something other than what is expected later, so
        // the reset is visible; the two asserts below confirm the writes took.
        LFWorkspaceConfigManager.setWorkspaceLoop(context, !defaultLoop);
        LauncherConfig.setNatureEffect(context, !defaultNature);
        LauncherConfig.setNatureEffectId(context, 3);
        LauncherConfig.setWorkspaceEffectsPosition(context, 5);
        LauncherConfig.setDesksettingFontColor(context, "ff0000ff");
        LauncherConfig.setFirstLoadXml(context, false);
        assertEquals(!defaultLoop, LFWorkspaceConfigManager.getWorkspaceLoop(context));
        assertEquals(!defaultNature, LauncherConfig.isNatureEffect(context));

        DesktopSettingReset.resetDefaults(context);

        assertEquals(defaultLoop, LFWorkspaceConfigManager.getWorkspaceLoop(context));
        assertEquals(defaultNature, LauncherConfig.isNatureEffect(context));
        assertEquals(defaultNatureId, LauncherConfig.getNatureEffectId(context));
        // -1 is the fallback passed in. The check passes only if, after the reset, the position no
        // longer reads as the 5 written above but as -1.
        assertEquals(-1, LFWorkspaceConfigManager.getWorkspaceEffectValue(context, -1));
        assertEquals("", LauncherConfig.getDesksettingFontColor(context));
        // the desktop itself is not reloaded
        assertFalse(LauncherConfig.isFirstLoadXml(context));
        // The key must still be present in the default shared preferences and read false, so the
        // reset neither removes nor rewrites it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("first_load_xml"));
    }
}
