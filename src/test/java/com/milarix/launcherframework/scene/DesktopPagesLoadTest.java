package com.milarix.launcherframework.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.android.launcher.sdk10.LauncherContract;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import device.Device;

/**
 * A desktop with icons on two pages: the page that is not shown first gets its icons a little
 * later than the loader ends, and the empty pages the load leaves are taken away only after that;
 * the last page stays even when empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopPagesLoadTest {

    @After
    public void endDevice() {
        Device.end();
    }

    private static void install(Device device, String pkg, String cls) {
        ShadowPackageManager pm = shadowOf(device.application().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        pm.addActivityIfNotPresent(component).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The title of the page's only app icon (the default desktop's Other folder aside). */
    private static String titleOnlyIconOf(LFWorkspace workspace, int page) {
        LFCellLayout cells = (LFCellLayout) workspace.getPageAt(page);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < cells.getContainer().getChildrenCount(); i++) {
            UINode cell = cells.getContainer().getChildAt(i);
            if (cell instanceof LauncherItemView && ((LauncherItemView) cell).getItemInfo() instanceof ShortcutItemInfo) {
                titles.add(String.valueOf(((ShortcutItemInfo) ((LauncherItemView) cell).getItemInfo()).title));
            }
        }
        assertEquals(titles.toString(), 1, titles.size());
        return titles.get(0);
    }

    @Test
    public void iconsOnTheOtherPageKeepTheirPage() {
        Device device = new Device();
        // the default desktop puts Settings on page 0; the home page (default_screen) is page 1
        install(device, "com.android.settings", "com.android.settings.Settings");
        install(device, "lf.test.mail", "lf.test.mail.MailActivity");
        ContentValues mail = new ContentValues();
        mail.put("title", "Mail");
        mail.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("lf.test.mail", "lf.test.mail.MailActivity")).toUri(0));
        mail.put("container", -100);
        mail.put("screen", 1);
        mail.put("cellX", 0);
        mail.put("cellY", 0);
        mail.put("spanX", 1);
        mail.put("spanY", 1);
        mail.put("itemType", 0);
        device.application().getContentResolver().insert(LauncherContract.FavoritesContract.notifyUri, mail);

        // the new-feature note was seen: it does not come over (and pause) the first load
        LauncherConfig.setShowNewFeature(device.application(), false);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(60);

        LFWorkspace workspace = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getWorkspace();
        assertEquals(2, workspace.getPageCount());
        assertEquals("com.android.settings.Settings", titleOnlyIconOf(workspace, 0));
        assertEquals("Mail", titleOnlyIconOf(workspace, 1));
        Cursor c = device.application().getContentResolver().query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "screen" }, "title = ?", new String[] { "Mail" }, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void aDesktopWithNoIconKeepsOnePage() {
        Device device = new Device();
        // the new-feature note was seen: it does not come over (and pause) the first load
        LauncherConfig.setShowNewFeature(device.application(), false);
        device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("lf.launcher"));
        device.frames(60);

        LFWorkspace workspace = ((LauncherScene) UIStage.getInstance().getRunningScene()).getHomeScreen2().getWorkspace();
        assertEquals(1, workspace.getPageCount());
        assertEquals(0, workspace.getCurrentPage());
    }
}
