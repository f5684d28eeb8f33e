/*
 * Callbacks for pressing and releasing the back and menu keys, fired by UIKeypadDispatcher.
 */
package com.milarix.uiengine.events;

public interface UIKeypadListener {

	public void onKeyBackDown();

	public void onKeyBackUp();

	public void onKeyMenuDown();

	public void onKeyMenuUp();

}
