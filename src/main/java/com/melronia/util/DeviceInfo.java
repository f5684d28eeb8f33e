package com.melronia.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the ad SDK reports about the device.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/** The SIM's country code (ISO 3166), or "" when there is no SIM or no telephony. */
	public static String getSimCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm == null ? null : tm.getSimCountryIso();
		return country == null ? "" : country;
	}
}
