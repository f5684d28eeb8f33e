/*
 * Wraps the shared notification center for the "key_home" topic: observers register with a
 * listener and extra data, and postHomeKey notifies them with a null payload.
 */
package com.milarix.launcherframework.notification;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class HomeKeyNotifier {
    /**
     * 通知 监听Home键下按时的广播
     */
    public static void addHomeKeyObserver(Object observer,
            UINotificationListener callback,Object data) {
        UINotificationCenter.getInstance().addObserver(observer, callback, "key_home", data);
    }
    
    public static void postHomeKey(){
        UINotificationCenter.getInstance().postNotification("key_home", null);
    }
}
