/*
 * Settings tab of the config center. It creates a SettingsPage as its content, passing itself as
 * the page's SettingsCallback. refreshPage re-runs the content's initialization once that content
 * exists.
 */
package com.milarix.launcher.views.configcenter.settings;

import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.configcenter.ConfigCenterTab;

/**
 * @Description: 设置页对应的ConfigCenterTab
 */
public class SettingsConfigCenter extends ConfigCenterTab implements SettingsCallback{
	
	protected SettingsConfigCenter() {
		super(null, null);
	}
	
	
	@Override
	protected ConfigCenterContent createContent() {
		return new SettingsPage(callback, this);
    }

	public void refreshPage() {
		if (content != null) {
			content.ensureInitialized();
		}
	}

	public void onFinish() {
		
	}

}
