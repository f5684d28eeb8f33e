package com.melrelix.livesdk.utils;

/**
 * String helpers of the SDK.
 */
public class StringUtils {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * A resource id as stored in the download tables: null becomes "".
     */
    public static String toResId(String s) {
        return IdUtils.toResId(s);
    }

    public static String formatSize(long size) {
        return SizeFormatter.formatSize(size);
    }

    /**
     * Whether a string is null or empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
