/*
 * Describes a widget provider entry built from an AppWidgetProviderInfo: its component, label,
 * icon, minimum size and the span the caller passes in. The resize size starts equal to the
 * minimum size, and toString prints the provider's short name.
 */
package com.android.launcher.sdk10;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

public class WidgetProviderItemInfo extends ComponentItemInfo {
    /** icon resource id */
    public int iconResId;
    
    public int resizeWidth;
    public int resizeHeight;
    
    /** minimum size */
    public int minWidth;
    public int minHeight;

    public AppWidgetHostView hostView;
    public AppWidgetProviderInfo providerInfo;
    Bundle extras = null;
    
    public WidgetProviderItemInfo(AppWidgetProviderInfo providerInfo, int spanX, int spanY)
    {
        itemType = 4;
        
        this.providerInfo = providerInfo;
        
        // componentName is always the provider, which keeps toString from failing on a null
        // component.
        this.componentName = providerInfo.provider;
        this.minWidth = providerInfo.minWidth;
        this.minHeight = providerInfo.minHeight;

        resizeWidth = providerInfo.minWidth;
        resizeHeight = providerInfo.minHeight;

        this.spanX = spanX;
        this.spanY = spanY;
        this.title = providerInfo.label;
        // A null provider label becomes "unKnown", so title is never null right after
        // construction.
        if(this.title == null)
        {
        	this.title = "unKnown";
        }
        this.iconResId = providerInfo.icon;
    }

    @Override
    public String toString()
    {
        return "Widget: " +  componentName.toShortString();
    }
}
