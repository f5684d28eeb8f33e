/*
 * Builds in code the full-screen page that an ad activity shows: a grey title bar with an icon, a
 * white loading area, and a WebView that loads the ad's URL. show copies adID, url and recordUrl
 * from the launching intent into a fresh AdDetailPage, which then holds the state that
 * AdWebViewClient and RetryClickListener share. The loading area holds a progress bar when the
 * network is up and a retry panel otherwise, and the retry listener swaps between them later.
 * handleKeyDown routes the back key to AdDetailPage.close; before show runs, page is null and the
 * key is reported unhandled.
 */
package com.melronia.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.melronia.db.AdDatabaseHelper;
import com.melronia.ui.AdDetailPage;
import com.melronia.ui.AdWebViewClient;
import com.melronia.ui.RetryClickListener;
import com.melronia.util.AppUtil;

public class AdViewLauncher {
	/**
	 * Replaced by a new page on each show call and set nowhere else.
	 */
	private AdDetailPage page;

	public void show(Activity activity, Intent intent) {
		page = new AdDetailPage(activity, intent);
		LinearLayout mainLayout;
		LinearLayout topLayout;
		LinearLayout rightLinearLayout;
		TextView tvTitle;
		ImageView ivImage;
		ProgressBar progressbar;
		TextView tvRefresh;
		Button btnRefresh;
		LinearLayout detailLayout;
		LinearLayout refreshLayout;
		LinearLayout.LayoutParams mainLayoutParams;
		LinearLayout.LayoutParams topLayoutParams;
		LinearLayout.LayoutParams rightLayoutParams;
		LinearLayout.LayoutParams detailLayoutParam;
		LinearLayout.LayoutParams ivLayoutParams;
		LinearLayout.LayoutParams progressbarParams;
		LinearLayout.LayoutParams refreshLayoutParams;
		LinearLayout.LayoutParams buttonLayoutParams;
		// With a null intent, adId, url and recordUrl stay null, so no URL is loaded below and
		// incrementAdState receives a null id.
		if (page.intent != null) {
			page.adId = page.intent.getStringExtra("adID");
			page.url = page.intent.getStringExtra("url");
			page.recordUrl = page.intent.getStringExtra("recordUrl");
		}
		page.tracker = new AdDatabaseHelper(page.activity);
		// The icon comes from the class loader's resources, not from Android resources; the
		// finally block closes the stream whether or not decoding throws, and close failures are
		// ignored.
		InputStream imageStream = page.getClass().getClassLoader()
				.getResourceAsStream("search_main.png");
		try {
			page.image = BitmapFactory.decodeStream(imageStream);
		} finally {
			if (imageStream != null) {
				try {
					imageStream.close();
				} catch (IOException e) {
				}
			}
		}

		mainLayout = new LinearLayout(page.activity);
		mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout = new LinearLayout(page.activity);
		topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AdDetailPage.dpToPx(page.activity, 50.0F));
		topLayout.setLayoutParams(topLayoutParams);
		topLayout.setBackgroundColor(Color.parseColor("#696969"));
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle = page.createTitleView();

		rightLinearLayout = new LinearLayout(page.activity);
		rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AdDetailPage.dpToPx(page.activity, 30.0F));
		rightLinearLayout.setLayoutParams(rightLayoutParams);
		ivImage = new ImageView(page.activity);
		ivLayoutParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(page.activity, 25.0F), LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are raw pixels, unlike the sizes, which are converted from dp.
		ivLayoutParams.setMargins(0, 0, 10, 0);
		ivImage.setLayoutParams(ivLayoutParams);
		ivImage.setImageBitmap(page.image);
		rightLinearLayout.addView(ivImage);
		rightLinearLayout.setGravity(Gravity.RIGHT);
		topLayout.addView(tvTitle);
		topLayout.addView(rightLinearLayout);
		detailLayout = new LinearLayout(page.activity);
		detailLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		detailLayout.setLayoutParams(detailLayoutParam);
		detailLayout.setBackgroundColor(Color.WHITE);
		detailLayout.setGravity(Gravity.CENTER);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		progressbar = new ProgressBar(page.activity, null,
				android.R.attr.progressBarStyleLarge);
		progressbarParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(page.activity, 30.0F),
				AdDetailPage.dpToPx(page.activity, 30.0F));
		progressbar.setLayoutParams(progressbarParams);
		refreshLayout = new LinearLayout(page.activity);
		refreshLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		refreshLayoutParams.setMargins(20, 0, 20, 0);
		refreshLayout.setLayoutParams(refreshLayoutParams);
		refreshLayout.setBackgroundColor(Color.WHITE);
		refreshLayout.setGravity(Gravity.CENTER);
		refreshLayout.setOrientation(LinearLayout.VERTICAL);
		// Reuses the title factory, so the view starts with white text and the store label; the
		// next two lines replace both so it reads on the white panel.
		tvRefresh = page.createTitleView();
		tvRefresh.setText("Check your network connection and try again.");
		tvRefresh.setTextColor(Color.parseColor("#696969"));
		btnRefresh = new Button(page.activity);
		buttonLayoutParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(page.activity, 70.0F),
				AdDetailPage.dpToPx(page.activity, 50.0F));
		buttonLayoutParams.setMargins(0, 10, 0, 0);
		btnRefresh.setLayoutParams(buttonLayoutParams);
		btnRefresh.setTextSize(15.0F);
		btnRefresh.setText("Retry");
		refreshLayout.addView(tvRefresh);
		refreshLayout.addView(btnRefresh);
		// The listener gets the same loading area, spinner and panel so it can swap the loading
		// area's contents on each click.
		btnRefresh.setOnClickListener(new RetryClickListener(page, detailLayout,
				progressbar, refreshLayout));
		// The network is checked once here; a later change is only reflected when Retry is tapped.
		if (AppUtil.isNetworkAvailable(page.activity)) {
			detailLayout.addView(progressbar);
		} else {
			detailLayout.addView(refreshLayout);
		}
		// Stored on the page so onPageFinished and openStore can hide it once content shows.
		page.loadingContainer = detailLayout;
		// page was created earlier in this call, so webView is null here on every call and a new
		// WebView is configured each time.
		if (page.webView == null) {
			page.webView = new WebView(page.activity);
			LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			page.webView.setLayoutParams(webParams);
			WebSettings ws = page.webView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(false);
			ws.setBuiltInZoomControls(true);
			page.webView.setWebViewClient(new AdWebViewClient(page));
		}

		WebView webView = page.webView;
		// Counted before loading, so each show call counts once, even when url is null.
		page.tracker.incrementAdState(page.adId);
		// A URL starting with openGpHome is not loaded; openStore gets it with isMarketUrl false
		// and opens the store app's default screen or the Play website. Any other non-null URL
		// loads in the WebView.
		if (page.url != null && !page.url.startsWith("openGpHome"))
			page.webView.loadUrl(page.url);
		else if (page.url != null)
			page.openStore(page.url, false);

		// Add order sets the vertical stacking. The loading area is MATCH_PARENT, so it covers the
		// WebView until it is hidden.
		mainLayout.addView(topLayout);
		mainLayout.addView(page.loadingContainer);
		mainLayout.addView(webView);
		activity.setContentView(mainLayout);
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed; every other key returns false.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && page != null) {
			handled = true;
			page.close();
		}
		return handled;
	}
}
