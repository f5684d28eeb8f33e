/*
 * Gives a UINode base behaviour as both a drag listener and a drop target on a UIDragLayer. By
 * default it tints the dragged view red on enter and white on exit, and it refuses drops. It
 * provides type checks that classify the drag by where it came from and what its info object is.
 * It also tracks whether the target is slid in or out through a status byte that starts OUT.
 */
package com.milarix.launcherframework.views.droptarget;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcherframework.views.drawer.AbsApplist;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;

public abstract class LFAbsDropTarget extends UINode implements UIDragListener, UIDropTarget
{
	private static final String LOG_TAG = "LFAbsDropTarget";

	/**
	 * Values of mDropTargetStatus, which subclasses check before sliding in or out.
	 */
	public static final byte DROPTARGET_STATUS_OUT = 1;
	public static final byte DROPTARGET_STATUS_IN = 2;

	protected LFDropTargetCallback mDropTargetCallback;

	protected UIDragLayer mUIDragLayer;

	/**
	 * Copies the values of Color.RED into a separate instance, so each target gets its own hover
	 * color.
	 */
	protected final Color mHoverColor = new Color().set(Color.RED);
	protected boolean mActive;

	protected byte mDropTargetStatus;

	public LFAbsDropTarget(LFDropTargetCallback dropTargetCallback)
	{
		super();
		mDropTargetStatus = DROPTARGET_STATUS_OUT;

		mDropTargetCallback = dropTargetCallback;
	}

	@Override
	public void onDragStart(UIDragSource source, UINode dragNode, Object dragInfo, int dragAction)
	{
		Logger.logInfo(LOG_TAG, "onDragStart");
	}

	@Override
	public void onDragEnd()
	{
		Logger.logInfo(LOG_TAG, "onDragEnd");
	}

	@Override
	public boolean isDropEnabled()
	{
		// mActive starts false, so drops are disabled until a subclass enables them.
		return mActive;
	}

	@Override
	public UIDropTarget getDropTargetDelegate(UIDragObject d)
	{
		return null;
	}

	@Override
	public void onDragEnter(UIDragObject dragObject)
	{
		// Default hover feedback acts on the dragged view, not on this node.
		dragObject.mDragView.setColor(mHoverColor);
	}

	@Override
	public void onDragOver(UIDragObject dragObject)
	{

	}

	@Override
	public void onDragExit(UIDragObject dragObject)
	{
		dragObject.mDragView.setColor(Color.WHITE);
	}

	@Override
	public boolean acceptDrop(UIDragObject dragObject)
	{
		// Base targets refuse every drop, and subclasses override this to accept drops.
		return false;
	}

	@Override
	public void onDrop(UIDragObject dragObject)
	{
	}

	@Override
	public void onFlingToDelete(UIDragObject dragObject, Vector2 vel)
	{
	}

	@Override
	public void resize(int width, int height)
	{
	}

	/**
	 * Every size uses the portrait layout.
	 */
	protected void setupLayout(int width, int height)
	{
		setupPortraitLayout(width, height);
	}

	protected abstract void setupPortraitLayout(int width, int height);

	public abstract void playDropTargetInAnimation(ItemInfo dragInfo, boolean hitraget);

	public abstract void playDropTargetOutAnimation(boolean animated);

	protected boolean isAllAppsApplication(UIDragSource dragSource, Object dragInfo)
	{
		// True only for an ApplicationInfo2 dragged from the all-apps list.
		return dragSource instanceof AbsApplist && dragInfo instanceof ApplicationInfo2;
	}

	protected boolean isAllAppsWidget(UIDragSource dragSource, Object dragInfo)
	{
		// Returns false here, so all-apps widgets are not treated specially unless a subclass
		// overrides this.
		return false;
	}

	public boolean needRemoveDragCell()
	{
		return true;
	}

	/**
	 * Registers this node as a drag listener, a drop target and the fling-to-delete target on the
	 * layer. A null layer is stored but registers nothing.
	 */
	public void setDragLayer(UIDragLayer layer)
	{
		mUIDragLayer = layer;
		if (mUIDragLayer != null)
		{
			mUIDragLayer.addDragListener(this);
			mUIDragLayer.addDropTarget(this);
			mUIDragLayer.setFlingToDeleteDropTarget(this);
		}
	}

	protected boolean isDragSourceWorkspaceOrFolder(UIDragObject d)
	{
		// A drag from the hotseat counts as a workspace or folder drag.
		return (d.mDragSource instanceof LFWorkspace || d.mDragSource instanceof AbsFolder || (d.mDragSource instanceof AbsHotSeat));
	}

	protected boolean isWorkspaceOrFolderApplication(UIDragObject d)
	{
		// Covers shortcuts and FolderInfo2 items from the workspace, folders or the hotseat.
		return isDragSourceWorkspaceOrFolder(d) && (d.mDragInfo instanceof ShortcutItemInfo || d.mDragInfo instanceof FolderInfo2);
	}

	protected boolean isWorkspaceOrFolderWidget(UIDragObject d)
	{
		return isDragSourceWorkspaceOrFolder(d) && (d.mDragInfo instanceof AppWidgetItemInfo);
	}

	protected boolean isWorkspaceOrFolderLQWidget(UIDragObject d)
	{
		return isDragSourceWorkspaceOrFolder(d) && d.mDragInfo instanceof LQWidgetInfo;
	}

	protected boolean isWorkspaceFolder(UIDragObject d)
	{
		// Unlike the checks above, this one matches only drags from the workspace, not from
		// folders or the hotseat.
		return d.mDragSource instanceof LFWorkspace && d.mDragInfo instanceof FolderInfo;
	}
}
