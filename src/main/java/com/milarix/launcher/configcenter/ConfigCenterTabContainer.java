/*
 * Tab content container whose layout hooks do nothing. It only forwards position changes to the
 * superclass and prints each new y to standard output.
 */
package com.milarix.launcher.configcenter;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.views.LFTabContentContainer;
import com.milarix.launcherframework.views.tab.AbsTab;

/**
 * 
 * 桌面设置-主题中心-tab
 * 
 */
public class ConfigCenterTabContainer extends LFTabContentContainer {

	public ConfigCenterTabContainer(AbsTab tab, AbsTab.TabLocation location) {
		super(tab, location);
	}
	
	@Override
	public void setupLayout(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight,
			XmlReader.Element parent) {

	}
	
	/**
	 * No-op, so the container keeps whatever layout its superclass gives it.
	 */
	@Override
	public void updateLayout() {

	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		System.out.println("MIConfigCenterTabContentContainer----y---" + y);
	}
	
	@Override
	public void setY(float y) {
		super.setY(y);

		System.out.println("MIConfigCenterTabContentContainer------y---" + y);

	}
}
