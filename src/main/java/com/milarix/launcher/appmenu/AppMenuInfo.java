package com.milarix.launcher.appmenu;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.uiengine.nodes.UINode;

/**
 * The item the app menu is shown for: its view on the desktop, its model item and which menu rows
 * are offered. AppMenuDragController fills it on a short drag; AppMenuView, DecorationLayout and
 * the scene read it.
 */
public class AppMenuInfo {
	public UINode view;
	public ItemInfo itemInfo;

	public boolean showRename;
	public boolean showChangeIcon;
	public boolean showDecoration;
	public boolean showDelete;
	public boolean showUninstall;
	public boolean showChangeFolderBg;
}
