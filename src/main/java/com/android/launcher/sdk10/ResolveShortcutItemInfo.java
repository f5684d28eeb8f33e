/*
 * Wraps a resolved activity as a shortcut item, building its component name from the activity's
 * package and class name. The two-argument constructor runs the one-argument one first and then
 * sets the title, and toString reports the package.
 */
package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

public class ResolveShortcutItemInfo extends ComponentItemInfo {
    public ResolveInfo resolveInfo;

    public ResolveShortcutItemInfo(ResolveInfo resolveInfo) {
        // resolveInfo and its activityInfo must be non-null, or construction throws a
        // NullPointerException.
        this.resolveInfo = resolveInfo;
        this.componentName = new ComponentName(
        		resolveInfo.activityInfo.packageName,
        		resolveInfo.activityInfo.name);
        itemType = 1;
    }
    
    public ResolveShortcutItemInfo(ResolveInfo resolveInfo , String title)
    {
       this(resolveInfo);
       this.title = title;
    }
    
    @Override
    public String toString()
    {
        return "Shortcut: " +  resolveInfo.activityInfo.packageName;
    }
}
