/*
 * Describes a placed app widget: its widget id, provider component, cell span and the host view
 * that renders it. onAddToDatabase adds the widget id and the flattened provider name to the row
 * values the base class fills. updateWidgetSize turns the span into pixel sizes for the current
 * orientation through the workspace cell layout manager and reports them to the host view.
 * updateSizeOnce runs that step only while sizeUpdated is false, and unbind drops the host view
 * reference.
 */
package com.android.launcher.sdk10;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Build;

import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;

public class AppWidgetItemInfo extends ItemInfo {

    /**
     * Stays -1 unless the two-argument constructor or a caller assigns a widget id.
     */
    public int appWidgetId = -1;
    public ComponentName providerName;
    
    public int cellWidth = -1;
    public int cellHeight = -1;
    
    public AppWidgetHostView hostView = null;
    private boolean sizeUpdated;
    
    public AppWidgetItemInfo() {
    }

    public AppWidgetItemInfo(int appWidgetId, ComponentName componentName) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        this.providerName = componentName;
        // Spans start at -1 here, so a caller must set real spans before updateWidgetSize turns
        // them into pixel sizes.
        spanX = -1;
        spanY = -1;  
    }
    
    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("appWidgetId", appWidgetId);
        // A null provider stores a null "intent" value rather than throwing.
        values.put("intent",
                providerName != null ? providerName.flattenToString() : null);
    }
    
    public void updateSizeOnce(){
        // sizeUpdated is only set, never cleared, in this class, so after the first
        // updateWidgetSize call this method does nothing.
        if(!sizeUpdated){
            updateWidgetSize();
        }
    }
    
    public void updateWidgetSize(){
        int cellsWidth = 0;
        int cellsHeight = 0;
        int currentOrientation = LFScreenOrientaionUtils.getOrientation();
        // Portrait and landscape use separate cell metrics, so the same spanX of 2 can give
        // different pixel widths after rotation.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            cellsWidth = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsWidth(spanX);
            cellsHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(spanY);
        }
        else
        {
        	cellsWidth = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsWidth(spanX);
            cellsHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsHeight(spanY);
        }
        
        // Errors from the size call, including a missing method, are printed and swallowed, so
        // sizeUpdated still becomes true below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	try
        	{
        		// The same value is passed as both minimum and maximum, so the widget is told a
        		// single fixed size, with no options bundle.
        		hostView.updateAppWidgetSize(null, cellsWidth, cellsHeight, cellsWidth, cellsHeight);        	        		
            }
            catch( NoSuchMethodError e)
            {
            	e.printStackTrace();
            }
            catch( Exception e )
            {
            	e.printStackTrace();
            }
        }
        sizeUpdated = true;
    }

    @Override
    public String toString()
    {
        return "AppWidget(id=" + Integer.toString(appWidgetId) + ")";
    }
    
    @Override
    public void unbind()
    {
       super.unbind();
       hostView = null;
    }
    
    public AppWidgetHostView getHostView()
    {
       return hostView;
    }
}
