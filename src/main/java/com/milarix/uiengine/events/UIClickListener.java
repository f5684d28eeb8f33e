/*
 * Callback invoked with the view and input event when a click completes.
 */
package com.milarix.uiengine.events;

import com.milarix.uiengine.nodes.UIView;

public interface UIClickListener {
	public void onClick(UIView view, UIInputEvent event);
}
