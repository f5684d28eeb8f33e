/*
 * Builds the download tabs: a downloading tab with id 0 comes first, then one tab each for theme,
 * wallpaper, font and app whose enable flag in LivePreferences is true. getInitialTab fills the
 * list and maps the start tab requested by the intent onto the shortened list. updateTabIndicators
 * shows a tips badge per tab from DownloadPreferences flags, which the base class's onPageSelected
 * clears.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.preference.LivePreferences;
import com.melrelix.livesdk.modules.app.AppDownloadFragment;
import com.melrelix.livesdk.modules.font.FontDownloadFragment;
import com.melrelix.livesdk.modules.theme.ThemeDownloadFragment;
import com.melrelix.livesdk.modules.wallpaper.WallpaperDownloadFragment;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends AbsDownloadFragmentActivity {
    /**
     * TAB_IDS, ENABLE_KEYS and titleResIds are parallel arrays indexed 0 to 3, in the order theme,
     * wallpaper, font, app.
     */
    public final static int TAB_IDS[] = { 1, 2, 3, 4 };

    private final static String ENABLE_KEYS[] = {
            "theme_enable", "wallpaper_enable",
            "font_enable", "app_enable" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void updateTabIndicators() {
        // Starting at 1 skips the downloading tab at index 0. The index passed to the indicator is
        // the list position, not the tab id.
        for (int i = 1; i < tabs.size(); i++) {
            boolean showTips = false;
            TabInfo tabInfo = tabs.get(i);
            switch (tabInfo.getTabId()) {
                case 1:
                    showTips = DownloadPreferences.getInstance().getBooleanValue(
                            "show_theme_tips");
                    break;
                case 2:
                    showTips = DownloadPreferences.getInstance().getBooleanValue(
                            "show_wallpaper_tips");
                    break;
                case 3:
                    showTips = DownloadPreferences.getInstance().getBooleanValue(
                            "show_font_tips");
                    break;
                case 4:
                    showTips = DownloadPreferences.getInstance().getBooleanValue(
                            "show_app_tips");
                    break;
                default:
                    break;
            }
            pagerIndicator.setTipsVisible(i, showTips);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Holds each kind's enable flag by array index, so the shift loop below can count disabled
        // kinds.
        boolean[] enableState = new boolean[4];
        LivePreferences helper = LivePreferences.getInstance();

        tabs.add(new TabInfo(0, ResourceUtils.getFormattedStringRes(this,
                "download_fragment_downloading", false, ""),
                DownloadingFragment.class));

        String[] titleResIds = new String[] { "download_fragment_theme",
                "download_fragment_wallpaper", "download_fragment_font",
                "download_fragment_app" };

        // These instances only supply each fragment's class; TabInfo.getFragment later builds
        // fresh instances from that class.
        List<Fragment> fragmentClasses = new ArrayList<Fragment>();
        fragmentClasses.add(new ThemeDownloadFragment());
        fragmentClasses.add(new WallpaperDownloadFragment());
        fragmentClasses.add(new FontDownloadFragment());
        fragmentClasses.add(new AppDownloadFragment());

        int closeNum = 0;
        // Ends as the list position of the first disabled kind (i + 1, since the downloading tab
        // is at 0), or stays 10 when every kind is enabled. With theme off it becomes 1.
        int closePostioMin = 10; // a big number
        for (int i = 0; i < 4; i++) {
            enableState[i] = helper.getBooleanValue(ENABLE_KEYS[i]);
            if (enableState[i]) {
                tabs.add(new TabInfo(TAB_IDS[i], ResourceUtils
                        .getFormattedStringRes(this, titleResIds[i], new Object[] { "" }),
                        fragmentClasses.get(i).getClass()));
            } else {
                closeNum++;
                if (i < closePostioMin) {
                    closePostioMin = i + 1;
                }
            }
        }
        
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        String tabFrom = intent.getStringExtra("tab_from");
        // A missing "tab" extra means 0, the downloading tab.
        int result = getIntent().getIntExtra("tab", 0);
        // A requested tab at or past the first disabled one is shifted down by the number of
        // disabled tabs up to it. For example, with font off (min 3, closeNum 1), tab 4 becomes 3.
        if (closeNum > 0 && result >= closePostioMin) {
            int requested = result;
            // Subtracts one for each disabled kind at an index below the requested position. For
            // example, with theme off and tab 2 requested, i = 0 is disabled, so the result
            // becomes 1.
            for (int i = 0; i < requested && i < 4; i++) {
                if (!enableState[i]) {
                    result--;
                }
            }
        }
        // This case overrides the shifted value with 4, whichever kinds are enabled.
        if (!TextUtils.isEmpty(from) && from.equals("store_entry")) {
            if (!TextUtils.isEmpty(tabFrom) && tabFrom.equals("extra_not_install")) {
                result = 4;
            }
        }
        return result;
    }

}
