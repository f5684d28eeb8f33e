package com.melrelix.livesdk.modules.daily;

/**
 * Listener of the daily list; the daily module is not part of this build.
 */
public interface DailyListListener {
}
