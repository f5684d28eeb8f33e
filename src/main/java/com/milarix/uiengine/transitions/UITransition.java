/*
 * Draws an outgoing and an incoming scene together while a subclass animates them, then hands the
 * stage over to the incoming scene. initWithDuration takes the stage's running scene as the
 * outgoing one, or a new empty UIScene if nothing is running. It rejects a null or identical
 * incoming scene and lets setSceneOrder choose the draw order. onEnter captures touch and keypad
 * input and pauses the outgoing scene. A subclass then starts its effect and calls finish, which
 * resets both scenes and replaces the stage's scene. setNewScene records the stage's cleanup flag,
 * which cleanup and dispose read later.
 */
package com.milarix.uiengine.transitions;

import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.nodes.UIScene;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UITransition extends UIScene {
	protected UIScene mInScene;
	protected UIScene mOutScene;
	protected float mDuration;
	protected boolean mIsInSceneOnTop;
	protected boolean mIsSendCleanupToScene;

	/**
	 * Lets subclasses skip the two-argument init and call their own initWithDuration overload
	 * instead.
	 */
	protected UITransition() {
	}

	public UITransition(float t, UIScene scene) {
		initWithDuration(t, scene);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// The flag stays false until setNewScene copies it from the stage, so the outgoing scene
		// is cleaned only after a completed hand-over.
		if (mIsSendCleanupToScene) {
			mOutScene.cleanup();
		}
	}

	@Override
	public void dispose(){
		if(mOutScene != null) {
			if (mIsSendCleanupToScene) {
				mOutScene.dispose();
			}
			mOutScene = null;
		}

		mInScene = null;

		super.dispose();
	}

	/**
	 * Resets visibility, position, scale, rotation and the 3D visual transform on both scenes so
	 * neither keeps the effect's leftover state.
	 */
	protected void finish() {
		mInScene.setVisible(true);
		mInScene.setPosition(0,0, 0);
		mInScene.setScale(1.0f);
		mInScene.setRotation(0.0f);
		mInScene.disableTransformVisual3D();

		mOutScene.setVisible(true);
		mOutScene.setPosition(0,0, 0);
		mOutScene.setScale(1.0f);
		mOutScene.setRotation(0.0f);
		mOutScene.disableTransformVisual3D();

		setNewScene();
	}

	protected void hideOutShowIn() {
		mInScene.setVisible(true);
		mOutScene.setVisible(false);
	}

	protected boolean initWithDuration(float t, UIScene scene) {
		if (scene == null)
			throw new UIRuntimeException("Argument scene must be non-nil");

		this.mDuration = t;

		this.mInScene = scene;
		this.mOutScene = UIStage.getInstance().getRunningScene();
		if (mOutScene == null) {
			mOutScene = new UIScene();
		}
		// Compares references, so a distinct but equal-looking scene is allowed.
		if (mInScene == mOutScene) {
			throw new UIRuntimeException("Incoming scene must be different from the outgoing scene");
		}

		// Called last so an override can read fields a subclass set before calling
		// super.initWithDuration.
		setSceneOrder();
		return true;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Input stays captured for the whole transition and is released again in onExit.
		UIStage.getInstance().setInterceptTouch(true);
		UIStage.getInstance().setInterceptKeypad(true);
		mOutScene.onPause();
		mInScene.onEnter();
	}

	@Override
	public void onExit() {
		super.onExit();
		UIStage.getInstance().setInterceptTouch(false);
		UIStage.getInstance().setInterceptKeypad(false);
		mOutScene.onExit();
		mInScene.onResume();
	}

	@Override
	public void onRender(UISpriteBatch parentBatch) {
		super.onRender(parentBatch);

		// Render each scene depending on the order.
		if (mIsInSceneOnTop) {
			mOutScene.visit(parentBatch);
			mInScene.visit(parentBatch);
		} else {
			mInScene.visit(parentBatch);
			mOutScene.visit(parentBatch);
		}
	}

	protected void setNewScene() {
		UIStage director = UIStage.getInstance();
		// Read before replaceScene so the cleanup decision is taken at the moment the scenes swap.
		mIsSendCleanupToScene = director.isSendCleanupToScene();
		director.replaceScene(mInScene);

		// make sure the outScene is visible
		mOutScene.setVisible(true);

	}

	// By default the incoming scene is drawn above the outgoing one.
	protected void setSceneOrder() {
		mIsInSceneOnTop = true;
	}
}
