package com.milarix.launcherframework.views.dynamicIcon;

import android.content.Context;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcherframework.views.AppIconView;

/**
 * Icon Factory Class: The base factory to create dynamic icon.
 * 
 */
public class LFDynamicFactory {
    
    /**
     * Creates a dynamic icon for the given item.
     * @param context
     * @param info
     * @return the dynamic AppIconView, default is null.
     */
    public static AppIconView createDynamicIcon(Context context, ItemInfo info) {
        return null;
    }
}
