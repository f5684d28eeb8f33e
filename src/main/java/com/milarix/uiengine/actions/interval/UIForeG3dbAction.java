package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UISpriteCamera3D;

/**
 * Interval action that plays the animation of a G3DB model over a target sprite.
 */
public class UIForeG3dbAction extends UIActionInterval {
	/**
	 * Playback speed of the animation, default is 1.0f.
	 */
	protected float mSpeed = 1.0f;
	
	protected AnimationController mAnimationController;
	
	protected UISpriteCamera3D mG3DSprite;
	protected float mScaleBaseSize;
	
	protected boolean issetEnableDepthTest;

	/** The animation listener. */
	protected AnimationController.AnimationListener mAnimationListener;

	/** If the target finished */
	protected boolean isFinished = true;

	/** Whether or not need stop visible. */
	protected boolean mNeedStopVisible = false;
	
	/** Whether or not need loop the animation. */
	protected boolean mNeedLoop = true;

	/** Whether or not need pause the animation. */
	protected boolean mPause = false;

	UISprite targetSprite;
	
	/**
	 * Obtains a pooled action.
	 * 
	 * @param g3DSprite 	the g3D sprite
	 * @return the UIForeG3db action
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration) {
		UIForeG3dbAction g3dbAction = UIActionInterval.obtain(UIForeG3dbAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration);
		
		return g3dbAction;
	}
	
	/**
	 * Obtains a pooled action.
	 * 
	 * @param g3DSprite 	the g3D sprite
	 * @return the UIForeG3db action
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize) {
		UIForeG3dbAction g3dbAction = UIActionInterval.obtain(UIForeG3dbAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration, scaleBaseSize);
		
		return g3dbAction;
	}

	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop) {
		UIForeG3dbAction g3dbAction = UIActionInterval.obtain(UIForeG3dbAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration, scaleBaseSize, needLoop);
		
		return g3dbAction;
	}

	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop, boolean bNeedStopVisible) {
		UIForeG3dbAction g3dbAction = UIActionInterval.obtain(UIForeG3dbAction.class);
		g3dbAction.initWithDuration(g3DSprite, scaleBaseSize, 1.0f, bNeedStopVisible, needLoop);

		return g3dbAction;
	}
	
	/**
	 * @param g3DSprite		the g3D sprite
	 */
	public static UIForeG3dbAction obtain(UISpriteCamera3D g3DSprite, float duration, boolean needLoop) {
		UIForeG3dbAction g3dbAction = UIActionInterval.obtain(UIForeG3dbAction.class);
		g3dbAction.initWithDuration(g3DSprite, duration, needLoop);
		return g3dbAction;
	}
	
	protected boolean initWithDuration(UISpriteCamera3D g3DSprite, float duration) {
		return this.initWithDuration(g3DSprite, duration, 1.0f);
	}
	
	protected boolean initWithDuration(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize) {
		return this.initWithDuration(g3DSprite, duration, scaleBaseSize, false);
	}

	protected boolean initWithDuration(UISpriteCamera3D g3DSprite, float duration, float scaleBaseSize, boolean needLoop) {
		return this.initWithDuration(g3DSprite, scaleBaseSize, 1.0f, false, needLoop);
	}

	/**
	 * Inits the with duration.
	 * The action duration is always 1.
	 * 
	 * @param scaleBaseSize 		base size of scaled animation. Defaults to 1 
	 * @param speed				Default:1;
	 * @return true, if successful
	 */
	protected boolean initWithDuration(UISpriteCamera3D g3DSprite, float scaleBaseSize, float speed, boolean bNeedStopVisible, boolean bNeedLoop) {
		// The action's own duration is fixed at 1. update() decides when it ends from the
		// animation state, not from elapsed time.
		super.initWithDuration(1.0f);

		this.mG3DSprite = g3DSprite;

		this.mScaleBaseSize = scaleBaseSize;
		// Zero or negative base sizes become 1, so the size divisions in update() never divide by
		// zero.
		if (0.0f >= mScaleBaseSize) {
			// 如果传入的scaleBaseSize非法，修正此值为1
			this.mScaleBaseSize = 1.0f;
		}

		this.mSpeed = speed;

		this.mNeedStopVisible = bNeedStopVisible;
		
		// Subclasses override setNeedLoop to force the loop setting before it is stored.
		bNeedLoop = setNeedLoop(bNeedLoop);

		this.mNeedLoop = bNeedLoop;
		
		this.mAnimationListener = new AnimationController.AnimationListener() {

			@Override
			public void onEnd(AnimationController.AnimationDesc animation) {
			}

			@Override
			public void onLoop(AnimationController.AnimationDesc animation) {
				// With a loop count of -1 the clip never ends, so onLoop is the only end signal. A
				// non-looping action is marked finished at the first wrap, and the next update()
				// completes it.
				isFinished = !mNeedLoop;
			}
			
		};

		return true;
	}
	
	protected boolean initWithDuration(UISpriteCamera3D g3DSprite, float duration, boolean needLoop) {
		return this.initWithDuration(g3DSprite, duration, 1.0f, needLoop);
	}

	protected boolean setNeedLoop(boolean needLoop) {
		return needLoop;
	}
	
	@Override
	public UIAction clone() {
		return null;
	}

	@Override
	public UIAction reverse() {
		return clone();
	}

	@Override
	public void start(final UINode node) {

		// The target must be a UISprite; any other node type throws ClassCastException here.
		targetSprite = (UISprite)node;
		
		// The original depth-test flag is kept so stop() can restore it.
		issetEnableDepthTest = targetSprite.isEnableDepthTest();
		targetSprite.setEnableDepthTest(true);

		/* Reattach the 3D sprite to the target's parent on the render thread */
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				// Detaching first keeps the 3D sprite from being added twice. If the target has no
				// parent, the sprite is left detached.
				mG3DSprite.removeFromParent();

				UINode parentNode = targetSprite.getParentNode();
				if (null != parentNode) {
					
					parentNode.addChild(mG3DSprite);
					
					mG3DSprite.setVisible(true);
					
				}
			}
			
		});
		
		/** Start Animation */
		if (mG3DSprite.getModelInstance().animations.size > 0) {

			// Pausing feeds a zero delta, which holds the current frame without resetting the
			// animation position.
			mAnimationController = new AnimationController(mG3DSprite.getModelInstance()) {
				/** Freezes the animation while paused */
				@Override
				public void update (float deltaTime) {
					if(mPause)
					{
						super.update(0);
					}else{
						super.update(deltaTime);
					}
			    }
			};

			// Only the clip with this id is played, looping without end at mSpeed.
			mAnimationController.animate("Take 001", -1, mSpeed, mAnimationListener, 0.0f);
			
			isFinished = false;
		} else {
			// A model without animations finishes on the first update().
			isFinished = true;
		}

		super.start(node);
	}
	
	/**
	 * Hides and detaches the 3D sprite unless it should stay visible.
	 */
	protected void doStop(){
		// When the sprite should stay visible, it is left attached and shown.
		if(!mNeedStopVisible)
		{
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					mG3DSprite.removeFromParent();
				}
			});
			// The sprite is hidden now; removal waits for the render thread.
			mG3DSprite.setVisible(false);
		}
	}

	@Override
	public void stop() {

		/** Ensure need stop Visible */
		doStop();		
		
		// Restores the flag saved in start().
		targetSprite.setEnableDepthTest(issetEnableDepthTest);
		
		super.stop();
	}

	@Override
	public void update(float t) {
		
		// Keeping elapsed at 0 stops the base class from completing the action while the clip
		// runs. Once finished, elapsed jumps to the full duration with progress 1.
		if (!isFinished) {
			/** In case the animation is not finished, make sure to call super.update with 0, so no action will end */
			mElapsed = 0;
			super.update(0);
		} else {
			mElapsed = mDuration;
			super.update(1);
		}
		
		mG3DSprite.setPosition(targetSprite.getPosition());
		
		// The target 200x100 with base size 2 gives a 3D size of 100x50x100. Depth reuses the
		// width.
		mG3DSprite.setSize(targetSprite.getSize().x/mScaleBaseSize, targetSprite.getSize().y/mScaleBaseSize, targetSprite.getSize().x/mScaleBaseSize);

		if (mAnimationController != null) {
			// The frame delta is used instead of t, so playback runs in real time whatever the
			// action duration.
			mAnimationController.update(Gdx.graphics.getDeltaTime());
		}
	}

	public boolean getPause() {
		return mPause;
	}

	public void setPause(boolean pause) {
		if (this.mPause != pause) {
			this.mPause = pause;
		}
	}

	public boolean getLoop() {
		return mNeedLoop;
	}

	public void setLoop(boolean loop) {
		if (this.mNeedLoop != loop) {
			this.mNeedLoop = loop;
		}
	}
}
