/*
 * Drives SdkActivity, the ad landing page, by calling its WebView client by hand. Each test
 * inserts ad ad7 into the ad database and opens the page for it. It then checks the WebView, the
 * started intents and the ad's row in the addata table. Views are found by position: the WebView
 * is the third child and the loading view the second child of the content's first child. A change
 * in the layout's child order therefore breaks these lookups.
 */
package com.melronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melronia.db.AdDatabaseHelper;
import com.melronia.entity.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad landing page: it opens the ad's page in its WebView (the loading view gives way once the
 * page has loaded) and counts the ad as shown; a market link that the page follows goes on to the
 * Play Store (or, without one, to its web page) and is recorded as the ad's click. Offline, it
 * offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkActivityTest {

    /**
     * The ad page URL passed to the activity; the tests only compare it with the last URL the
     * WebView was asked to load.
     */
    private static final String AD_PAGE = "http://127.0.0.1:1/ad/7";
    private static final String MARKET = "market://details?id=org.standin.game";

    private SdkActivity open() {
        // Each call inserts the same ad, then builds the activity with ad7 and the page URL as the
        // adID and url extras.
        AdInfo ad = new AdInfo();
        ad.setAdId("ad7");
        ad.setPackageName("org.standin.game");
        ad.setTitle("A game");
        new AdDatabaseHelper(RuntimeEnvironment.getApplication()).insertAd(ad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkActivity.class)
                .putExtra("adID", "ad7").putExtra("url", AD_PAGE);
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    private static WebView webViewOf(SdkActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 2 of the root is the WebView; its parent's child 1 is the loading view used in the
        // other tests.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
    }

    private static String[] adRow() {
        // Reads state, click_count and market_url of ad7 as strings, so the counts are compared
        // with 1 as text.
        Cursor c = new AdDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select state, click_count, market_url from addata where ad_id=?",
                        new String[] {"ad7"});
        try {
            c.moveToFirst();
            return new String[] {c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            c.close();
        }
    }

    @Test
    public void aMarketLinkOnTheAdPageGoesToThePlayStoreAndIsRecorded() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // With com.android.vending installed, the market link is expected to start an activity in
        // that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        SdkActivity activity = open();
        WebView web = webViewOf(activity);
        assertEquals(AD_PAGE, shadowOf(web).getLastLoadedUrl());
        // Finishing the page load by hand must hide the loading view, child 1 of the WebView's
        // parent.
        shadowOf(web).getWebViewClient().onPageFinished(web, AD_PAGE);
        assertEquals(View.GONE, ((ViewGroup) web.getParent()).getChildAt(1).getVisibility());

        // Following the market link starts the store, finishes the activity and records the click.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MARKET);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MARKET, started.getDataString());
        assertEquals("com.android.vending", started.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
        String[] row = adRow();
        // Worked: after one followed link, the row reads state 1, click_count 1, and the market
        // URL itself.
        assertEquals("1", row[0]);
        assertEquals("1", row[1]);
        assertEquals(MARKET, row[2]);
    }

    @Test
    public void withoutThePlayStoreAPlayLinkOpensItsWebPageInTheLandingPage() {
        SdkActivity activity = open();
        WebView web = webViewOf(activity);

        // With no store package installed, the web link for the same game loads in the WebView and
        // no activity starts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://play.google.com/store/apps/details?id=org.standin.game");

        assertEquals("https://play.google.com/store/apps/details?id=org.standin.game",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // market_url holds the market form of the link even though the web URL was followed.
        assertEquals(MARKET, adRow()[2]);
    }

    @Test
    public void offlineTheLandingPageOffersARetryThatLoadsOnceTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is cleared before the activity is built so it opens offline; online
        // is kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        SdkActivity activity = open();
        ViewGroup loading = (ViewGroup) ((ViewGroup) webViewOf(activity).getParent()).getChildAt(1);
        // Offline, the loading view's first child is a group holding the message first and the
        // retry button second.
        ViewGroup offline = (ViewGroup) loading.getChildAt(0);
        assertEquals("Check your network connection and try again.",
                ((TextView) offline.getChildAt(0)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The network is restored before retry is clicked.
        offline.getChildAt(1).performClick();

        // After retry, the loading view shows a progress bar again, the WebView reloads exactly
        // once, and a toast appears.
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);
        assertEquals(1, shadowOf(webViewOf(activity)).getReloadInvocations());
        assertEquals("Retrieving data, please wait. . .", ShadowToast.getTextOfLatestToast());
    }
}
