/*
 * Data for one settings cell: title, string resource id (0 means none, so language changes leave
 * the title as is), icon resource name and its view. dispose detaches the view from this item
 * before disposing it.
 */
package com.milarix.launcher.views.configcenter.settings;

import com.android.launcher.sdk10.ItemInfo;

/**
 * 
 * @Description: plugin页面容器的item节点 
 */
public class SettingsItemInfo extends ItemInfo {
	
	/**
	 * 标题
	 */
	public String title;
	public int titleResId = 0;
	public String resourceName;
	public SettingsIconView iconView;

	@Override
	public void dispose() {
		if (iconView != null) {
			iconView.setItemInfo(null);
            iconView.dispose();
        }
        iconView = null;
        resourceName = null;
        title = null;
	}

}
