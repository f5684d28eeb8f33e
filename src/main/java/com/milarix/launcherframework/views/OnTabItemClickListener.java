/*
 * Callbacks for a tab item being clicked or selected; the selection callback returns a boolean.
 */
package com.milarix.launcherframework.views;

public interface OnTabItemClickListener {
	
	public void onTabClick(LFTabWidgetContainer.TabWidgetItem tabItem);
	public boolean onTabSelected(LFTabWidgetContainer.TabWidgetItem tabItem);
	
}
