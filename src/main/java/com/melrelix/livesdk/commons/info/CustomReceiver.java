/*
 * Takes a broadcast with a "referrer" string extra, pulls the utm_source value out of it and
 * reports both the source and the full referrer to StatManager as one action.
 */
package com.melrelix.livesdk.commons.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.modules.stat.StatManager;

public class CustomReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.log("CustomReceiver onReceiver!");
		String refer = intent.getStringExtra("referrer");
		// extractSource returns an empty string for a null referrer, so source is never null when
		// it is logged and passed on.
		String source = extractSource(refer);
		
		Logger2.log("referrer=" + refer + " source=" + source);

		StatManager.getInstance().onAction(1, "1506", source, 0, refer);
	}
	
	/**
	 * Example: "utm_source%3Dads%26utm_medium%3Dcpc" becomes "utm_source=ads&utm_medium=cpc",
	 * splits into two parts, the first matches and "ads" is returned; with no match the result is
	 * "".
	 */
	private String extractSource(String referrer) {
		String source = "";
		if (referrer == null) {
			return source;
		}
		
		// Decode URL-encoded '=' and '&' before splitting the referrer
		referrer = referrer.replace("%3D", "=");
		referrer = referrer.replace("%26", "&");
		
		String[] values = referrer.split("&");
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].startsWith("utm_source=")) {
					source = values[i].substring("utm_source=".length());
					// Only the first utm_source entry counts; later ones are ignored.
					break;
				}
			}
		}
		return source;
	}

}
