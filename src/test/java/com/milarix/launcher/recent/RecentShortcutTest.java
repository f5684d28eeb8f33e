/*
 * Starts RecentShortcut with ACTION_CREATE_SHORTCUT under a plain Application and checks the
 * result it hands back: RESULT_OK, the shortcut name string, an icon resource name that resolves
 * to a real resource, and a shortcut intent that resolves to RecentActivity. The activity must
 * already have finished itself during setup.
 */
package com.milarix.launcher.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import lf.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentShortcutTest {

    @Test
    public void createShortcutAnswersWithAShortcutThatOpensTheRecentScreen() {
        RecentShortcut activity = Robolectric.buildActivity(RecentShortcut.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(activity.getString(R.string.shortcut_recent_name),
                result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // getIdentifier gives 0 when no resource has that full name, so a nonzero id proves the
        // icon name points at a real resource.
        assertNotEquals(0, activity.getResources().getIdentifier(icon.resourceName, null, null));

        // The shortcut's intent is answered by the recent-apps screen of this program.
        Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Resolving through the package manager checks the intent against the declared components,
        // not just against the name carried in the extra.
        ResolveInfo handler = activity.getPackageManager().resolveActivity(target, 0);
        assertNotNull(handler);
        assertEquals("com.milarix.launcher.recent.RecentActivity", handler.activityInfo.name);
    }
}
