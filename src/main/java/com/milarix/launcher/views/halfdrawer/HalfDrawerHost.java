/*
 * Contract a half drawer's owner implements: refreshing, querying and toggling expansion,
 * accepting dropped items with coordinates and source view, swapping the content node, and
 * exposing the tab indicator.
 */
package com.milarix.launcher.views.halfdrawer;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.IconCache;
import com.milarix.launcherframework.views.drawer.LFDrawerWidgetView;
import com.milarix.uiengine.nodes.UINode;

public interface HalfDrawerHost {
	void refresh();
	boolean isExpanded();
	void toggle();
	void onDropItem(ComponentItemInfo dropItemInfo, float x, float y, LFDrawerWidgetView source);
	void setContentNode(UINode contentNode);
	UINode getContentNode();
	HalfDrawerTab getIndicator();
	IconCache getDropTarget();

}
