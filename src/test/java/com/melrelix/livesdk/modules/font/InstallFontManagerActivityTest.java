/*
 * Checks the two buttons of InstallFontManagerActivity. OK starts a view intent for the font
 * manager's market page and finishes the screen. Never finishes the screen and starts nothing.
 * AppContext is set up with a LauncherSdkInfo before each activity is built.
 */
package com.melrelix.livesdk.modules.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.LauncherSdkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen that offers the font manager app: "install" sends the user to its Play Store page,
 * "never" just closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstallFontManagerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app, new LauncherSdkInfo());
    }

    @Test
    public void installOpensTheFontManagersPlayStorePage() {
        // A package named com.android.vending is installed on the shadow package manager so the
        // Play Store appears present; the never test leaves it out.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        InstallFontManagerActivity activity =
                Robolectric.buildActivity(InstallFontManagerActivity.class).setup().get();

        activity.findViewById(R.id.nq_install_font_manager_ok).performClick();

        // getNextStartedActivity returns the oldest started intent not yet read, here the one from
        // the OK click.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only the prefix of the market URL is checked, so anything after the id passes; the
        // failure message shows the actual URL.
        assertTrue(started.getDataString(),
                started.getDataString().startsWith("market://details?id=com.xinmei365.font"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverClosesTheScreenAndOpensNothing() {
        InstallFontManagerActivity activity =
                Robolectric.buildActivity(InstallFontManagerActivity.class).setup().get();

        activity.findViewById(R.id.nq_install_font_manager_never).performClick();

        assertTrue(activity.isFinishing());
        // Null means no activity was started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
