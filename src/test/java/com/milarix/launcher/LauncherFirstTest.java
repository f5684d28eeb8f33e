/*
 * Checks that LauncherFirst, opened from a launcher icon with extras, starts a MAIN/HOME intent
 * limited to this package that carries the same extras. The intent must resolve to LiveLauncher,
 * and LauncherFirst must be finishing afterwards.
 */
package com.milarix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherFirstTest {

    @Test
    public void handsItsExtrasToTheHomeActivityOfThisPackageAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("from", "shortcut").putExtra("page", 2);

        // setup() runs create, start and resume, so whatever LauncherFirst starts during those
        // steps is already recorded.
        ActivityController<LauncherFirst> first = Robolectric.buildActivity(LauncherFirst.class, icon).setup();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        assertEquals("shortcut", home.getStringExtra("from"));
        assertEquals(2, home.getIntExtra("page", 0));
        // Resolving through the package manager checks that the intent matches LiveLauncher's
        // manifest filter, not only that its fields are set.
        ResolveInfo target = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(LiveLauncher.class.getName(), target.activityInfo.name);
        assertTrue(first.get().isFinishing());
    }
}
