/*
 * Item data for one wallpaper cell, holding its key, type, colour value, order and linked
 * WallpaperIconCell. dispose detaches the view from its parent, unlinks it, disposes it, and
 * resets type to -1.
 */
package com.milarix.launcher.views.configcenter.wallpaper;

import com.android.launcher.sdk10.ItemInfo;

public class WallpaperInfo2 extends ItemInfo {

	public int				type	= -1;
	public String			key;

	public WallpaperIconCell	view;
	public Object			userData;
	public String			colorValue;
	
	public int              order;

	@Override
	public void dispose() {

		userData = null;
		key = null;
		if (view != null) {
			view.removeFromParent();
			view.setItemInfo(null);
			view.dispose();
		}
		view = null;
		colorValue = null;
		type = -1;
	}

}
