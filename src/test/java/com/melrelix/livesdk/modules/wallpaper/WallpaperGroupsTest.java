package com.melrelix.livesdk.modules.wallpaper;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.modules.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The wallpaper store against the server stand-in: its groups, newest first. Pending: the list
 * shows groups of 2 to 10 wallpapers (WallpaperFragment.TYPE_VISABLE) and the stand-in's
 * catalogue has a group of one (Winter).
 */
public class WallpaperGroupsTest extends StoreTestBase {

    @Test
    public void storeShowsTheGroupsNewestFirst() throws Exception {
        Intent intent = new Intent(app, StoreMainActivity.class);
        intent.putExtra(StoreMainActivity.KEY_TAB, StoreMainActivity.TAB_WALLPAPER);
        StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        View view = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperFragment) {
                view = f.getView();
            }
        }
        final View content = view;
        waitFor("the wallpaper groups", () -> allRowTexts(content).contains("Winter"));
        List<String> texts = allRowTexts(content);
        assertTrue(texts.indexOf("Spring") < texts.indexOf("Winter"));
    }
}
