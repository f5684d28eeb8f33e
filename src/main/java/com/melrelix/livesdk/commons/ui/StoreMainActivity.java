/*
 * Hosts the theme, wallpaper and font fragments in one container and switches between them with
 * three tab views, showing one fragment and hiding the others. When the activity is recreated, the
 * fragment manager already holds fragments tagged tab0 to tab2, and those are reused instead of
 * being added again. The intent's tab extra picks the first tab shown, falling back to themes.
 */
package com.melrelix.livesdk.commons.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.modules.font.FontFragment;
import com.melrelix.livesdk.modules.theme.ThemeFragment;
import com.melrelix.livesdk.modules.wallpaper.WallpaperFragment;

/**
 * The store of themes, wallpapers and fonts: one tab each, the tab in KEY_TAB shown first.
 */
public class StoreMainActivity extends BaseFragmentActivity {
    public static final String KEY_TAB = "tab";
    public static final int TAB_THEME = 0;
    public static final int TAB_WALLPAPER = 1;
    public static final int TAB_FONT = 2;

    /**
     * Indexed by the TAB_ constants, in the same order as tabs.
     */
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq_store_main_new);
        tabs = new TextView[] { (TextView) findViewById(R.id.tab_theme),
                (TextView) findViewById(R.id.tab_wallpaper), (TextView) findViewById(R.id.tab_font) };
        fragments[TAB_THEME] = new ThemeFragment();
        fragments[TAB_WALLPAPER] = new WallpaperFragment();
        fragments[TAB_FONT] = new FontFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Tags are KEY_TAB plus the index, for example tab1 for wallpapers. A restored
            // fragment replaces the fresh one, so the same tab is never added twice.
            Fragment restored = fm.findFragmentByTag(KEY_TAB + i);
            if (restored != null) {
                fragments[i] = restored;
            } else {
                ft.add(R.id.ll_content, fragments[i], KEY_TAB + i);
            }
        }
        // Adds all fragments in one transaction; selectTab then shows one and hides the rest.
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(getIntent().getIntExtra(KEY_TAB, TAB_THEME));
    }

    private void selectTab(int index) {
        // An index out of range, such as 5 from the intent, falls back to the theme tab.
        if (index < 0 || index >= fragments.length) {
            index = TAB_THEME;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            // Marks only the chosen tab view as selected.
            tabs[i].setSelected(i == index);
        }
        ft.commit();
    }
}
