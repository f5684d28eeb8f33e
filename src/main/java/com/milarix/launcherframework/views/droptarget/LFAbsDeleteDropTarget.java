/*
 * Provides a drop target that slides into view when a drag starts and removes, uninstalls or
 * deletes whatever is dropped or flung onto it. onDragStart picks the uninstall or remove drawable
 * and label from the drag source and info, and decides whether drops are enabled. onDragOver and
 * onDragExit switch between the hover and original colors. A drop or fling first shrinks the drag
 * view into the target's centre, and its completion listener then runs doCompleteDrop, which
 * chooses an uninstall, a database delete or a callback removal. The slide-out waits for that
 * shrink animation through a shared delay field.
 */
package com.milarix.launcherframework.views.droptarget;

import android.content.Context;

import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.drawer.LFDrawerScreen;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseOutAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public abstract class LFAbsDeleteDropTarget extends LFAbsDropTarget {
	public static final int STATE_NORMAL = 0;
	public static final int SCREEN_FOCUS = 1;

	/**
	 * Holds STATE_NORMAL or SCREEN_FOCUS: onDragEnter sets focus, while onDragStart and onDragExit
	 * set it back to normal.
	 */
	protected int mState = STATE_NORMAL;

	protected UITextLabelTTF mTextView = null;
	protected UISprite mBackgroundDrawable;

	// default is none
	protected UISprite mCurrentDrawable;

	/**
	 * mNormalDrawable is shown while not hovering, and startTransition and resetTransition swap it
	 * with mCurrentDrawable. It is used without a null check, so setupFromXml must assign it.
	 */
	protected UISprite mNormalDrawable;
	protected UISprite mUninstallDrawable;
	protected UISprite mRemoveDrawable;

	protected String mUninstallString = "";
	protected String mRemoveString = "";

	protected Color mOriginalColor = new Color();
	protected Color mOriginalTextColor = new Color();
    /**
     * Zero except between a drop or fling and onDragEnd, when animateToTrashAndCompleteDrop sets
     * it to 0.285 s so the slide-out waits for the drag view's shrink animation.
     */
    private float mDelayDeleteDropTargetDisappearDuration = 0;
    /**
     * Both positions are taken once in the constructor, from where setupFromXml left the node.
     */
    private float mUnVisibleY;
    private float mVisibleY;

	public LFAbsDeleteDropTarget(LFDropTargetCallback dropTargetCallback) {
		super(dropTargetCallback);

		Context context = (Context) Gdx.cntx.getApplicationContext();
		mUninstallString = context.getString(LFR.string.lf_uninstall);
		mRemoveString = context.getString(LFR.string.lf_delete);
		// Runs after the label strings are loaded and before the colors and positions below are
		// captured, so the saved originals reflect what setup applied.
		setupFromXml();

		mOriginalColor.set(getColor());
		if(mTextView!=null)
		{
			mOriginalTextColor.set(mTextView.getColor());
		}
		mUnVisibleY = getY();
		// For example, y = 1000 and height = 80 give mUnVisibleY = 1000 and mVisibleY = 920, a
		// shift of exactly one height.
		mVisibleY = getY() - getHeight();
	}

	public abstract void setupFromXml();

	/**
	 * Both color helpers change the text color only when a label exists, and they always change
	 * the node color.
	 */
	private void setHoverColor() {
		// Show the current drawable and switch to the hover color
		startTransition();
		if (mTextView != null) {
			mTextView.setFontFillColor(mHoverColor);
		}
		setColor(mHoverColor);
	}

	private void resetHoverColor() {
		// Show the normal drawable and restore the original colors
		resetTransition();
		if (mTextView != null) {
			mTextView.setFontFillColor(mOriginalTextColor);
		}
		setColor(mOriginalColor);
	}

	private void startTransition() {
		if (mCurrentDrawable != null) {
			mCurrentDrawable.setVisible(true);
		}
		mNormalDrawable.setVisible(false);
	}

	private void resetTransition() {
		if (mCurrentDrawable != null) {
			mCurrentDrawable.setVisible(false);
		}
		mNormalDrawable.setVisible(true);
	}

	@Override
	public void onDragStart(UIDragSource dragSource, UINode child, Object dragInfo, int dragAction) {
		// Ends up in mActive, so a false value disables drops for this whole drag. Sources other
		// than the all-apps list keep it true.
		boolean populateAccessibleDrawable = true;

		// Hide the delete target if an application can not be deleted
		boolean isUninstall = false;
		if (isAllAppsWidget(dragSource, dragInfo)) {
			populateAccessibleDrawable = false;
		}
		if (isAllAppsApplication(dragSource, dragInfo)) {
			ApplicationInfo2 appInfo = (ApplicationInfo2) dragInfo;
			// Only items with bit 0 of flags set get the uninstall target. Any other all-apps
			// application disables the target.
			if ((appInfo.flags & 1) != 0) {
				// Flagged application : Show the delete target and use the "uninstall" label 
				isUninstall = true;
			} else {
				// Otherwise : Do not show the uninstall target
				populateAccessibleDrawable = false;
			}
		}

		if (mCurrentDrawable != null) {
			// Only one should be visible at a time, so hide the previous
			mCurrentDrawable.setVisible(false);
		}

		// Both non-uninstall cases use the remove drawable, including drags whose drops are
		// disabled.
		if (isUninstall) {
			mCurrentDrawable = mUninstallDrawable;
		} else {
			mCurrentDrawable = mRemoveDrawable;
		}

		// On drag start, set the delete target active (and set the drawables
		// appropriately)
		mActive = populateAccessibleDrawable;

		// Hides the newly chosen drawable and restores the normal one and the original colors, so
		// each drag starts without highlight.
		resetHoverColor();

		if (mTextView != null) {
			// Set the text in the DropTarget
			mTextView.setString(isUninstall ? mUninstallString : mRemoveString);
		}

		mState = STATE_NORMAL;
		// Folder drags still slide the target in and mark it IN, but keep it invisible.
		if (dragSource instanceof AbsFolder) {
			playDropTargetInAnimation(false);
		} else {
			playDropTargetInAnimation(true);
		}
	}

	public void playDropTargetInAnimation(boolean showDragShadow) {
		// The status guard stops repeated drag starts from restarting the animation. The status
		// flips at once, not when the animation ends.
		if (mDropTargetStatus == DROPTARGET_STATUS_OUT) {
			setVisible(showDragShadow);
			// Moves to (0, mVisibleY) over 0.1 s with ease-out rate 2.5 while fading alpha to 1.
			UIMoveToAction moveTo = UIMoveToAction.obtain_2(0.1f, 0, mVisibleY);
			UIEaseOutAction scaleIn = UIEaseOutAction.obtain(moveTo, 2.5f);

			UIFadeToAction fadeIn = UIFadeToAction.obtain( 0.1f,1.0f);
			UIParallelAction parallel = UIParallelAction.obtain(scaleIn, fadeIn);

			runAction(parallel);
			mDropTargetStatus = DROPTARGET_STATUS_IN;
		}
	}

	public void playDropTargetOutAnimation() {
		if (mDropTargetStatus == DROPTARGET_STATUS_IN) {
			// Status becomes OUT immediately even though the animation may still be delayed.
			playDropTagrtOutAnimation(mDelayDeleteDropTargetDisappearDuration);
			mDropTargetStatus = DROPTARGET_STATUS_OUT;

		}
	}

	public void playDropTagrtOutAnimation(float duration) {
		// Made visible so the fade can be seen. The stop listener hides the node once the sequence
		// finishes.
		setVisible(true);
		UIMoveToAction moveTo = UIMoveToAction.obtain_2(0.1f, 0, mUnVisibleY);
		UIEaseOutAction scaleOut = UIEaseOutAction.obtain(moveTo, 2.5f);

		UIFadeToAction fadeOut = UIFadeToAction.obtain(0.1f, 0.f);
		UIParallelAction parallel = UIParallelAction.obtain(scaleOut, fadeOut);
		// After a drop the delay is 0.285 s, so the target leaves 0.285 + 0.1 = 0.385 s after the
		// call. After a plain drag end it leaves after 0.1 s.
		UIAction sequenceAlpha = UISequenceAction.obtain(
				UIDelayTimeAction.obtain(duration), parallel);
		sequenceAlpha.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionUpdate(UIAction action, float time) {
			}

			@Override
			public void onActionStop(UIAction action) {
				setVisible(false);
			}

			@Override
			public void onActionStart(UIAction action) {
			}
		});
		runAction(sequenceAlpha);
	}

	@Override
	public void onDragEnd() {
		mActive = false;
		// Clears the delay so the next slide-out that is not preceded by a drop starts at once.
		mDelayDeleteDropTargetDisappearDuration = 0f;
	}

	@Override
	public boolean isDropEnabled() {
		return mActive;
	}

	@Override
	public UIDropTarget getDropTargetDelegate(UIDragObject d) {
		return null;
	}

	@Override
	public void onDragEnter(UIDragObject d) {
		mState = SCREEN_FOCUS;
	}

	@Override
	public void onDragOver(UIDragObject d) {
		// acceptDrop here always returns true, so every drag-over re-applies the hover color.
		if (acceptDrop(d)) {
			setHoverColor();
		}
	}

	@Override
	public void onDragExit(UIDragObject d) {
		mState = STATE_NORMAL;
		// Both branches reset the target. A completed drag also tints the dragged view with the
		// hover color.
		if (!d.mDragComplete) {
			resetHoverColor();
		} else {
			// Keep the dragged view highlighted and reset the delete target
			// to its normal state
			d.mDragView.setColor(mHoverColor);
			resetHoverColor();
		}
	}

	@Override
	public boolean acceptDrop(UIDragObject d) {
		return true;
	}

	@Override
	public void onDrop(UIDragObject d) {
		animateToTrashAndCompleteDrop(d);
	}

	@Override
	public void onFlingToDelete(UIDragObject d, Vector2 vel) {
		// Only a fling from the drawer screen resets the target colors before the shrink
		// animation.
		boolean isAllAppsApp = d.mDragSource instanceof LFDrawerScreen;
		if (isAllAppsApp) {
			resetHoverColor();
		}
		animateToTrashAndCompleteDrop(d);
	}

	private void animateToTrashAndCompleteDrop(final UIDragObject d) {
		// Matches the animation length so the slide-out starts once the drag view has reached the
		// target.
		mDelayDeleteDropTargetDisappearDuration = 0.2850f;

		// Targets the node's centre. For example, x = 0, width = 720, y = 920 and height = 80 give
		// (360, 960). The view is scaled to 0.1 and faded to 0.1 alpha in parallel.
		UIMoveToAction translation = UIMoveToAction.obtain_2(0.285f, getX()
				+ getWidth() / 2, getY() + getHeight() / 2);
		UIScaleToAction scale = UIScaleToAction.obtain(0.285f, 0.1f);
		UIEaseOutAction moveAndScaleEase = UIEaseOutAction.obtain(
				UIParallelAction.obtain(translation, scale), 2.5f);
		UIFadeToAction alpha = UIFadeToAction.obtain(0.285f, 0.1f);
		UIParallelAction animationSet = UIParallelAction.obtain( moveAndScaleEase,
				alpha);
		animationSet.addListener(new UIAction.UIActionListener() {

			@Override
			public void onActionUpdate(UIAction action, float percent) {
			}

			@Override
			public void onActionStop(UIAction action) {
				// The delete happens only when the animation stops, so it depends on the action
				// reaching its stop callback.
				doCompleteDrop(d);
			}

			@Override
			public void onActionStart(UIAction action) {
			}
		});
		d.mDragView.runAction(animationSet);
	}

	/**
	 * The branches are tested in order and the first match wins. Database work is skipped when no
	 * Android context is available.
	 */
	private void doCompleteDrop(UIDragObject d) {
		Context context = null;
		if (Gdx.cntx != null) {
			context = (Context) Gdx.cntx.getApplicationContext();
		}
		// Assumes the drag info is an ItemInfo. Any other type throws ClassCastException here.
		ItemInfo itemInfo = (ItemInfo) d.mDragInfo;
		if (isAllAppsApplication(d.mDragSource, itemInfo)) {
			if (context != null) {
				LFActivityUtils.startApplicationUninstallActivity(context, (ApplicationInfo2) itemInfo);
			}
		} else if (isWorkspaceOrFolderApplication(d)) {
			if (context != null) {
				LauncherModel.deleteItemFromDatabase(context, itemInfo);
			}
		} else if (isWorkspaceFolder(d)) {
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			if (mDropTargetCallback != null) {
				mDropTargetCallback.removeFolder(folderInfo);
			}
			if (context != null) {
				LauncherModel.deleteFolderFromDatabase(context, folderInfo);
			}
		} else if (isWorkspaceOrFolderWidget(d)) {
			// Widgets are removed only when the drag node is a LauncherWidgetNode and a callback
			// exists. Otherwise neither the view nor the database entry is touched.
			if (d.mDragNode instanceof LauncherWidgetNode) {
				if (mDropTargetCallback != null) {
					mDropTargetCallback.removeAppWidget((LauncherWidgetNode)d.mDragNode, (AppWidgetItemInfo)itemInfo);

					if (context != null) {
						LauncherModel.deleteItemFromDatabase(context, itemInfo);
					}
				}
			}
		}

	}
}
