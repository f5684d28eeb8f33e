/*
 * Static getters that read device details on each call from Build, display metrics, the default
 * Locale and TimeZone, ConnectivityManager and TelephonyManager; nothing is cached. Every
 * telephony getter wraps its call in try/catch and passes the result through nonNull, so a denied
 * permission, a missing SIM or a null answer all come back as "". getCellId and getMac return ""
 * without reading anything.
 */
package com.melrelix.livesdk.commons.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device details the SDK sends with its requests. Values that need a permission the app lacks
 * are "".
 */
public class DeviceInfo {
    /** Platform id of Android in the store's user info. */
    private static final int PLATFORM_ANDROID = 1;

    public static int getPlatformId() {
        return PLATFORM_ANDROID;
    }

    /**
     * "manufacturer__brand__model", e.g. "ZTE__ZTE__ZTE G718C".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + "__" + Build.BRAND + "__" + Build.MODEL;
    }

    /**
     * Returns the combined manufacturer, brand and model string, not Build.MODEL alone.
     */
    public static String getModel() {
        return getDeviceName();
    }

    /**
     * On devices without telephony this can be null; the callers' catch blocks then turn the
     * resulting NullPointerException into "".
     */
    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCellId(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        try {
            // getSubscriberId and getDeviceId throw SecurityException without the phone-state
            // permission, which the catch turns into "".
            return nonNull(tm(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            return nonNull(tm(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        return "";
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_*), -1 when offline.
     */
    public static int getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is still connecting
        // all give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Pixel sizes from the current display metrics, so width and height swap when the orientation
     * changes.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Unlike AppInfo.getLanguage, this reads the default Locale rather than the context's
     * configuration and returns the language only, e.g. "en" instead of "en_US".
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * The SIM operator code is the country code followed by the network code, five or six digits;
     * getNetworkMcnc gives the same for the registered network.
     */
    public static String getMcnc(Context context) {
        try {
            return nonNull(tm(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimCountry(Context context) {
        try {
            return nonNull(tm(context).getSimCountryIso());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkCountry(Context context) {
        try {
            return nonNull(tm(context).getNetworkCountryIso());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkMcnc(Context context) {
        try {
            return nonNull(tm(context).getNetworkOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A zone id such as "Europe/Berlin", not an offset.
     */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
