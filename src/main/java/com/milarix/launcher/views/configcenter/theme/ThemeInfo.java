/*
 * Item data for one theme cell. dispose clears both names, unlinks and disposes the attached
 * ThemeItem view, and resets index to -1, its unset value.
 */
package com.milarix.launcher.views.configcenter.theme;

import com.android.launcher.sdk10.ItemInfo;

/**
 * 
 * 功能：主题信息
 */
public class ThemeInfo extends ItemInfo {

	public String	themeName;
	public String	title;
	public int		titleId;
	public int		index	= -1;
	
	public ThemeItem view;
	
	public Object	userData;

	@Override
	public void dispose() {

		themeName = null;
		title = null;
		if (view != null) {
			view.setItemInfo(null);
			view.dispose();
		}
		view = null;
		index = -1;
	}

}
