/*
 * Carries an optional object for copyWithZone to work from; the public field stays null with the
 * empty constructor.
 */
package com.milarix.uiengine.base;

public class UIZone {
	public Object mCopyObject;
	
	public UIZone() {
	}

	public UIZone(Object copyObject) {
		mCopyObject = copyObject;
	}
}
