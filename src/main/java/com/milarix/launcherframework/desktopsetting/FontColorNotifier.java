/*
 * Wraps UINotificationCenter for font color changes, so adding, removing and notifying observers
 * all go through fontColorKey.
 */
package com.milarix.launcherframework.desktopsetting;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class FontColorNotifier {
    /**
     * Public and non-final: reassigning it redirects every later call, and observers registered
     * under the old key stop receiving posts.
     */
    public static String	fontColorKey	= "settings_font_color_key";

    public static void addObserver (Object observer, UINotificationListener callFun, Object userInfo)
    {
        UINotificationCenter.getInstance().addObserver(observer, callFun, fontColorKey, userInfo);
    }

    public static void removeObserver (Object observer)
    {
        UINotificationCenter.getInstance().removeObserver(observer, fontColorKey);
    }

    public static void postNotification ()
    {
        UINotificationCenter.getInstance().postNotification(fontColorKey, fontColorKey);
    }
}
