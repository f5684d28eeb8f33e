/*
 * On each tap of Retry, checks the network again and refills the loading area. With a connection
 * it shows the progress bar and reloads the WebView; without one it shows the retry panel again.
 * Each case also shows a short toast.
 */
package com.melronia.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melronia.util.AppUtil;

public final class RetryClickListener implements View.OnClickListener {
	final AdDetailPage page;
	final LinearLayout container;
	final ProgressBar progressBar;
	final LinearLayout errorView;

	public RetryClickListener(AdDetailPage page,
			LinearLayout loadingContainer, ProgressBar progressBar,
			LinearLayout errorView) {
		this.page = page;
		this.container = loadingContainer;
		this.progressBar = progressBar;
		this.errorView = errorView;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtil.isNetworkAvailable(page.activity)) {
			Toast.makeText(page.activity, "Retrieving data, please wait. . .",
					Toast.LENGTH_SHORT).show();
			// Clearing first matters because a view can have only one parent; adding the spinner
			// while it is still attached would throw.
			container.removeAllViews();
			container.addView(progressBar);
			// Relies on page.webView being set; close sets it to null.
			page.webView.reload();
		} else {
			Toast.makeText(page.activity,
					"Check your network connection and try again.",
					Toast.LENGTH_SHORT).show();
			container.removeAllViews();
			container.addView(errorView);
		}
	}
}
