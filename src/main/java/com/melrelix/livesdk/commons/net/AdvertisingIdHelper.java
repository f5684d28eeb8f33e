package com.melrelix.livesdk.commons.net;

import android.content.Context;

/**
 * Stand-in: the advertising id comes from Google Play services' ad service, which this program
 * does not have. No id is ever known, so requests carry an empty one.
 */
public class AdvertisingIdHelper {

    public static String getAdvertisingId(Context context) {
        return "";
    }
}
