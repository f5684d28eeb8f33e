/*
 * Lets an object expose and replace the single UINode it holds.
 */
package com.milarix.launcher.appmenu;

import com.milarix.uiengine.nodes.UINode;

public interface NodeHolder {
	public void setNode(UINode node);
	public UINode getNode();
}
