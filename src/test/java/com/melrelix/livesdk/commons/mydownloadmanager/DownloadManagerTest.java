/*
 * Drives the download manager through ThemeManager and AppManager against the server, polling with
 * waitFor, which idles the main looper between checks so that posted callbacks run. The theme test
 * downloads the first theme of column 0, opens the download screen on tab 1, then deletes the
 * theme from its preview screen. The app test pauses and resumes an app download and checks that
 * it ends in the local app table.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadThemePreviewActivity;
import com.melrelix.livesdk.modules.StoreTestBase;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.app.table.AppLocalTable;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeListStoreListener;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.melrelix.livesdk.modules.theme.ThemeModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The download manager: a downloaded theme shows in its tab beside the built-in one, and its
 * preview deletes it.
 */
public class DownloadManagerTest extends StoreTestBase {

    @Test
    public void downloadedThemeIsListedAndItsPreviewDeletesIt() throws Exception {
        // A one-element array lets the anonymous listener hand the theme back, since it may only
        // capture effectively final locals; it stays null on no network or an error, and waitFor
        // then fails after 30 seconds.
        final Theme[] classic = new Theme[1];
        ThemeManager.getInstance(app).getThemeList(0, 0, new ThemeListStoreListener() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onErr() {
            }

            @Override
            public void onGetThemeListSucc(int column, int offset, List<Theme> themes) {
                classic[0] = themes.get(0);
            }
        });
        waitFor("the themes", () -> classic[0] != null);
        ThemeManager.getInstance(app).downloadTheme(classic[0]);
        // The check uses the fixed id t1, so it holds only while the server's first theme of
        // column 0 carries that id.
        waitFor("the download", () -> DownloadManager.getInstance(app).isDownloaded("t1"));

        // the theme module's start turns its store (and its tab) on
        new ThemeModule().init();
        Intent intent = new Intent(app, DownloadActivity.class);
        intent.putExtra("tab", 1);
        final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        waitFor("the downloaded themes", () -> {
            GridView g = (GridView) activity.findViewById(R.id.localThemeGridView);
            // A count of 2 is the built-in theme plus the download; the null checks cover the grid
            // or its adapter not being ready yet.
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 2;
        });
        GridView grid = (GridView) activity.findViewById(R.id.localThemeGridView);
        // A fresh row for position 1 is made with no convertView, and its texts must include the
        // theme's name.
        List<String> texts = texts(grid.getAdapter().getView(1, null, grid));
        assertTrue(texts.contains("Classic"));

        Intent preview = new Intent(app, DownloadThemePreviewActivity.class);
        preview.putExtra("preview_object", classic[0]);
        DownloadThemePreviewActivity screen = Robolectric.buildActivity(DownloadThemePreviewActivity.class, preview)
                .setup().get();
        // Delete opens a confirmation dialog, and only its ok button removes the theme; the file,
        // record and finishing checks follow at once, with no waitFor.
        screen.findViewById(R.id.button_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        dialog.performClick();
        assertFalse(new File(classic[0].getStrThemePath()).exists());
        assertFalse(DownloadManager.getInstance(app).isDownloaded("t1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pausedAndResumedAppDownloadIsKept() throws Exception {
        final App notes = AppManager.getInstance(app).requestAppList(4, 0).get(0);
        final DownloadManager manager = DownloadManager.getInstance(app);
        final long id = AppManager.getInstance(app).downloadApp(notes);
        manager.pauseDownload(id);
        // The status is polled because the pause takes effect asynchronously.
        waitFor("the paused download", () -> manager.getInfo(id).status == DownloadManager.STATUS_PAUSED);

        manager.resumeDownload(id);
        waitFor("the download", () -> manager.isDownloaded(notes.getStrId()));
        waitFor("the kept app", () -> {
            Cursor c = app.getContentResolver().query(AppLocalTable.LOCAL_APP_URI, null, "appId=?",
                    new String[] { notes.getStrId() }, null);
            try {
                // Exactly one row: the resumed download must not leave a second record for the
                // app.
                return c.getCount() == 1;
            } finally {
                c.close();
            }
        });
    }
}
