/*
 * Data holder for one effect cell, linking the loaded effect to the EffectItemView that shows it.
 */
package com.milarix.launcher.views.configcenter.effects;

import com.android.launcher.sdk10.ItemInfo;

/**
 * 特效信息类
 */
public class EffectInfo extends ItemInfo {

    public String effectKey;
    public String title;
    public int titleId = 0;
    public EffectItemView view;
    public int effectId = -2;

    @Override
    public void dispose() {
    	effectKey = null;
    	title = null;
    	// Detaching the item info first keeps the disposed view from pointing back at this info.
    	if (view != null) {
    		view.setItemInfo(null);
    		view.dispose();
    	}
    	view = null;
    }
}
