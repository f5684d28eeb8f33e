/*
 * Has no logic of its own, so any change to the format belongs in SizeFormatter.
 */
package com.melrelix.livesdk.utils;

/**
 * Same as SizeFormatter.formatSize.
 */
public class FileSizeUtils {

    public static String formatSize(long size) {
        return SizeFormatter.formatSize(size);
    }
}
