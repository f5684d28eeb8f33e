/*
 * Turns dialog show and close requests into REQUEST_WINDOW_VIEW notifications on the
 * UINotificationCenter singleton, with their data in a string-keyed map. Observers added through
 * registerDialogWindow receive these notifications.
 */
package com.milarix.launcherframework.views.window;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

import java.util.HashMap;

public class LFWindowNotification {
	public static final String REQUEST_WINDOW_VIEW = "request_window_view";
	public static final String WINDOW_CONTENT_VIEW_NAME = "dialog";
	public static final String KEY_REQUEST_WINDOW_CONTENT_VIEW = "content_view";
	public static final String KEY_REQUEST_WINDOW_WIDTH = "window_width";
	public static final String KEY_REQUEST_WINDOW_HEIGHT = "window_height";
	public static final String KEY_REQUEST_WINDOW_STATE = "window_state";
	
	public static void showDialog(UINode contentView) {
		// The dialog size defaults to the full current screen size.
		showDialog(contentView, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public static void showDialog(UINode contentView, float width, float height) {
		// Width and height are boxed as Float and the state as Boolean, so observers must cast
		// them back.
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put(KEY_REQUEST_WINDOW_CONTENT_VIEW, contentView);
		info.put(KEY_REQUEST_WINDOW_WIDTH, width);
		info.put(KEY_REQUEST_WINDOW_HEIGHT, height);
		info.put(KEY_REQUEST_WINDOW_STATE, true);
		UINotificationCenter.getInstance().postNotification(REQUEST_WINDOW_VIEW, info);
	}
	
	public static void closeDialog() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		// A close request carries only the false state, with no content view or size.
		info.put(KEY_REQUEST_WINDOW_STATE, false);
		UINotificationCenter.getInstance().postNotification(REQUEST_WINDOW_VIEW, info);
	}
	
	public static void registerDialogWindow(Object observer,
			UINotificationListener listener, Object userData) {
		// Observers subscribe under the same REQUEST_WINDOW_VIEW name, so each one receives both
		// show and close posts and must read the state key to tell them apart.
		UINotificationCenter.getInstance().addObserver(observer, listener, LFWindowNotification.REQUEST_WINDOW_VIEW, userData);
	} 
}
