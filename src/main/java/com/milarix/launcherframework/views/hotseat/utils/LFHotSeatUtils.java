package com.milarix.launcherframework.views.hotseat.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.hotseat.LFHotSeatAppIconViewNoTitle;

/**
 * The dock's all-apps button: a shortcut whose component is APP_BUTTON_PACKAGE /
 * APP_BUTTON_CLASS. The theme draws it with the icon keyed by the class, "xx_xx".
 */
public class LFHotSeatUtils {

    public static final String APP_BUTTON_PACKAGE = "xx";
    public static final String APP_BUTTON_CLASS = "xx.xx";

    public static boolean isAppButtonRank(String packageName) {
        return APP_BUTTON_PACKAGE.equals(packageName);
    }

    public static boolean isAppButtonRank(ShortcutItemInfo info) {
        if (info == null || info.intent == null || info.intent.getComponent() == null) {
            return false;
        }
        return isAppButtonRank(info.intent.getComponent().getPackageName());
    }

    /** The app button as a dock item, placed in the dock's container. */
    public static ShortcutItemInfo makeAppButtonItemInfo() {
        ShortcutItemInfo info = new ShortcutItemInfo();
        info.title = "";
        info.intent = new Intent(Intent.ACTION_MAIN);
        info.intent.setComponent(new ComponentName(APP_BUTTON_PACKAGE, APP_BUTTON_CLASS));
        info.container = -101L;
        return info;
    }

    /** A dock icon; the dock places its icons by their lower-left corner, as its layout computes. */
    public static AppIconView createAppIconNoTitle(ShortcutItemInfo info, int iconWidth, int iconHeight) {
        AppIconView icon = new LFHotSeatAppIconViewNoTitle(iconWidth, iconHeight);
        icon.setItemInfo(info);
        icon.ignoreAnchorPointForPosition(true);
        return icon;
    }
}
