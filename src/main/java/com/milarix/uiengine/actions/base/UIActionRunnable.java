package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.nodes.UINode;

/**
 * Callback run with a node and user data.
 */
public interface UIActionRunnable {

	/**
	 * The callback gets the node and an untyped data object, which implementations must cast to
	 * use.
	 */
	public abstract void run(UINode node, Object data);

}
