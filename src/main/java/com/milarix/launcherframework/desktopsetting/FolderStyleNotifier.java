package com.milarix.launcherframework.desktopsetting;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

/**
 * Registers and posts on the folder-style key; the posted payload is the key string itself.
 */
public class FolderStyleNotifier {
    public static void addObserver2 (Object observer, UINotificationListener callFun, Object paramData)
    {
        UINotificationCenter.getInstance().addObserver(observer, callFun, "settings_folder_style_key", paramData);
    }
    public static void postNotification()
    {
        UINotificationCenter.getInstance().postNotification("settings_folder_style_key", "settings_folder_style_key");
    }
}
