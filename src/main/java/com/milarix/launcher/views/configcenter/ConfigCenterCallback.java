/*
 * Abstract tab callback that a config-center page queries and notifies: EffectsPage reads the
 * effect type and current selection from it at construction, reports taps and newly chosen ids to
 * it, and passes it the ids of the effects it loaded.
 */
package com.milarix.launcher.views.configcenter;

import com.milarix.launcherframework.views.tab.LFTabCallback;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * 配置中心回调
 */
public abstract class ConfigCenterCallback implements LFTabCallback
{
	abstract public void setContainer(UINode iNode);
	
	abstract public int getEffectType();

	abstract public void setSelectedEffect(int id);

	abstract public int getSelectedEffect();
	
	abstract public boolean isEditing ();

	abstract public void onItemTapped(UIView view, UIInputEvent event);

	abstract public void runOnLayout (Runnable runnable);
	
	abstract public void onEffectIdsLoaded (int[] ids);
	
	abstract public UINode getContentNode ();
	
	public abstract	void reset ();
}
