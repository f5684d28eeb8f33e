package com.milarix.uiengine.backends.android;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;

/**
 * the Application of UIEngine in Android platform,
 * other engine Application should implement this.
 */
public interface UIAndroidApplicationBase extends AndroidApplicationBase {

	/**
	 * UIAndroidIMEHandler reads these three to reach the hidden edit text and its text watcher.
	 * The edit text may be null, and the handler checks for that.
	 */
	public UIAndroidEditText getEditText();
	public UIAndroidIMEHandler getIMEHandler();
	public UIAndroidTextInputWraper getTextInputWraper();
	
	/**
	 * will open or close the ime soft keyboard, opening or closing ime keyboard must use this method
	 * with param true or false.
	 * @param isOpen true to open the keyboard, false to close ime keyboard.
	 */
	public void setIMEKeyboardState(boolean isOpen);
}
