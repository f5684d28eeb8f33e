/*
 * Empty UIKeypadListener, so subclasses override only the back or menu callbacks they need.
 */
package com.milarix.uiengine.events;

public class UIKeypadAdapter implements UIKeypadListener {

	@Override
	public void onKeyBackDown() {

	}

	@Override
	public void onKeyBackUp() {

	}

	@Override
	public void onKeyMenuDown() {

	}

	@Override
	public void onKeyMenuUp() {

	}

}
