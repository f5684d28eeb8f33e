/*
 * Generic form of the notifier wrappers: callers pass the key, and postNotification sends it to
 * UINotificationCenter as both name and payload, so removal must use the same key as registration.
 */
package com.milarix.launcherframework.desktopsetting;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class SettingsNotifier {
    public static void addObserver(Object observer, UINotificationListener callFun, String key, Object userInfo){
        UINotificationCenter.getInstance().addObserver(observer, callFun, key, userInfo);
    }

    public static void postNotification(String key){
        UINotificationCenter.getInstance().postNotification(key, key);
    }

    public static void removeObserver(Object observer, String key){
        UINotificationCenter.getInstance().removeObserver(observer, key);
    }
}
