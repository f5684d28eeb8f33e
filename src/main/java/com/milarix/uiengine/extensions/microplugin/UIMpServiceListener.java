/*
 * Callback that receives a UIMpServiceEvent when a service changes.
 */
package com.milarix.uiengine.extensions.microplugin;

public interface UIMpServiceListener {
	void onServiceChanged(UIMpServiceEvent evt);
}
