package com.melronia.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melronia.util.AppUtil;

public final class AdWebViewClient extends WebViewClient {
	final AdDetailPage page;

	public AdWebViewClient(AdDetailPage page) {
		super();
		this.page = page;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (url != null && url.startsWith("market://")) {
			page.openStore(url, true);
			// Returning true tells the WebView that the URL was handled, so it does not load it.
			return true;
		} else if (url.startsWith("https://play.google.com")) {
			String urlContent = url;
			if (AppUtil.isEmpty(urlContent)
					|| urlContent.startsWith("market://details?")) {
				urlContent = url;
			} else {
				StringBuffer sb = new StringBuffer("market://details?");
				int index = urlContent.indexOf("id=");
				if (index != -1) {
					urlContent = sb.append(urlContent.substring(index))
							.toString();
				} else {
					urlContent = url;
				}
			}
			page.openStore(urlContent, true);
			return true;
		}
		return super.shouldOverrideUrlLoading(webView, url);
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// The loading view fills the page until then and hides the WebView below it.
		if (page.loadingContainer != null) page.loadingContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode,
			String description, String failingUrl) {
		// Only defers to the default handling; the page state is not touched.
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}
}
