/*
 * Contract for an SDK host's identity values, enable and debug switches, upgrade and init hooks,
 * and a map from modules to Boolean values.
 */
package com.melrelix.livesdk.commons.info;

import com.melrelix.livesdk.commons.moduleframework.BaseModule;

import java.util.Map;

public interface SdkInfo {

	int getVersionCode();

	void onUpgrade(int lastVer);

	String getAppKey();

	int getProductId();

	String getPackageName();

	boolean isEnabled();

	boolean isDebugMode();

	void init();

	Map<BaseModule, Boolean> getModules();

	int getMode();

}
