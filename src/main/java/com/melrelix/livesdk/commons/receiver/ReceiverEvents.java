package com.melrelix.livesdk.commons.receiver;

/**
 * Events the SDK posts on its EventBus when a package is installed and when a download ends or
 * changes.
 */
public class ReceiverEvents {

    public static class InstallEvent {
        private final String packageName;

        public InstallEvent(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static class DownloadCompleteEvent {
        private final String packageName;

        public DownloadCompleteEvent(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static class DownloadChangedEvent {
    }
}
