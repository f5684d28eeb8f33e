/*
 * Holds a resolved widget entry with its ResolveInfo, load time and extras. toString calls
 * toShortString on componentName, so componentName must be set first.
 */
package com.android.launcher.sdk10;

import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class ResolvedWidgetItemInfo extends ComponentItemInfo {
	public long loadTime;
	
	public ResolveInfo resolveInfo;
	
	Bundle extras = null;
	
    
    public ResolvedWidgetItemInfo()
    {
    }
    
    @Override
    public String toString()
    {
        return "Widget: " +  componentName.toShortString();
    }
}
