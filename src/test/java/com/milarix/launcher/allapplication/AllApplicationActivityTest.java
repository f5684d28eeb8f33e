/*
 * Tests AllApplicationActivity against launcher activities registered in the shadow package
 * manager. Three apps are registered before each test, and a test may add more before starting the
 * activity. The list is filled off the main thread, so rows() idles the main looper and polls the
 * adapter until enough AppRow items appear or 10 s pass. titlesUnder turns those rows into the app
 * titles under one letter. The tests check grouping by letter, the letter index and its touch
 * prompt, search filtering, separate labels for several activities in one package, and that a tap
 * starts the app.
 */
package com.milarix.launcher.allapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import lf.launcher.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class AllApplicationActivityTest {

    /**
     * The activity name defaults to the package plus ".Main", e.g. org.example.alpha gives
     * org.example.alpha.Main, which the tap test expects.
     */
    private static void install(String pkg, String label) {
        install(pkg, pkg + ".Main", label);
    }

    private static void install(String pkg, String activity, String label) {
        // Each call adds one ResolveInfo to the MAIN/LAUNCHER query, so calling it twice for one
        // package lists two activities.
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // nonLocalizedLabel supplies the title directly, with no string resource needed.
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, info);
    }

    @Before
    public void setUp() {
        install("org.example.alpha", "Alpha");
        install("org.example.bravo", "Bravo");
        install("org.example.brick", "Brick");
    }

    /** The list is built on the activity's own worker thread; waits for the rows it publishes. */
    private static List<AppRow> rows(ListView list, int atLeast) {
        // After a 10 s deadline it returns whatever rows exist instead of throwing, so the
        // caller's assertion reports what was found.
        long end = SystemClock.uptimeMillis() + 10000;
        while (true) {
            // Idling runs the list updates the worker posted to the main thread before the adapter
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            List<AppRow> out = new ArrayList<AppRow>();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // Adapter items that are not AppRow are left out of the result.
                if (item instanceof AppRow) out.add((AppRow) item);
            }
            if (out.size() >= atLeast || SystemClock.uptimeMillis() > end) return out;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Collects titles from rows whose item type is 1 and whose letter matches. Each row holds up
     * to four apps, and empty slots are skipped. For example, one B row holding Bravo and Brick
     * gives [Bravo, Brick].
     */
    private static List<String> titlesUnder(List<AppRow> rows, char letter) {
        List<String> titles = new ArrayList<String>();
        for (AppRow row : rows) {
            if (row.getItemType() == 1 && row.getLetter() == letter) {
                for (AppInfo app : new AppInfo[] {row.getFirstEntity(), row.getSecondEntity(), row.getThirdEntity(), row.getFourthEntity()}) {
                    if (app != null) titles.add(app.getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    public void appsAreListedUnderTheirLettersAndTheSearchNarrowsThem() {
        AllApplicationActivity activity = Robolectric.buildActivity(AllApplicationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.app_list);

        List<AppRow> all = rows(list, 5);
        assertEquals(List.of("Alpha"), titlesUnder(all, 'A'));
        assertEquals(List.of("Bravo", "Brick"), titlesUnder(all, 'B'));
        // The letter index offers the recents group and the two letters that have apps.
        ListView letters = activity.findViewById(R.id.letter_list);
        assertEquals(3, letters.getAdapter().getCount());
        // A touch halfway down the shown index picks its middle letter.
        View root = activity.findViewById(R.id.all_application_root);
        // Measuring and laying out at 480x800 gives the index a real height; before that its
        // height is 0 and the touch below would land at y 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The index shows three entries (recents, A, B), so a touch at half its height lands on
        // the middle one, A, and the prompt shows "A".
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, letters.getHeight() / 2, 0));
        assertEquals("A", ((TextView) activity.findViewById(R.id.letter_prompt_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.input_edit)).setText("bra");
        // rows(list, 0) returns after a single pass, so this loop keeps re-reading until the
        // filter leaves exactly one B title or 10 s pass.
        List<AppRow> found = rows(list, 0);
        long end = SystemClock.uptimeMillis() + 10000;
        while (titlesUnder(found, 'B').size() != 1 && SystemClock.uptimeMillis() < end) {
            found = rows(list, 0);
        }
        assertEquals(List.of("Bravo"), titlesUnder(found, 'B'));
        assertTrue(titlesUnder(found, 'A').isEmpty());
    }

    @Test
    public void eachLauncherActivityOfOnePackageShowsItsOwnLabel() {
        // Two launcher activities in one package, each with its own label; both must be listed
        // under M by their own titles.
        install("org.example.mobile", "org.example.mobile.Mail", "Mail");
        install("org.example.mobile", "org.example.mobile.Maps", "Maps");
        AllApplicationActivity activity = Robolectric.buildActivity(AllApplicationActivity.class).setup().get();

        List<AppRow> all = rows((ListView) activity.findViewById(R.id.app_list), 8);
        assertEquals(List.of("Mail", "Maps"), titlesUnder(all, 'M'));
    }

    @Test
    public void tappingAnAppStartsIt() {
        AllApplicationActivity activity = Robolectric.buildActivity(AllApplicationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.app_list);
        rows(list, 5);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);

        android.view.View alpha = null;
        // Searches the laid-out children for an icon1 view tagged with the Alpha AppInfo that has
        // an intent. Only children at index 2 or later are accepted.
        for (int i = 0; i < list.getChildCount() && alpha == null; i++) {
            android.view.View first = list.getChildAt(i).findViewById(R.id.icon1);
            if (first != null && first.getTag() instanceof AppInfo
                    && ((AppInfo) first.getTag()).getTitle().equals("Alpha") && ((AppInfo) first.getTag()).getIntent() != null
                    && i > 1) {
                alpha = first;
            }
        }
        assertNotNull(alpha);
        alpha.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The expected component is the package and the default .Main name from install.
        assertEquals(new ComponentName("org.example.alpha", "org.example.alpha.Main"), started.getComponent());
    }
}
