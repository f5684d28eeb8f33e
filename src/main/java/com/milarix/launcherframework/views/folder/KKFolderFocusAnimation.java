/*
 * Draws and animates the highlight behind a folder icon while a dragged item hovers over it. When
 * built from a size and position it owns a sprite made from the default theme folder texture. That
 * sprite is created in portrait setup and disposed when focus is lost. When built from an existing
 * icon node it animates that node and restores its visibility afterwards. playFocusAnimation
 * attaches the node to mParent and scales it up to 1.5. playLostFocusAnimation scales it back to
 * 1.0, either at once or over the same 0.3 s, and the `running` flag keeps a second focus call
 * from restarting the grow.
 */
package com.milarix.launcherframework.views.folder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

// 根据Kk资源特点进行定制

public class KKFolderFocusAnimation extends AbsFolderFocusAnimation {
	
	// 0.3s
	private final static float ANIMATION_DURATION = 0.3f;
	/**
	 * Z order passed to addChild when the background is reattached to mParent on focus.
	 */
	private final static int Z_ORDER_FOLDER_ICON = -1;
	
	/**
	 * Set by playFocusAnimation and cleared by playLostFocusAnimation, so a repeated focus call
	 * before a lost-focus call does nothing.
	 */
	private boolean running = false;
	/**
	 * The scale action currently driving mBackgroundNode, or null once it has finished; a
	 * non-null, unfinished value means a grow or shrink is still in progress.
	 */
	private UIAction mAction = null;
	/**
	 * Visibility to restore when focus is lost; it stays false for the size-and-position
	 * constructor, so that sprite is hidden again.
	 */
	private boolean isVisible = false;

	public KKFolderFocusAnimation(UINode folder, float x, float y, float aW, float aH) {
		super(folder, x, y, aW, aH);
		
		isTempNode = true;
	}
	
	public KKFolderFocusAnimation(UINode folder, UINode folderIcon) {
		super(folder, folderIcon);
		
		isTempNode = false;
		isVisible = folderIcon.isVisible();
	}

	@Override
	protected void setupPortraitLayout(int screenW, int screenH) {
		onCreateBackground();
		initializeBackground();
	}

	@Override
	protected void setupLandscapeLayout(int screenW, int screenH) {
	}

	@Override
	protected void onCreateBackground() {
		// Only the owned sprite is rebuilt; a borrowed icon node is left untouched.
		if (isTempNode) {
			UINode oldNode = mBackgroundNode;
			mBackgroundNode = null;
			
			Texture region = getDefaultThemeFolderIcon();
			if(region != null) {
				mBackgroundNode = new UISprite(region);
				mBackgroundNode.ignoreAnchorPointForPosition(true);
				mBackgroundNode.setSize(mWidth, mHeight);
				mBackgroundNode.setPosition(mX, mY);
			}
			
			// The old sprite is detached and disposed only after its replacement exists, and
			// mBackgroundNode stays null if no texture is available.
			if(oldNode != null) {
				oldNode.removeFromParent();
				oldNode.dispose();
			}
		}
	}

	@Override
	protected void initializeBackground() {
	}

	@Override
	public void playFocusAnimation() {
		if (!running && mBackgroundNode != null) {
			running = true;
			
			mBackgroundNode.setVisible(true);
	        // if folder icon is scaling
			if (mAction != null && !mAction.isDone()) {
				// Stopping an unfinished shrink and detaching the node lets the new grow start
				// from a clean parent attachment.
				mBackgroundNode.stopAction(mAction);
				mBackgroundNode.removeFromParent();
			}
			if (mBackgroundNode.getParentNode() == null) {
				mParent.addChild(mBackgroundNode, Z_ORDER_FOLDER_ICON);
			}
			
			// do scale
			UIScaleToAction scaleToAction = UIScaleToAction.obtain(ANIMATION_DURATION, 1.5f);
			// Clearing mAction when the grow ends marks that no scale is in progress for the next
			// focus or lost-focus call.
			UIRunnableAction finishCallBackAction = UIRunnableAction.obtain(new Runnable() {
				
				@Override
				public void run() {
					mAction = null;
				}
			});
			mAction = UISequenceAction.obtain(scaleToAction, finishCallBackAction);
			if (mBackgroundNode != null) {
				mBackgroundNode.runAction(mAction);
			}
		}
	}

	@Override
	public void playLostFocusAnimation(boolean isUseAnimation) {
		running = false;
		
		// if folder icon is scaling
		if (mAction != null && !mAction.isDone()) {
			mBackgroundNode.stopAction(mAction);
		}
		
		// Without animation the node returns to scale 1 and its saved visibility immediately; with
		// animation this happens only after the shrink stops.
		if (!isUseAnimation) {
			mBackgroundNode.setVisible(isVisible);
			mBackgroundNode.setScale(1f);
			remove();
		} else {
			mAction = UIScaleToAction.obtain(ANIMATION_DURATION, 1.0f);
	        mAction.addListener(new UIAction.UIActionAdapter() {

	            @Override
	            public void onActionStop(UIAction action) {
	                // remove focus background
	            	if(Gdx.cntx != null) {
	            		// The reset and removal are posted to the GL thread, and they are skipped
	            		// entirely when Gdx.cntx is null.
	            		Gdx.cntx.runOnGLThreadSafely(new Runnable() {
	            			
	            			@Override
	            			public void run() {
	            				if (mBackgroundNode != null && !mBackgroundNode.isDisposed()) {
	            					mBackgroundNode.setVisible(isVisible);
	            					mBackgroundNode.setScale(1f);
	            				}
	            				remove();
	            				mAction = null;
	            			}
	            		});
	            	}
	            }
	        });
			if (mBackgroundNode != null && mAction != null) {
				mBackgroundNode.runAction(mAction);
			}
		}
	}
	
	@Override
	public void playLostFocusAnimation() {
		playLostFocusAnimation(true);
	}

	private void remove() {
		// Only the owned sprite is removed and disposed; a borrowed icon node stays in the scene.
		if (isTempNode) {
			if (mParent != null && !mParent.isDisposed() 
					&& mBackgroundNode != null && !mBackgroundNode.isDisposed()) {
            	mParent.removeChild(mBackgroundNode);			
			}
			dispose();
		}
	}
}
