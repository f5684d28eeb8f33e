/*
 * Prints one decimal in US format, so the decimal point never becomes a comma.
 */
package com.melrelix.livesdk.utils;

import java.util.Locale;

/**
 * A byte count for display: "512B", "1.5K", "2.3M", "1.1G".
 */
public class SizeFormatter {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = { "K", "M", "G" };
        int unit = 0;
        // Stops at G, so 1536 gives "1.5K" and 5 × 1024^4 gives "5120.0G".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
