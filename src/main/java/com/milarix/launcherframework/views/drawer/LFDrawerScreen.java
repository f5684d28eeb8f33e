/*
 * Builds the app drawer screen on top of its data screen base. The constructor asks subclasses for
 * an app bar and a page indicator, wires them to the inherited app list, runs XML setup with a
 * null root, and finally adds an optional background node. The scene and drag layer are passed on
 * to the app list when set, while size, visibility, back and home actions are forwarded to the
 * list, app bar or background. Subclasses supply the widgets, icon click handling and icon state;
 * the can* and zoom methods give overridable defaults.
 */
package com.milarix.launcherframework.views.drawer;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.nodes.EditableItemView;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.pagectrol.UIDotPageIndicator;

public abstract class LFDrawerScreen extends LFDrawerDataScreen {

	// ---------------------------------------------------
	// variables
	// ---------------------------------------------------
	protected LauncherScene mScene;

	protected UIDragLayer mDragLayer;

	protected UINode mBackgroundSprite;

	protected UIDotPageIndicator mPageIndicator;

	// ---------------------------------------------------
	// constructors
	// ---------------------------------------------------
	public LFDrawerScreen() {
		super();

		enableTouch();

		// add Appbar
		mAppbar = onCreateAbsAppbar();

		// Both factory methods run inside this constructor, before any subclass field
		// initializers, so overrides must not depend on subclass instance fields.
		mPageIndicator = onCreatePageIndicator();

		// Must follow creation, since both initializers skip their wiring when the app bar or
		// indicator is still null.
		initializeAppBar();
		initializePageIndicator();

		// The drawer has no theme file of its own.
		setupFromXml(null);

		// add Background sprite if needed.
		addBackground();
	}

	// ---------------------------------------------------
	// implementations
	// ---------------------------------------------------

	public AbsApplist getAppList() {
		return mApplist;
	}

	public UIDotPageIndicator getPageIndicator() {
		return mPageIndicator;
	}

	public AbsAppbar getAppbar() {
		return mAppbar;
	}

	/**
	 * Forwarding happens only at call time; a list that is null now does not receive the layer
	 * later through this method.
	 */
	public void setDragLayer(UIDragLayer dragLayer) {
		mDragLayer = dragLayer;
		if (mApplist != null) {
			mApplist.setDragLayer(mDragLayer);
		}
	}

	public void setScene(LauncherScene scene) {
		mScene = scene;
		if (mApplist != null) {
			mApplist.setScene(mScene);
		}
	}

	public LauncherScene getScene() {
		return mScene;
	}

	/**
	 * Keeps the background node the same size as the screen; the width and height setters below do
	 * the same per axis.
	 */
	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		if (mBackgroundSprite != null) {
			mBackgroundSprite.setSize(w, h);
		}
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		if (mBackgroundSprite != null) {
			mBackgroundSprite.setHeight(height);
		}
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		if (mBackgroundSprite != null) {
			mBackgroundSprite.setWidth(width);
		}
	}

	/**
	 * Default permissions that subclasses override to restrict drawer behaviour.
	 */
	public boolean canExitScreen() {
		return true;
	}

	public boolean canLongPress() {
		return true;
	}

	public boolean canEnterEditMode() {
		return false;
	}

	// for support multi select
	public boolean canEnterMultiSelectMode() {
		return false;
	}

	public boolean canOperate() {
		return true;
	}

	/**
	 * Runs after the list finishes binding, when its page count is known, so the indicator is
	 * sized here rather than in the constructor.
	 */
	@Override
	public void onFinishBinding() {
		mApplist.onFinishBinding();
		initPageIndicator();
	}
	
	@Override
	public void onKeyBackUp() {
		getScene().exitDrawer();
	}

	// ---------------------------------------------
	// initialize
	// ---------------------------------------------
	protected void initPageIndicator() {
		if (mPageIndicator != null) {
			if (mApplist != null) {
				mApplist.setPageIndicator(mPageIndicator);
			}

			// For example, a list with three pages gives an indicator of three pages with index 0
			// current.
			mPageIndicator.initWithPages(mApplist.getPageCount(), 0);
		}
	}

	/**
	 * Wires both directions: the app bar listens to the list, and the list handles tab changes
	 * from the app bar.
	 */
	protected void initializeAppBar() {
		// add Appbar
		if (mApplist != null && mAppbar != null) {
			mApplist.addListener(mAppbar);
			mAppbar.setOnTabChangedListener(mApplist);
			addChild(mAppbar);
		}
	}

	/**
	 * The indicator is added only when a list exists to drive it.
	 */
	protected void initializePageIndicator() {
		if (mApplist != null && mPageIndicator != null) {
			addChild(mPageIndicator);
		}
	}

	protected void setupFromXml(XmlReader.Element root) {

		if(mApplist != null){
			mApplist.setupFromXml(root);
		}
		
		if(mAppbar != null){
			mAppbar.setupFromXml(root);
		}
	}

	protected UINode onCreateBackground() {
		return null;
	}

	public boolean onMultiPointerZoomIn() {
		return true;
	}

	public boolean onMultiPointerZoomOut() {
		return true;
	}

	public abstract void onClickIcon(EditableItemView item);

	protected abstract AbsAppbar onCreateAbsAppbar();

	protected abstract UIDotPageIndicator onCreatePageIndicator();

	public abstract void onUpdateIconState(UIView selectedIcon);

	/**
	 * Returns early when already disposed. For UISprite and UINineSprite backgrounds, the texture
	 * is disposed before the node; other node types only get dispose().
	 */
	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}

		mDragLayer = null;

		if (mBackgroundSprite != null) {
			if (mBackgroundSprite instanceof UISprite) {
				if (((UISprite) mBackgroundSprite).getTexture() != null) {
					((UISprite) mBackgroundSprite).getTexture().dispose();
				}
			} else if (mBackgroundSprite instanceof UINineSprite) {
				if (((UINineSprite) mBackgroundSprite).getTexture() != null) {
					((UINineSprite) mBackgroundSprite).getTexture().dispose();
				}
			}
			mBackgroundSprite.dispose();
			mBackgroundSprite = null;
		}

		super.dispose();
	}

	/**
	 * Only the list and app bar follow the visibility change; the indicator and background are
	 * left as they are.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(mApplist != null){
			mApplist.setVisible(visible);
		}
		
		if(mAppbar != null){
			mAppbar.setVisible(visible);
		}
	}
	
	/**
	 * Lets the list react to home first, then leaves the drawer through the scene.
	 */
	public void onHomePressed() {
		mApplist.onHomePressed();
		mScene.exitDrawer();
	}
	
	/**
	 * Called last in the constructor, after the app bar and indicator are added; the list and app
	 * bar then add their own backgrounds.
	 */
	protected void addBackground() {
		mBackgroundSprite = onCreateBackground();
		if (mBackgroundSprite != null) {
			addChild(mBackgroundSprite, -1);
		}
		if(mApplist != null){
			mApplist.addBackground();
		}
		if(mAppbar != null){
			mAppbar.addBackground();
		}
	}
}
