/*
 * Tracks one drag of an app icon or folder and decides on drop whether to open that item's context
 * menu. setDragSource records the dragged node and its item info and sets a movement threshold.
 * updateDragState is fed with each drag update and marks whether the node has moved beyond that
 * threshold. applyDrop shows the menu only if it never did, filling the shared AppMenuInfo with
 * options chosen by resolveMenuType. All state is static, so one drag is tracked at a time, and
 * setListeners should run before applyDrop so the menu gets listeners.
 */
package com.milarix.launcher.appmenu;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;

public class AppMenuDragController {

	/**
	 * Integer.MIN_VALUE marks that no start point has been captured yet; the first matching
	 * updateDragState replaces it.
	 */
	private static float dragStartX = Integer.MIN_VALUE;
	private static float dragStartY = Integer.MIN_VALUE;
	/**
	 * Each threshold is 20% of the dragged node's size, so a 120-wide icon may drift under 24
	 * units horizontally and still count as not moved.
	 */
	private static float thresholdX = Integer.MIN_VALUE;
	private static float thresholdY = Integer.MIN_VALUE;

	private static ItemInfo dragInfo = null;
	private static UINode dragView = null;
	// 0 = not started, 1 = still within the threshold, 2 = moved beyond it
	private static byte dragState = 0;

	/**
	 * A single AppMenuInfo is reused for every menu, and each applyDrop overwrites its fields.
	 */
	private static final AppMenuInfo appMenuParams = new AppMenuInfo();
	private static AppMenuListener menuListener = null;
	private static AppMenuStatusListener menuStatusListener = null;

	public static boolean enabled = false;

	public static void setListeners(AppMenuListener listener,
			AppMenuStatusListener statusListener) {
		menuListener = listener;
		menuStatusListener = statusListener;
	}

	/**
	 * An AppIconView needs ShortcutItemInfo or ApplicationInfo2 info, and any other node needs
	 * FolderInfo2 info; every other pairing clears the source. Each call also resets the start
	 * point and the state.
	 */
	public static void setDragSource(UINode dragNode, Object info) {

		if (dragNode instanceof AppIconView) {

			dragInfo = null;
			dragView = null;

			if (info instanceof ShortcutItemInfo) {

				dragInfo = (ShortcutItemInfo) info;

				thresholdX = dragNode.getWidth() * 0.2f;
				thresholdY = dragNode.getHeight() * 0.2f;
				dragView = (AppIconView) dragNode;

			} else if (info instanceof ApplicationInfo2) {

				ApplicationInfo2 applicationInfo = (ApplicationInfo2) info;
				// Converting here means later code only ever sees ShortcutItemInfo or FolderInfo2.
				dragInfo = applicationInfo.toShortcutInfo();

				thresholdX = dragNode.getWidth() * 0.2f;
				thresholdY = dragNode.getHeight() * 0.2f;

				dragView = (AppIconView) dragNode;
			} else {
				dragInfo = null;
				dragView = null;
				thresholdX = thresholdY = Integer.MIN_VALUE;
			}

		} else if (info instanceof FolderInfo2) {

			dragInfo = (FolderInfo2) info;
			thresholdX = dragNode.getWidth() * 0.2f;
			thresholdY = dragNode.getHeight() * 0.2f;

			dragView = (AbsFolderIcon) dragNode;
		} else {

			dragInfo = null;
			dragView = null;
			thresholdX = thresholdY = Integer.MIN_VALUE;
			dragInfo = null;
			dragView = null;
		}

		dragStartY = Integer.MIN_VALUE;
		dragStartX = Integer.MIN_VALUE;
		dragState = 0;
	}

	public static void updateDragState(UIDragObject dragObject) {
		// This is a reference comparison, so updates from drags that did not start through
		// setDragSource leave the state alone.
		if ((dragInfo == dragObject.mDragInfo)) {
			UINode dragView = dragObject.mDragView;

			if (dragStartX == Integer.MIN_VALUE
					|| dragStartY == Integer.MIN_VALUE) {

				dragStartX = dragView.getX();
				dragStartY = dragView.getY();

			}

			float curX = dragView.getX();
			float curY = dragView.getY();

			float differenceX = Math.abs(dragStartX - curX);
			float differenceY = Math.abs(dragStartY - curY);

			// State 2 sticks: with a threshold of 24, moving 30 away and then back to the start
			// still leaves 2 until setDragSource or applyDrop resets it.
			if (differenceX < thresholdX && differenceY < thresholdY
					&& dragState != 2) {
				dragState = 1;
			} else {
				dragState = 2;
			}
		}
	}

	/**
	 * With a null menu nothing happens, and the drag state is kept.
	 */
	public static void applyDrop(AppMenuView appMenu) {

		if (appMenu != null) {

			// State 1 needs at least one updateDragState call that stayed inside the threshold;
			// state 0 shows nothing.
			if (dragView != null && dragInfo != null && dragState == 1) {
				appMenuParams.view = dragView;
				appMenuParams.itemInfo = dragInfo;

				appMenuParams.showRename = true;

				appMenuParams.showDelete = true;
				appMenuParams.showChangeIcon = true;
				appMenuParams.showDecoration = true;
				appMenuParams.showChangeFolderBg = false;

				switch (resolveMenuType(dragInfo)) {
				case 0:
				case 1:
					appMenuParams.showUninstall = false;
					break;

				case 2:
					appMenuParams.showUninstall = true;
					break;

				case 3:
					appMenuParams.showUninstall = false;
					appMenuParams.showChangeIcon = false;
					appMenuParams.showDecoration = false;
					appMenuParams.showDelete = false;
					appMenuParams.showChangeFolderBg = true;
					break;
				}

				// Returns the node to a visible, unscaled, idle state before the menu shows over
				// it.
				dragView.stopAllActions();
				dragView.setVisible(true);
				dragView.setScale(1.0f, 1.0f);

				appMenu.setStatusListener(menuStatusListener);
				appMenu.showMenu(appMenuParams, menuListener);
			}

			// Cleared whether or not the menu opened, so the next drop needs a fresh
			// setDragSource.
			dragInfo = null;
			dragView = null;
			dragState = 0;

		}

	}

	// 0 = launcher's own app or no component, 1 = system app or unknown, 2 = other app, 3 = folder
	private static byte resolveMenuType(ItemInfo info) {

		byte type;

		// Without a context the type falls back to 1, so uninstall stays hidden.
		if (null != Gdx.cntx) {

			Context context = (Context) Gdx.cntx.getApplicationContext();
			ShortcutItemInfo shortcutInfo = null;

			if (info instanceof ShortcutItemInfo) {
				shortcutInfo = (ShortcutItemInfo) info;
			} else if (info instanceof FolderInfo2) {
				return 3;
			}

			ComponentName component = null;

			if (null != shortcutInfo) {
				component = shortcutInfo.intent.getComponent();
			}

			if (null != component) {

				String packageName = component.getPackageName();
				String className = component.getClassName();

				if (null != packageName) {

					// Either the package name or the class name carrying the launcher prefix is
					// enough to count as the launcher's own.
					boolean isLQ = packageName
							.startsWith("com.milarix.launcher")
							|| className
									.startsWith("com.milarix.launcher");

					if (!isLQ) {

						boolean isSystem = LFActivityUtils.isSystemPackage(
								context, packageName);
						type = (byte) (isSystem ? 1 : 2);

					} else {
						type = 0;
					}

				} else {
					type = 1;
				}

			} else {
				// Reached when the shortcut intent has no component, or when the info is neither a
				// shortcut nor a folder.
				type = 0;
			}
		} else {
			type = 1;
		}

		return type;
	}

}
