/*
 * Holds the shared state of one ad page as public fields: the WebView, loading area, ad id and
 * URLs, click tracker and icon. AdViewLauncher fills these fields, and AdWebViewClient and
 * RetryClickListener read them. openStore sends a store link to the installed Play Store app and
 * then closes the page, or loads it into the page's WebView when the app is absent. Market links
 * are also recorded as clicks. close stops the WebView and finishes the activity.
 */
package com.melronia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.db.AdDatabaseHelper;
import com.melronia.util.AppUtil;
import com.melronia.util.DealUtil;

public final class AdDetailPage {
	public WebView webView;
	public String adId;
	public String url;
	public String recordUrl;
	public AdDatabaseHelper tracker;
	public Bitmap image;
	public LinearLayout loadingContainer;
	public Activity activity;
	public Intent intent;

	public AdDetailPage(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	static public int dpToPx(Context c, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
		// plus 0.5 gives 38 px.
		return (int) (c.getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	public final TextView createTitleView() {
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		textView.setLayoutParams(layoutParams);
		textView.setText("Play Store");
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20.0F);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * With isMarketUrl false, the intent carries no data, so the store app opens its default
	 * screen, or the WebView loads the bare Play site.
	 */
	public final void openStore(String url, boolean isMarketUrl) {
		try {
			if (AppUtil.isPackageInstalled(activity,
					"com.android.vending")) {
				Intent intent = null;
				if (isMarketUrl) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
				} else {
					intent = new Intent();
				}
				String tag = "AdYeahMonMainUI:openGpClient() Launcher google play client,track_url="
						+ this.url;
				// Pins one activity of the store package; if it is not present, startActivity
				// throws and the catch below logs it.
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				activity.startActivity(intent);
				// The page closes only after the store app is launched; the browser branch keeps
				// it open.
				close();
			} else {
				String tag = "AdYeahMonMainUI:openGpClient() No google play client,open with browser,track_url="
						+ this.url;
				String tempUrl = "https://play.google.com";
				if (isMarketUrl) {
					if (!AppUtil.isEmpty(url)) {
						StringBuffer sb = new StringBuffer(
								"https://play.google.com/store/apps/details?");
						int index = url.indexOf("id=");
						if (index != -1) {
							tempUrl = sb.append(url.substring(index)).toString();
						} else {
							tempUrl = url;
						}
					} else {
						// An empty or null url is passed on as is.
						tempUrl = url;
					}
				}
				// Needs webView and loadingContainer to be set, which show does.
				webView.loadUrl(tempUrl);
				loadingContainer.setVisibility(View.GONE);
			}
			// Runs in both branches after the store app starts or the page loads, so the click is
			// recorded even when close has already finished the activity.
			if (isMarketUrl) {
				new AdDatabaseHelper(activity).recordAdClick(
						adId, url);
				String tag2 = "AdYeahMonMainUI:dealOKData() marketUrl is :" + url;
				// The callback ignores the result.
				DealUtil.dealData(recordUrl, new DealCallback(this));
			}
		} catch (Exception exception) {
			Log.e("AdDetailPage", "openStore failed, url=" + url, exception);
		}
	}

	public final void close() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearView();
		}
		webView = null;
		if (activity != null) {
			// This is the last step; adId and the URLs are not reset.
			activity.finish();
		}
	}

}
