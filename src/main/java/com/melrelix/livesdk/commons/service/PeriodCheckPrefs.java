/*
 * Singleton store holding the time of the last period check under one long key, written by the
 * background service and read to throttle requested checks.
 */
package com.melrelix.livesdk.commons.service;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

public class PeriodCheckPrefs  extends PreferenceStore {

    private static PeriodCheckPrefs instance = new PeriodCheckPrefs();

    private PeriodCheckPrefs() {

    }

    public static PeriodCheckPrefs getInstance() {
        return instance;
    }

    public long getLastPeriodCheck() {
        return getLongValue("last_period_check");
    }

    public void setLastPeriodCheck(long time) {
        setLongValue("last_period_check", time);
    }
}
