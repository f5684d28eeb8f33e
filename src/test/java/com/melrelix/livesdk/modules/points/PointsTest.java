/*
 * Exercises the points feature through PointsManager and its screens against the local server. The
 * first test buys a theme with points once, and checks that a second theme is refused when the
 * balance is too low. The second test earns a reward by installing an app listed for points.
 * balance, consume and findTheme each wrap a listener call: the answer is stored in a one-element
 * array, and waitFor is given the condition that it is set. The first test's figures are taken
 * relative to the balance read at its start.
 */
package com.melrelix.livesdk.modules.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.modules.StoreTestBase;
import com.melrelix.livesdk.modules.points.model.ConsumePointsResp;
import com.melrelix.livesdk.modules.points.model.PointsInfo;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The points centre against the server stand-in: the balance, the apps that give points, and the
 * themes bought with them.
 */
public class PointsTest extends StoreTestBase {

    /**
     * Returns totalPoints from PointsManager's answer. onErr stores nothing, so on an error
     * info[0] stays null and the wait condition is never met.
     */
    private int balance() throws Exception {
        final PointsInfo[] info = new PointsInfo[1];
        PointsManager.getInstance(app).getPoints(new GetPointsListener() {
            @Override
            public void onGetPointsSucc(PointsInfo i) {
                info[0] = i;
            }

            @Override
            public void onErr() {
            }
        });
        waitFor("the balance", () -> info[0] != null);
        return info[0].totalPoints;
    }

    /**
     * Spends points on the item of the given id and returns the server's response; as in balance,
     * an error leaves the array empty.
     */
    private ConsumePointsResp consume(String id) throws Exception {
        final ConsumePointsResp[] resp = new ConsumePointsResp[1];
        PointsManager.getInstance(app).consumePoints(id, new ConsumePointsListener() {
            @Override
            public void onComsumeSucc(ConsumePointsResp r) {
                resp[0] = r;
            }

            @Override
            public void onErr() {
            }
        });
        waitFor("the purchase", () -> resp[0] != null);
        return resp[0];
    }

    @Test
    public void pointsThemeIsBoughtOnceAndNotWithoutEnoughPoints() throws Exception {
        int before = balance();
        // Night costs 50: the detail's button buys it, then downloads it
        Theme night = findTheme("t2");
        Intent intent = new Intent(app, ThemeDetailActivity.class);
        intent.putExtra("theme", night);
        ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        final TextView label = (TextView) activity.findViewById(R.id.tv_download);
        settle();
        // One click both buys and downloads, and the label reading Apply shows that both happened.
        activity.findViewById(R.id.btn_download).performClick();
        waitFor("the bought theme", () -> "Apply".equals(label.getText().toString()));
        // Worked: from a starting balance of 120, the server then reports 70, and the saved
        // user_points preference also holds 70.
        assertEquals(before - 50, balance());
        assertEquals(before - 50, PointsPreference.getInstance().getIntValue("user_points"));

        // bought before: nothing more is taken
        ConsumePointsResp again = consume("t2");
        // A second purchase of t2 answers respCode 1 and leaves the total at before minus 50, so a
        // bought theme is not charged twice.
        assertEquals(1, again.respCode);
        assertEquals(before - 50, again.pointInfo.totalPoints);

        // Ocean costs 200, more than is left: the points dialog, no download
        Theme ocean = findTheme("t3");
        intent = new Intent(app, ThemeDetailActivity.class);
        intent.putExtra("theme", ocean);
        activity = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
        settle();
        activity.findViewById(R.id.btn_download).performClick();
        waitFor("the points dialog", () -> ShadowDialog.getLatestDialog() instanceof PointAppDialog);
        // No download record exists for t3, and the balance is unchanged.
        assertNull(DownloadManager.getInstance(app).getInfoByResId("t3"));
        assertEquals(before - 50, balance());

        // the spend list shows the theme bought
        ConsumeListActivity spent = Robolectric.buildActivity(ConsumeListActivity.class).setup().get();
        assertTrue(rowTexts((ListView) spent.findViewById(R.id.consume_list)).contains("Night"));
    }

    @Test
    public void openingAPointsAppEarnsItsReward() throws Exception {
        int before = balance();
        PointAppListActivity list = Robolectric.buildActivity(PointAppListActivity.class).setup().get();
        assertEquals("Apps for points", text(list.getWindow().getDecorView(), R.id.title));
        final ListView apps = (ListView) list.findViewById(R.id.lv_list);
        waitFor("the points apps", () -> rowTexts(apps).contains("Racer"));
        assertTrue(rowTexts(apps).contains("Open it to get 30 points"));

        // Racer's button flags it; once installed, the points centre asks for its reward
        int racer = -1;
        // Finds the adapter position of the row whose texts contain Racer; racer keeps its initial
        // -1 if none does.
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (texts(apps.getAdapter().getView(i, null, apps)).contains("Racer")) {
                racer = i;
            }
        }
        // A fresh row view is built from the adapter so that its download button can be clicked
        // directly.
        android.view.View row = apps.getAdapter().getView(racer, null, apps);
        settle();
        row.findViewById(R.id.app_download).performClick();
        // The click leaves a pending points history entry before the app is installed.
        assertTrue(PointsManager.getInstance(app).haveGetPointsHistory());
        PackageInfo info = new PackageInfo();
        // The installed package name is the one the points centre must notice in order to grant
        // Racer's reward.
        info.packageName = "org.standin.racer";
        shadowOf(app.getPackageManager()).installPackage(info);

        PointsCenterActivity centre = Robolectric.buildActivity(PointsCenterActivity.class).setup().get();
        final TextView points = (TextView) centre.findViewById(R.id.tv_current_point);
        // Worked: starting from 100 points, the label must read My points: 130 after Racer's
        // 30-point reward.
        final String expected = "My points: " + (before + 30);
        waitFor("the reward", () -> expected.equals(points.getText().toString()));
        // Once the reward is granted, the pending history is cleared.
        assertTrue(!PointsManager.getInstance(app).haveGetPointsHistory());
    }

    /**
     * Works like ThemeStoreTest.findTheme but goes through PointsManager's getThemeList for column
     * 0; if several themes match, the last one wins.
     */
    private static Theme findTheme(String id) throws Exception {
        final Theme[] found = new Theme[1];
        PointsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getThemeList(0,
                new com.melrelix.livesdk.modules.theme.ThemeListStoreListener() {
                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onErr() {
                    }

                    @Override
                    public void onGetThemeListSucc(int column, int offset, java.util.List<Theme> themes) {
                        for (Theme t : themes) {
                            if (t.getStrId().equals(id)) {
                                found[0] = t;
                            }
                        }
                    }
                });
        waitFor("the points themes", () -> found[0] != null);
        return found[0];
    }
}
