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
	private AdDetailPage webview;

	public void show(Activity activity, Intent intent) {
		webview = new AdDetailPage(activity, intent);
		AdDetailPage activityTemp = webview;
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
		if (activityTemp.intent != null) {
			webview.adId = activityTemp.intent.getStringExtra("adID");
			webview.url = activityTemp.intent.getStringExtra("url");
			webview.recordUrl = activityTemp.intent.getStringExtra("recordUrl");
		}
		activityTemp.tracker = new AdDatabaseHelper(activityTemp.activity);
		InputStream imageStream = activityTemp.getClass().getClassLoader()
				.getResourceAsStream("search_main.png");
		try {
			activityTemp.image = BitmapFactory.decodeStream(imageStream);
		} finally {
			if (imageStream != null) {
				try {
					imageStream.close();
				} catch (IOException e) {
				}
			}
		}

		Activity activity1 = webview.activity;
		Activity activity2 = webview.activity;

		mainLayout = new LinearLayout(webview.activity);
		mainLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(1);
		topLayout = new LinearLayout(webview.activity);
		topLayoutParams = new LinearLayout.LayoutParams(-1,
				AdDetailPage.dpToPx(webview.activity, 50.0F));
		topLayout.setLayoutParams(topLayoutParams);
		topLayout.setBackgroundColor(Color.parseColor("#696969"));
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle = webview.createTitleView();

		rightLinearLayout = new LinearLayout(webview.activity);
		rightLayoutParams = new LinearLayout.LayoutParams(-1,
				AdDetailPage.dpToPx(webview.activity, 30.0F));
		rightLinearLayout.setLayoutParams(rightLayoutParams);
		ivImage = new ImageView(webview.activity);
		ivLayoutParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(webview.activity, 25.0F), -1);
		ivLayoutParams.setMargins(0, 0, 10, 0);
		ivImage.setLayoutParams(ivLayoutParams);
		ivImage.setImageBitmap(webview.image);
		rightLinearLayout.addView(ivImage);
		rightLinearLayout.setGravity(Gravity.RIGHT);
		topLayout.addView(tvTitle);
		topLayout.addView(rightLinearLayout);
		detailLayout = new LinearLayout(webview.activity);
		detailLayoutParam = new LinearLayout.LayoutParams(-1, -1);
		detailLayout.setLayoutParams(detailLayoutParam);
		detailLayout.setBackgroundColor(Color.WHITE);
		detailLayout.setGravity(Gravity.CENTER);
		detailLayout.setOrientation(1);
		progressbar = new ProgressBar(webview.activity, null,
				android.R.attr.progressBarStyleLarge);
		progressbarParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(webview.activity, 30.0F),
				AdDetailPage.dpToPx(webview.activity, 30.0F));
		progressbar.setLayoutParams(progressbarParams);
		refreshLayout = new LinearLayout(webview.activity);
		refreshLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		refreshLayoutParams.setMargins(20, 0, 20, 0);
		refreshLayout.setLayoutParams(refreshLayoutParams);
		refreshLayout.setBackgroundColor(Color.WHITE);
		refreshLayout.setGravity(Gravity.CENTER);
		refreshLayout.setOrientation(1);
		tvRefresh = webview.createTitleView();
		tvRefresh.setText("Check your network connection and try again.");
		tvRefresh.setTextColor(Color.parseColor("#696969"));
		btnRefresh = new Button(webview.activity);
		buttonLayoutParams = new LinearLayout.LayoutParams(
				AdDetailPage.dpToPx(webview.activity, 70.0F),
				AdDetailPage.dpToPx(webview.activity, 50.0F));
		buttonLayoutParams.setMargins(0, 10, 0, 0);
		btnRefresh.setLayoutParams(buttonLayoutParams);
		btnRefresh.setTextSize(15.0F);
		btnRefresh.setText("Retry");
		refreshLayout.addView(tvRefresh);
		refreshLayout.addView(btnRefresh);
		RetryClickListener lis = new RetryClickListener(webview, detailLayout,
				progressbar, refreshLayout);
		btnRefresh.setOnClickListener(lis);
		if (AppUtil.isNetworkAvailable(webview.activity)) {
			detailLayout.addView(progressbar);
		} else {
			detailLayout.addView(refreshLayout);
		}
		webview.loadingContainer = detailLayout;
		if (webview.webView == null) {
			webview.webView = new WebView(webview.activity);
			LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(-1, -1);
			webview.webView.setLayoutParams(webParams);
			WebSettings ws = webview.webView.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(false);
			ws.setBuiltInZoomControls(true);
			webview.webView.setWebViewClient(new AdWebViewClient(webview));
		}

		WebView webAdActivity = webview.webView;
		webview.tracker.incrementAdState(webview.adId);
		boolean flag;
		flag = webview.url != null && !webview.url.startsWith("openGpHome");
		if (flag)
			webview.webView.loadUrl(webview.url);
		else if (webview.url != null)
			webview.openStore(webview.url, false);

		mainLayout.addView(topLayout);
		mainLayout.addView(webview.loadingContainer);
		mainLayout.addView(webAdActivity);
		activity1.setContentView(mainLayout);
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && webview != null) {
			flag = true;
			webview.close();
		}
		return flag;
	}
}
