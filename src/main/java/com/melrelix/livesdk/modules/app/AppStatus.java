package com.melrelix.livesdk.modules.app;

/**
 * The download state of an app as the launcher sees it: the status code of the download manager
 * (0 none, 2 downloading, 3 paused, 5 downloaded, 6 installed, ...) and the percent done.
 */
public class AppStatus {
    private final int statusCode;
    private final int downloadProgress;

    public AppStatus(int statusCode, int downloadProgress) {
        this.statusCode = statusCode;
        this.downloadProgress = downloadProgress;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }
}
