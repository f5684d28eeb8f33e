/*
 * Ad service stand-in (stubs/ads): the ad network's click-tracking pinger is not rebuilt. This
 * plain stand-in tracks nothing and sends nothing.
 */
package com.mobnativeads.android.trackping;

import android.content.Context;

public class TrackPing {

	private TrackPing() {
	}

	public static void init(Context context, String appId, String slotId) {
	}
}
