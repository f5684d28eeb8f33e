/*
 * Each test builds a store screen with Robolectric, lets the server's data arrive with waitFor,
 * and reads rows by having the list's adapter make each row afresh rather than from what is laid
 * out. Clicks are checked through the activities the shadow application recorded as started, and
 * the detail test makes the app look installed through the shadow package manager. settle() runs
 * before a click so that the button's background state query has ended first.
 */
package com.melrelix.livesdk.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.modules.StoreTestBase;
import com.melrelix.livesdk.modules.app.table.AppLocalTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app store against the server stand-in: featured apps with banners, the charts, a category,
 * and an app's detail: download, install, open.
 */
public class AppStoreTest extends StoreTestBase {

    /**
     * Finds the fragment by its container id and returns its lv_list; a missing fragment or view
     * throws NullPointerException.
     */
    private ListView listOf(AppMainActivity activity, int fragmentId) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(R.id.lv_list);
    }

    @Test
    public void featuredTabShowsBannersAndTheServersApps() throws Exception {
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        final ListView list = listOf(activity, R.id.fragement_recm);
        // Waiting for Paint means the featured rows have been filled from the server.
        waitFor("featured apps", () -> rowTexts(list).contains("Paint"));
        // column 8 in the catalogue's order, three a row
        List<String> texts = rowTexts(list);
        assertTrue(texts.indexOf("Notes") < texts.indexOf("Chess"));
        assertTrue(texts.indexOf("Chess") < texts.indexOf("Music"));
        // The featured load also fills the banner cache with three banners.
        assertEquals(3, AppManager.getInstance(app).getBannerFromCache().size());

        // each banner opens its app: Racer and Chess in the head, Paint between the rows
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[] { R.id.banner_one, R.id.banner_two, R.id.banner_three, R.id.banner_four,
                    R.id.banner_view }) {
                if (row.findViewById(id) != null) {
                    row.findViewById(id).performClick();
                }
            }
        }
        List<String> opened = new ArrayList<String>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
            // the latest start comes first
            AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
            // Inserting at index 0 undoes the newest-first order, so the list ends in click order.
            opened.add(0, text(detail.getWindow().getDecorView(), R.id.title));
        }
        assertEquals(List.of("Racer", "Chess", "Paint"), opened);
    }

    @Test
    public void chartsShowTheGames() throws Exception {
        final AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        activity.findViewById(R.id.tab_rank).performClick();
        final View rank = activity.getSupportFragmentManager().findFragmentById(R.id.fragement_rank).getView();
        // The tab labels are checked at once; only the chart rows need waiting for.
        assertEquals("Games", text(rank, R.id.tv_column_top));
        assertEquals("Apps", text(rank, R.id.tv_column_new));
        waitFor("the game chart", () -> allRowTexts(rank).contains("Racer"));
        assertTrue(allRowTexts(rank).contains("Chess"));
    }

    @Test
    public void categoryListsItsApps() throws Exception {
        Intent intent = new Intent(app, AppCategoryActivity.class);
        intent.putExtra(AppCategoryActivity.KEY_ID, "200");
        intent.putExtra(AppCategoryActivity.KEY_NAME, "Games");
        AppCategoryActivity activity = Robolectric.buildActivity(AppCategoryActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        waitFor("the category's apps", () -> rowTexts(list).contains("Racer"));
        assertTrue(rowTexts(list).contains("Chess"));
        // Notes lies outside this category.
        assertTrue(!rowTexts(list).contains("Notes"));
    }

    @Test
    public void detailDownloadsInstallsAndOpensTheApp() throws Exception {
        // requestAppList returns synchronously here; the first app of column 4 must be Notes,
        // whose local id the query below takes as a1.
        App notes = AppManager.getInstance(app).requestAppList(4, 0).get(0);
        assertEquals("Notes", notes.getStrName());
        Intent intent = new Intent(app, AppDetailActivity.class);
        intent.putExtra("app", notes);
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        final View button = activity.findViewById(R.id.btn_download);
        final TextView label = (TextView) activity.findViewById(R.id.tv_download);
        // The label reads Download only once the app's state is known to be not downloaded.
        waitFor("the download label", () -> "Download".equals(label.getText().toString()));

        // Lets the state query end before the click, so the click acts on a settled button.
        settle();
        button.performClick();
        // The label turns to Install once the apk is on disk and recorded in the local app table.
        waitFor("the downloaded apk", () -> "Install".equals(label.getText().toString()));
        assertTrue(new File(notes.getStrAppPath()).length() > 0);
        Cursor c = app.getContentResolver().query(AppLocalTable.LOCAL_APP_URI, null, "appId=?", new String[] { "a1" }, null);
        assertEquals(1, c.getCount());
        c.close();

        // not installed: the apk goes to the installer
        button.performClick();
        // The installer intent is the latest started activity; its action and MIME type identify
        // it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // installed: the app is opened
        PackageInfo info = new PackageInfo();
        info.packageName = "org.standin.notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("org.standin.notes", "org.standin.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets the package manager resolve a launch intent for the
        // package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        button.performClick();
        // This third click now starts the app's launcher activity instead of the installer.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("org.standin.notes", open.getComponent().getPackageName());
    }

    @Test
    public void headerCountsTheDownloadedAppNotInstalled() throws Exception {
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        final ListView list = listOf(activity, R.id.fragement_recm);
        waitFor("featured apps", () -> rowTexts(list).contains("Clock"));
        final View badge = activity.findViewById(R.id.frame_not_install);
        // Hidden while no app is downloaded but not installed.
        assertEquals(View.GONE, badge.getVisibility());
        settle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int item : new int[] { R.id.item0, R.id.item1, R.id.item2 }) {
                View cell = row.findViewById(item);
                // Each row holds up to three cells; only the cell named Clock gets its download
                // button clicked.
                if (cell != null && "Clock".equals(text(cell, R.id.tv_name))) {
                    cell.findViewById(R.id.app_download).performClick();
                }
            }
        }
        // the header shows the download and then the count of apps to install, while the screen is open
        waitFor("the not-installed count", () -> badge.getVisibility() == View.VISIBLE);
        // Clock is the only download and is not installed, so the count reads 1.
        assertEquals("1", text(activity.findViewById(R.id.downloadView), R.id.text_not_install_counts));
    }
}
