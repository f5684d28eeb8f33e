package com.melrelix.livesdk.utils;

/**
 * Whether a string is null or empty.
 */
public class z {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
