/*
 * A drop bar that slides into place while a non-folder item is dragged. It shows a focus sprite
 * and tints the dragged view red while hovered, and deletes dropped items from the launcher
 * database. acceptDrop decides whether the item's app may be uninstalled and stores its package,
 * and onDrop deletes the database record. onDragEnd then hides the bar or restores the label, and
 * launches the system uninstall screen if a package was kept. The drag calls must begin with
 * onDragStart, which captures the dragged node and its colour for the later calls.
 */
package com.milarix.launcherframework.views.droptarget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public abstract class LFDeleteDropTarget extends UINode implements UIDragListener, UIDropTarget {
	
	private static final String LOG_TAG = "DeleteDropTarget";
	/**
	 * Values for mScreenId: NORMAL while the plain sprite is shown and FOCAS while the focus
	 * sprite is shown; onDragEnd uses this to pick which sprite to remove.
	 */
	public static final int SCREEN_ID_NORMAL = 0;
	public static final int SCREEN_ID_FOCAS = 1;
	public static final int SCREEN_ID_FOLDERS = 2;
	protected int mScreenId = SCREEN_ID_NORMAL;
	/**
	 * Z-order that setBackRound uses when it adds the background sprite.
	 */
	private int CHILD_ZORDER = 1;
	
	private UISprite mNormalSprite;
	private UISprite mFocusSprite;
	private UISprite mBackRoundSprite;
	private UINode mDragNode;
	/**
	 * When true, the bar is not moved away at drag end; instead the text label fades out at drag
	 * start and back in at drag end.
	 */
	boolean mIsEditMode;
	protected UITextLabelTTF mTextLabel;
	
	//package name of the app to uninstall after the drop.
	protected String mUninstallPackageName = null;
	//whether the dropped app should be uninstalled.
	private boolean mUninstallTarget = false;

	/**
	 * Delegates building the sprites and label to the subclass's loadXml.
	 */
	public LFDeleteDropTarget() {
		loadXml(this);
	}
	
	/**
	 * Takes ready-made sprites and creates no label, so mTextLabel stays null unless a subclass
	 * sets it.
	 */
	protected LFDeleteDropTarget(UISprite normalSprite, UISprite focusSprite, UISprite backRound) {
		mNormalSprite = normalSprite;
		mFocusSprite = focusSprite;
		mBackRoundSprite = backRound;
	}
	
	protected LFDeleteDropTarget(UISprite normalSprite, UISprite focusSprite) {
		this(normalSprite, focusSprite, null);
	}
	
	protected void init(int height, TextureAtlas.AtlasRegion normalRegion, TextureAtlas.AtlasRegion focusRegion,
			TextureAtlas.AtlasRegion backRoundRegion, String labelText, float textSize) {
		// The bar spans the full screen width, and each sprite and the label are placed at half
		// width and half height; a 1080-wide, 120-high bar centres them at (540, 60).
		setSize(Gdx.graphics.getWidth(), height);
		
		mNormalSprite = new UISprite(normalRegion);
		mNormalSprite.setPosition(getWidth() / 2, getHeight() / 2);
		
		mFocusSprite = new UISprite(focusRegion);
		mFocusSprite.setPosition(getWidth() / 2, getHeight() / 2);
		
		mBackRoundSprite = new UISprite(backRoundRegion);
		mBackRoundSprite.setSize(getWidth(), getHeight());
		mBackRoundSprite.setPosition(getWidth() / 2, getHeight() / 2);
		
		LFIconManager manger = LFIconManager.getInstance();
		String textStyle = manger.getTextStyle();

		mTextLabel = new UITextLabelTTF(labelText, textStyle, textSize);
		mTextLabel.setPosition(getWidth() / 2, getHeight() / 2);
		// Hidden until edit mode fades it in at the end of a drag.
		mTextLabel.setVisible(false);
		
		addChild(mTextLabel);
		addChild(mBackRoundSprite);
		
		// With the anchor ignored, the position is the bar's corner; y = screen height is the same
		// parked position that runMoveOutAction returns it to.
		ignoreAnchorPointForPosition(true);
		setPosition(0, Gdx.graphics.getHeight());
	}
	
	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
	}
	
	/**
	 * Fades over 0.189 and only then hides the node, so the sequence keeps it visible for the
	 * whole fade.
	 */
	void runFadeOutAction(final UINode node) {
		UIFadeOutAction fadeOutAction = UIFadeOutAction.obtain(0.189f);
		UIRunnableAction runAction = UIRunnableAction.obtain(new Runnable() {

			@Override
			public void run() {
				node.setVisible(false);
			}
		});
		UISequenceAction action = UISequenceAction.obtain(fadeOutAction,
				runAction);
		node.runAction(action);
		
	}
	
	void runFadeInAction(final UINode node) {
		// Made visible first, because a node hidden by runFadeOutAction would otherwise fade in
		// unseen.
		node.setVisible(true);
		UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.189f);
		node.runAction(fadeInAction);
	}
	
	void runMoveOutAction(final UINode node) {
		UIMoveToAction moveToAction = UIMoveToAction.obtain_2(0.189f,
				0, Gdx.graphics.getHeight());
		node.runAction(moveToAction);
	}
	
	/**
	 * Target y is the screen height minus the bar height, e.g. 1920 − 120 = 1800, the counterpart
	 * of runMoveOutAction's 1920.
	 */
	void runMoveInAction(final UINode node) {
		UIMoveToAction moveToAction = UIMoveToAction.obtain_2(0.189f,
				0, Gdx.graphics.getHeight() - getHeight());
		node.runAction(moveToAction);
	}
	
	/**
	 * Adds the background sprite at z-order CHILD_ZORDER (1).
	 */
	public void setBackRound() {
		addChild(mBackRoundSprite,CHILD_ZORDER);
	}
	
	public UITextLabelTTF getEditTextLable(){
		return mTextLabel;
	}
	
	@Override
	public void onDragStart(UIDragSource source, UINode dragView,
			Object dragInfo, int dragAction) {
		// Resets the per-drag state so a package stored during an earlier drag is not carried
		// over. It also keeps the dragged node and its original colour for onDragEnter, onDragExit
		// and onDragEnd.
		mScreenId = SCREEN_ID_NORMAL;
		mUninstallTarget = false;
        mUninstallPackageName = null;
        mDragNode = dragView;
        mDragViewColor = dragView.getColor();
        		
		if (mIsEditMode) {
			runFadeOutAction(mTextLabel);
		}
		// A folder gets neither the sprite nor the move-in.
		if (!(dragView instanceof AbsFolder)) {
			//if the node is not a folder, add the delete sprite, otherwise add nothing.
			addChild(mNormalSprite);
			runMoveInAction(this);
		}
	}

	@Override
	public void onDragEnd() {
		// Removes whichever sprite mScreenId says is showing.
		if (mScreenId == SCREEN_ID_NORMAL) {
			removeChild(mNormalSprite);
		} else if (mScreenId == SCREEN_ID_FOCAS) {
			removeChild(mFocusSprite);
		}
		if (mIsEditMode) {
			//the fade-in action is really to show textlabel.
			runFadeInAction(mTextLabel);
		} else {
			runMoveOutAction(this);
		}
		
		// Relies on onDragStart having stored mDragNode.
		mDragNode.setVisible(true);
		// Uninstalls only when acceptDrop flagged a non-system app outside the running theme and
		// an Android context is available.
		if (mUninstallTarget && mUninstallPackageName != null && Gdx.cntx != null) {
			// Copied into a final local because the fields are cleared just below, and the posted
			// runnable can run after that.
			final String packageName = mUninstallPackageName;
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {

				@Override
				public void run() {
					Context context = (Context) Gdx.cntx.getActivityContext();
					// uninstall the application
					Intent uninstallIntent = new Intent(
							Intent.ACTION_DELETE,
							Uri.parse("package:" + packageName));
					context.startActivity(uninstallIntent);
					
				}
			});
			
		}
		// Cleared at the end of every drag, so the next drag starts with no uninstall pending.
		mUninstallTarget = false;
		mUninstallPackageName = null;
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public UIDropTarget getDropTargetDelegate(UIDragObject dragObject) {
		return null;
	}

	private Color mDragViewColor;
	@Override
	public void onDragEnter(UIDragObject dragObject) {
		mScreenId = SCREEN_ID_FOCAS;
		
		removeChild(mNormalSprite);
		addChild(mFocusSprite);
		
		//tint the drag view red
        Color color = new Color();
        // Raises red and lowers green and blue by 0.5 each, keeping alpha; a grey of 0.5 in each
        // channel becomes (1.0, 0.0, 0.0).
        color.set(mDragViewColor.r + 0.5f, mDragViewColor.g - 0.5f, mDragViewColor.b - 0.5f, mDragViewColor.a);
        dragObject.mDragView.setColor(color);
		
	}

	@Override
	public void onDragOver(UIDragObject dragObject) {
		// do nothing
	}

	@Override
	public void onDragExit(UIDragObject dragObject) {
		
		// Restores the colour captured in onDragStart and swaps back to the normal sprite.
		dragObject.mDragView.setColor(mDragViewColor);
		mScreenId = SCREEN_ID_NORMAL;
		removeChild(mFocusSprite);
		addChild(mNormalSprite);
	}

	@Override
    public boolean acceptDrop(UIDragObject dragObject) {

		// Assumes the drag info is an ItemInfo; any other type throws ClassCastException here.
		ItemInfo item = (ItemInfo) dragObject.mDragInfo;
        if (item instanceof ShortcutItemInfo && Gdx.cntx != null) {
        	Context context = (Context) Gdx.cntx.getApplicationContext();
            if(context != null) {
            	// Reset before the lookup so that a failed lookup leaves no uninstall pending.
            	mUninstallTarget = false;
                try {
                	ShortcutItemInfo appInfo = (ShortcutItemInfo) item;
                    final PackageManager mgr = context.getPackageManager();
                    // If no activity resolves, resolveInfo is null and the next line throws; the
                    // catch below then clears the package name.
                    ResolveInfo resolveInfo = mgr.resolveActivity(appInfo.intent, 0);
                    mUninstallPackageName = resolveInfo.activityInfo.packageName;
                    // Only apps without the system flag qualify. The package name is still kept
                    // for a system app, but onDragEnd ignores it because mUninstallTarget stays
                    // false.
                    if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)  {
                    	mUninstallTarget = true;
                    }
                    //do not uninstall the package of the running theme
                    if (EFResourceManager.getInstance().isRunningThemePackage(mUninstallPackageName)) {
						mUninstallTarget = false;
						mUninstallPackageName = null;
					}
	            } catch (Exception e) {
	            	Logger.logWarn(LOG_TAG, "Could not load shortcut icon: " + item);
	            	mUninstallPackageName = null;
	            }
            }
        }
        
        // Accepts every drop, whether or not the item qualifies for uninstall.
        return true;
	}
	
	@Override
    public void onDrop(UIDragObject dragObject) {
		
		// Nothing is deleted from the database when no Android context is available.
		if (Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			if (context != null) {
				ItemInfo item = (ItemInfo) dragObject.mDragInfo;
				// only items that have a container are removed from the database
				if (item.container != -1L) {
					dragObject.mDeferDragViewCleanup = false;
					LauncherModel.deleteItemFromDatabase(context, item);
				}
			}
		}
       
    }

	@Override
	public void onFlingToDelete(UIDragObject dragObject, Vector2 completeVelocity) {
		// do nothing
	}
	
	/**
	 * Subclass hook, called from the no-argument constructor with this instance.
	 */
	protected abstract void loadXml(LFDeleteDropTarget host);
}
