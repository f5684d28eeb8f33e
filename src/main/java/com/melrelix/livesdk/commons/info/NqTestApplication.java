/*
 * When the process starts, initialises TextureLoadListener with this context, then calls
 * regularUpdate(true) only if AppState.shouldRegularUpdate allows it.
 */
package com.melrelix.livesdk.commons.info;

import android.app.Application;

import com.melrelix.livesdk.TextureLoadListener;
import com.melrelix.livesdk.modules.regularupdate.RegularUpdateManager;

/**
 * 测试SDK用
 */
public class NqTestApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		TextureLoadListener.getInstance(this).init();
		
		if (AppState.shouldRegularUpdate(this)) {
			RegularUpdateManager.getInstance().regularUpdate(true);
		}
	}

}
