/*
 * Receives a clicked menu item's id from UIPathMenu.
 */
package com.milarix.uiengine.widgets.pathmenu;

public interface UIPathItemClickedListener {

	void onEventOccured(int itemId);
	void onEventDeferred(int itemId);
	
}
