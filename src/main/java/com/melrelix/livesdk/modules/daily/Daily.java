package com.melrelix.livesdk.modules.daily;

/**
 * A daily recommendation. The daily module is not part of this build (LauncherSdkInfo does not
 * register it), so none is ever made.
 */
public class Daily {
}
