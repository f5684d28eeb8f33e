/*
 * Ad service stand-in (stubs/ads): the ad SDK's request and cache engine, which talks to the ad
 * network, is not rebuilt. This plain stand-in serves no ad: nothing is cached, a request fetches
 * nothing, and preload mode is off.
 */
package com.melronia.ads;

import android.content.Context;

import com.melronia.interfaces.AdInitListener;

public class AdProcess {

	private static AdProcess instance;

	private AdProcess() {
	}

	public static synchronized AdProcess getInstance(Context context, String appId, String slotId,
			AdInitListener listener) {
		if (instance == null) {
			instance = new AdProcess();
		}
		return instance;
	}

	/** No ad is ever shown, so there is no click to hand on. */
	public void doAdClick2(Context context) {
	}

	public boolean hasCachedAds() {
		return false;
	}

	/** Asks the ad network for nothing: no ad is served. */
	public void requestAds() {
	}

	public static boolean isPreloadMode() {
		return false;
	}

	/** Called when a query of the ad table ends; there is no pending request to release. */
	public static void finishQuery() {
	}
}
