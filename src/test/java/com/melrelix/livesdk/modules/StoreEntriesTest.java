package com.melrelix.livesdk.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;

import org.junit.Test;

/**
 * The launcher's ways into the stores (the dock, desktop, all apps and folders open the app store;
 * the theme and wallpaper tabs of the config centre open their stores).
 */
public class StoreEntriesTest extends StoreTestBase {

    @Test
    public void gotoStoreOpensTheAskedStore() {
        NQSDKLiveAdapter.gotoStore(app, 0, 0);
        Intent apps = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melrelix.livesdk.modules.app.AppMainActivity", apps.getComponent().getClassName());

        NQSDKLiveAdapter.gotoStore(app, 1, 2);
        Intent themes = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreMainActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals(StoreMainActivity.TAB_THEME, themes.getIntExtra(StoreMainActivity.KEY_TAB, -1));

        NQSDKLiveAdapter.gotoStore(app, 2, 2);
        Intent wallpapers = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreMainActivity.TAB_WALLPAPER, wallpapers.getIntExtra(StoreMainActivity.KEY_TAB, -1));
    }
}
