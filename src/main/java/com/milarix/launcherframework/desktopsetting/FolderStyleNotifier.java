/*
 * Registers observers for folder style changes and broadcasts them through the shared
 * UINotificationCenter under one fixed key, which postNotification passes as both name and
 * payload.
 */
package com.milarix.launcherframework.desktopsetting;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class FolderStyleNotifier {
    public static void addObserver (Object observer, UINotificationListener callFun, Object userInfo)
    {
        UINotificationCenter.getInstance().addObserver(observer, callFun, "settings_folder_style_key", userInfo);
    }
    public static void postNotification()
    {
        UINotificationCenter.getInstance().postNotification("settings_folder_style_key", "settings_folder_style_key");
    }
}
