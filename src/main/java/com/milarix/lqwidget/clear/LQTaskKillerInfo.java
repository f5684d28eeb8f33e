/*
 * Launchable app entry for the task list: its label and its launcher activity component.
 */
package com.milarix.lqwidget.clear;

import android.content.ComponentName;

import com.android.launcher.sdk10.ItemInfo;

public class LQTaskKillerInfo extends ItemInfo{
	
	public CharSequence title;
	
	public ComponentName componentName;

	/**
	 * Entries are equal when their component names match; titles are ignored.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof LQTaskKillerInfo))
		{
			return false;
		}
		
		LQTaskKillerInfo info = (LQTaskKillerInfo)o;
		return info.componentName.equals(this.componentName);
	}
}
