/*
 * Drives the font store against the local server. The font tab shows the featured column, and
 * after a click the hot column is loaded. A font's detail screen downloads the font and then
 * applies it. Lists arrive asynchronously, so each test hands a condition to waitFor from
 * StoreTestBase and reads results only after it. Applying is checked through FontManager's current
 * font, the default typeface and the recorded change-font broadcast.
 */
package com.melrelix.livesdk.modules.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.commons.ui.TypefaceManager;
import com.melrelix.livesdk.modules.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The font store against the server stand-in: the featured and hot lists, a font's download, and
 * using it.
 */
public class FontStoreTest extends StoreTestBase {

    @Test
    public void storeShowsFeaturedAndHotFonts() throws Exception {
        Intent intent = new Intent(app, StoreMainActivity.class);
        // KEY_TAB set to TAB_FONT opens the store on the font tab. The loop then takes the view of
        // the FontFragment among the attached fragments, and view stays null if there is none.
        intent.putExtra(StoreMainActivity.KEY_TAB, StoreMainActivity.TAB_FONT);
        StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        View view = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FontFragment) {
                view = f.getView();
            }
        }
        final View content = view;
        // The header tv_column_top reads Featured and tv_column_new reads Top.
        assertEquals("Featured", text(content, R.id.tv_column_top));
        assertEquals("Top", text(content, R.id.tv_column_new));
        // featured (column 0): all three; hot (column 1): Typewriter and Ledger
        waitFor("the featured fonts", () -> allRowTexts(content).contains("Slanted"));
        assertTrue(allRowTexts(content).contains("Ledger"));
        // Clicking the second header loads column 1, the hot list. The test reads that list from
        // FontManager's cache instead of from the screen.
        content.findViewById(R.id.tv_column_new).performClick();
        waitFor("the hot fonts", () -> FontManager.getInstance(app).getFontListFromCache(1).size() == 2);
        assertEquals("Typewriter", FontManager.getInstance(app).getFontListFromCache(1).get(0).getStrName());
    }

    @Test
    public void detailDownloadsAndAppliesTheFont() throws Exception {
        // A one-element array lets the anonymous listener hand back the list, since a captured
        // local must be effectively final.
        final java.util.List<NqFont>[] fonts = new java.util.List[1];
        FontManager.getInstance(app).getHotFontList(new FontListStoreListener() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onErr() {
            }

            @Override
            public void onGetFontListSucc(int column, java.util.List<NqFont> list) {
                fonts[0] = list;
            }
        });
        waitFor("the hot fonts", () -> fonts[0] != null);
        // Index 0 of the hot list is Typewriter, as the previous test also expects.
        NqFont typewriter = fonts[0].get(0);

        Intent intent = new Intent(app, FontDetailActivity.class);
        intent.putExtra("Font", typewriter);
        FontDetailActivity activity = Robolectric.buildActivity(FontDetailActivity.class, intent).setup().get();
        assertEquals("Fonts", text(activity.getWindow().getDecorView(), R.id.title));
        final TextView label = (TextView) activity.findViewById(R.id.tv_download);
        // settle runs before the click, and then the label is waited on until it reads Apply.
        settle();
        activity.findViewById(R.id.btn_download).performClick();
        waitFor("the downloaded font", () -> "Apply".equals(label.getText().toString()));

        // The same button, now labelled Apply, applies the downloaded font; the checks follow the
        // click with no wait.
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals(typewriter.getStrFontPath(), FontManager.getInstance(app).getCurrentFontPath());
        assertTrue(FontManager.getInstance(app).isCurrentFont(typewriter));
        assertTrue(TypefaceManager.hasDefaultTypeface());
        // the launcher is told (ChangeFontReceiver reads the path back)
        boolean told = false;
        // told ORs over every recorded broadcast, so a single change-font intent anywhere in the
        // list is enough.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= FontManager.ACTION_CHANGE_FONT.equals(i.getAction());
        }
        assertTrue(told);
    }
}
