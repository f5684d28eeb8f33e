package com.milarix.launcherframework.views.window;

/**
 * Holds only a flag constant and has no instance members.
 */
public class LFWindowManager {
	/**
     * Tells the system that the status bar has a transparent background.
     */
    public static final int SYSTEM_UI_FLAG_TRANSPARENT_STATUS_BAR = 0x10000000;
}
