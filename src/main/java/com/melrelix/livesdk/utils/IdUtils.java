package com.melrelix.livesdk.utils;

/**
 * Resource ids of the store as the download tables keep them: trimmed, null as "".
 */
public class IdUtils {

    public static String toResId(String id) {
        return id == null ? "" : id.trim();
    }
}
