package com.android.launcher.sdk10;

import android.content.ComponentName;

public class ComponentItemInfo extends ItemInfo {
    /** componentName of package or shortcut */
    public ComponentName componentName;
    
	/**
	 * title of the items 
	 */
    public String title;
    
    /** key to the information */
    public String key;

	@Override
	public void dispose() {
	}
}
