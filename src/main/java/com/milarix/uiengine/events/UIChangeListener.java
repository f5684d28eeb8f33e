/*
 * Callback that receives the changed view and its change event.
 */
package com.milarix.uiengine.events;

import com.milarix.uiengine.nodes.UIView;

public interface UIChangeListener {
	public void onChanged(UIView view, UIChangeEvent event);
}
