package com.milarix.launcher.recent.app;

import java.io.Serializable;

/**
 * <strong>InstalledAppInfo</strong>
 * is apply to describe the new installed application,
 * class has two attributes:package name and install time
 */
public class InstalledAppInfo implements Serializable {
    private String packageName;
    private String installTime;

    /**
     * Both values are stored exactly as given; neither null nor empty input is checked.
     */
    public InstalledAppInfo(String packagename, String installtime) {
        packageName = packagename;
        installTime = installtime;
    }

    public String getPackageName() {
        return packageName;
    }
}
