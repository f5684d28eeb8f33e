/*
 * A lazily created singleton module whose init() may create two launcher shortcuts once store
 * entry is enabled in preferences. It creates the main store shortcut and the hot-apps shortcut
 * independently. Each one is made only when its own preference flag reads false.
 */
package com.melrelix.livesdk.modules.storeentry;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.moduleframework.Module;

public class StoreEntryManager extends Module {

	private static final Logger NqLog = LogFactory.getLog("StoreEntry");
	private static StoreEntryManager mInstance;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized StoreEntryManager getInstance() {
		if (mInstance == null) {
			mInstance = new StoreEntryManager();
		}
		return mInstance;
	}

	private StoreEntryManager() {

	}

	@Override
	public void init() {
		checkCreateShortCut();
	}

	public void checkCreateShortCut() {
		NqLog.info("checkCreateShortCut");
		StoreEntryPreference mHelper = StoreEntryPreference.getInstance();
		// When store entry is disabled, this returns before either flag is read.
		if (!mHelper.isStoreEntryEnable()) {
			NqLog.info("storeentry enable is false");
			return;
		}

		boolean storeEntryCreated = mHelper.getBooleanValue("store_entry_created"); // 主体的快捷方式是否创建过
		if (!storeEntryCreated) {
			StoreEntry.getInstance(AppContext.getContext()).createStoreEntry();
		}

		boolean appEntryCreated = mHelper.isAppEntryCreate(); // 热门应用的快捷方式是否创建过
		if (!appEntryCreated) {
			StoreEntry.getInstance(AppContext.getContext()).createHotAppEntry();
		}
	}
}
