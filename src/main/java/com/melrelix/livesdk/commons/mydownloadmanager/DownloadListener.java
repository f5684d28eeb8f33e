package com.melrelix.livesdk.commons.mydownloadmanager;

/**
 * Told of each change of a download: status 0 none (or failed), 1 pending, 2 running, 3 paused,
 * 5 done, with the bytes done and the total.
 */
public interface DownloadListener {

    void onChange(String key, long downloadId, boolean isSuccess, int status, long downloadBytes,
            long totalBytes);
}
