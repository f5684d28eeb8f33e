/*
 * Carries the home screen index and screen count loaded by DesktopSettingStore.
 */
package com.milarix.launcherframework.desktopsetting;

public class DesktopSettingModel {
    public int homeScreen;
    public int screenCount;
}
