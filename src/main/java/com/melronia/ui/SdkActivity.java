/*
 * Hosts the ad page: onCreate builds it through AdViewLauncher, and key presses go to the
 * launcher.
 */
package com.melronia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melronia.impl.AdViewLauncher;

public class SdkActivity extends Activity {

	AdViewLauncher launcher = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcher = new AdViewLauncher();
		launcher.show(this, getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The launcher's answer is returned for every key and super is skipped, so super runs only
		// if launcher is null, which onCreate prevents.
		if (launcher != null) return launcher.handleKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

}
