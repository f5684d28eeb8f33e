package com.milarix.launcher.views.dialog;

import com.milarix.launcher.LiveMainScene;

/**
 * Supplies the scene whose openFolder2 opens the hinted folder.
 */
public interface InstallHintCallback {	
	
	LiveMainScene getHost();
}
