/*
 * Checks the recent-apps screen against two apps set up in Robolectric's package manager and in
 * the recent content provider. The grid must list them newest first by install time, and tapping
 * one must launch that app and finish the screen. installed() feeds both sources, waitForItems()
 * pumps the main looper until the adapter fills, and then the grid is laid out by hand so its
 * child views exist.
 */
package com.milarix.launcher.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lf.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class RecentActivityTest {

    /**
     * Gives pkg a launcher-category main activity named pkg + ".Main", so both package lookups and
     * launcher-intent queries find it, then inserts its row into the recent table with the install
     * time stored as a string.
     */
    private static void installed(String pkg, String label, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, resolve);
        ContentValues values = new ContentValues();
        values.put("packageName", pkg);
        values.put("installTime", String.valueOf(installTime));
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherContract.RecentContract.contentUri, values);
    }

    /**
     * Polls until the adapter holds at least count items or 10 seconds of uptime pass, idling the
     * main looper each round so posted loads run; on timeout it returns quietly and the caller's
     * assertion reports the shortfall.
     */
    private static void waitForItems(GridView grid, int count) {
        long end = SystemClock.uptimeMillis() + 10000;
        while (grid.getAdapter().getCount() < count && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets any work off the main thread move forward between idles.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void recentlyInstalledAppsShowNewestFirstAndATapOpensOne() {
        installed("org.example.old", "Old app", 1000L);
        installed("org.example.fresh", "Fresh app", 2000L);

        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.recent_app_grid);
        waitForItems(grid, 2);
        assertEquals(2, grid.getAdapter().getCount());

        // Without a measure and layout pass the grid has no children; after it, child 0 must be
        // the 2000 install and child 1 the 1000 install.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        assertEquals("Fresh app", ((TextView) grid.getChildAt(0).findViewById(R.id.recent_app_name)).getText().toString());
        assertEquals("Old app", ((TextView) grid.getChildAt(1).findViewById(R.id.recent_app_name)).getText().toString());

        // Position 1 is the older app, so the started intent must name org.example.old and the
        // recent screen must close itself.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.old", started.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }
}
