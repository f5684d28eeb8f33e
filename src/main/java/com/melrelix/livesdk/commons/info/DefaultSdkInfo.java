/*
 * Supplies SdkInfo with fixed identity values, no module map and empty upgrade and init hooks;
 * subclasses override only what differs.
 */
package com.melrelix.livesdk.commons.info;

import com.melrelix.livesdk.commons.moduleframework.BaseModule;

import java.util.Map;

public class DefaultSdkInfo implements SdkInfo {
	/**
	 * The flag is private and static and is never reassigned here, so isEnabled returns true for
	 * every instance.
	 */
	private static boolean enabled = true;

	@Override
	public int getVersionCode() {
		return 138;
	}

	@Override
	public String getAppKey() {
		return "1979";
	}

	@Override
	public int getProductId() {
		return 40025;
	}

	@Override
	public String getPackageName() {
		return "com.booster.launcher.fast.wallpaper.theme";
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public void onUpgrade(int lastVer) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public Map<BaseModule, Boolean> getModules() {
		// Callers get null rather than an empty map.
		return null;
	}

	@Override
	public int getMode() {
		return 0;
	}
}
