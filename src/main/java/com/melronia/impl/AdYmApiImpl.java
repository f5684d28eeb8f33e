/*
 * Keeps one process-wide AdProcess in a static field: init creates it, destroy drops it, isReady2
 * asks whether ads are cached, and release asks for new ads. Before a successful init, or after
 * destroy, the other three calls do nothing and isReady2 returns false.
 */
package com.melronia.impl;

import android.content.Context;
import android.util.Log;

import com.mobnativeads.android.trackping.TrackPing;
import com.melronia.ads.AdProcess;
import com.melronia.interfaces.AdInitListener;
import com.melronia.util.DeviceInfo;

public class AdYmApiImpl {

	/**
	 * Static, so every instance of this class shares the same AdProcess.
	 */
	private static AdProcess sdk = null;

	public void init(final Context context, final String appID,
			final String slotID, final AdInitListener listener) {
		try {
			TrackPing.init(context, appID, slotID);
			Log.e("melronia.api", "Dex IAdYmApiImpl:Enter Dex initAdYmApi(appID:"
					+ appID + ",slotID:" + slotID + ",DexVersion:1.1.0,Country:"
					+ DeviceInfo.getSimCountry(context) + ")");
			// The null check comes after two calls that have already been passed the context. Any
			// exception, this one included, is logged and swallowed, and sdk keeps its previous
			// value.
			if (context == null) throw new Exception("error:context is null");
			sdk = AdProcess.getInstance(context, appID, slotID, listener);
			Log.e("melronia.api", "Dex IAdYmApiImpl:initAdYmApi() is OK !");
		} catch (Exception e) {
			Log.e("melronia.api", "Dex IAdYmApiImpl:initAdYmApi() failed", e);
		}
	}

	public void destroy(final Context context) {
		sdk = null;
	}

	public boolean isReady2() {
		boolean hasCachedAds = false;
		if (sdk != null) {
			hasCachedAds = sdk.hasCachedAds();
			String tag = "IAdYmApiImpl: isReady() " + hasCachedAds;
		}
		return hasCachedAds;
	}

	public void release() {
		if (sdk != null) sdk.requestAds();
	}
}
