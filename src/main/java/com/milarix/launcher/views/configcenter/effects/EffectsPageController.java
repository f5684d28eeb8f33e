/*
 * Tab controller that puts an EffectsPage into the config center, sharing the wallpaper resources
 * adapter with it. It registers itself as the page's selection listener, but its onEffectSelected
 * does nothing, and refreshEffects only asks existing content to make sure it is initialized.
 */
package com.milarix.launcher.views.configcenter.effects;

import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.configcenter.ConfigCenterTab;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperResourcesAdapter;

/**
 * 滚动切换特效
 */
public class EffectsPageController extends ConfigCenterTab implements EffectSelectionListener {

    public EffectsPageController(ConfigCenterCallback callback, WallpaperResourcesAdapter adapter) {
        super(callback, adapter);

        // Content may not exist yet when the base constructor returns, so the adapter is set only
        // when it does.
        if (content != null) {
        	content.setResourceAdapter(adapter);
        }
    }

    public void onRecycle() {
    }

    @Override
    protected ConfigCenterContent createContent() {
    	
        // Passing this makes the controller the listener for loaded and tapped selections.
        return new EffectsPage(callback, this);
    }

    @Override
    public void onEffectSelected(EffectInfo effectsInfo) {
    }

    public void refreshEffects (){
    	if (content != null) {
    	content.ensureInitialized();
    	}
    }
}
