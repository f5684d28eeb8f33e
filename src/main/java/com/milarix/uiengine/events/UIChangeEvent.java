/*
 * Plain scene2d Event subclass that marks a change; UIChangeAdapter matches it by type.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.scenes.scene2d.Event;

public class UIChangeEvent extends Event {

	public UIChangeEvent() {
		super();
	}
	
}
