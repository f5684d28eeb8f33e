/*
 * Checks the theme store against the local server. The theme fragment lists the server's themes in
 * order, and a theme's detail screen downloads a non-empty file and then applies it. Applying is
 * seen through the recorded change-theme broadcast and ThemeManager's current theme id. findTheme
 * is package-visible and fetches column 0 at offset 0 through a listener, with the wait condition
 * being that the id has shown up.
 */
package com.melrelix.livesdk.modules.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.modules.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

/**
 * The theme store against the server stand-in: its list, a theme's detail, download and apply.
 */
public class ThemeStoreTest extends StoreTestBase {

    @Test
    public void storeListsTheServersThemes() throws Exception {
        // No tab extra is given, yet the test expects a ThemeFragment among the attached
        // fragments; the loop keeps the last one found.
        final StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        View view = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeFragment) {
                view = f.getView();
            }
        }
        final View content = view;
        // Waits for Ocean, then requires Classic to come before Night in the row texts.
        waitFor("the themes", () -> allRowTexts(content).contains("Ocean"));
        List<String> texts = allRowTexts(content);
        assertTrue(texts.contains("Classic"));
        assertTrue(texts.indexOf("Classic") < texts.indexOf("Night"));
    }

    @Test
    public void detailDownloadsAndAppliesTheTheme() throws Exception {
        final Theme classic = findTheme("t1");
        Intent intent = new Intent(app, ThemeDetailActivity.class);
        intent.putExtra("theme", classic);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        final TextView label = (TextView) activity.findViewById(R.id.tv_download);
        settle();
        activity.findViewById(R.id.btn_download).performClick();
        waitFor("the downloaded theme", () -> "Apply".equals(label.getText().toString()));
        // A positive file length shows that the download wrote data to the theme's path.
        assertTrue(new File(classic.getStrThemePath()).length() > 0);

        // The second click, on the same button now labelled Apply, applies the theme.
        activity.findViewById(R.id.btn_download).performClick();
        // no scene of the launcher runs here: the change-theme broadcast carries the theme
        Intent applied = null;
        // Keeps the last change-theme broadcast, so with several the latest one is checked;
        // applied stays null if none was sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.lqlauncher.changetheme".equals(i.getAction())) {
                applied = i;
            }
        }
        assertEquals(classic.getStrThemePath(), applied.getStringExtra("theme_path"));
        assertEquals("t1", ThemeManager.getInstance(app).getCurrentThemeID());
    }

    /** The theme of that id as the store lists it (column 0). */
    static Theme findTheme(String id) throws Exception {
        // Only the first page of column 0 is searched; for an id not in it, found[0] stays null
        // and the wait condition is never met.
        final Theme[] found = new Theme[1];
        ThemeManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getThemeList(0, 0,
                new ThemeListStoreListener() {
                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onErr() {
                    }

                    @Override
                    public void onGetThemeListSucc(int column, int offset, List<Theme> themes) {
                        for (Theme t : themes) {
                            if (t.getStrId().equals(id)) {
                                found[0] = t;
                            }
                        }
                    }
                });
        waitFor("the theme list", () -> found[0] != null);
        return found[0];
    }
}
