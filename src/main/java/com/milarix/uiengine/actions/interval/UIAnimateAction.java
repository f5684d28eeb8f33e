/*
 * Interval action that plays a libGDX Animation on a UISprite by swapping its texture region. The
 * clip time advances by the stage's delta time rather than by progress, so the frame shown follows
 * real elapsed time while the duration bounds how long it plays.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Plays an <code>Animation</code> on a UISprite target by setting its texture region to the current key frame
 * with UISprite.setTextureRegion().
 */
public class UIAnimateAction extends UIActionInterval {

	protected Animation<TextureRegion> mAnimation;

	/**
	 * Clip time in seconds passed to getKeyFrame; for example, with 0.1 s frames a time of 0.25 s
	 * selects the third key frame.
	 */
	protected float mElapsedUpdate;

	protected boolean mFristUpdate;

	/**
	 * Holds the last region applied, so setTextureRegion runs only when the frame changes; start
	 * clears it so the first update always sets a region.
	 */
	protected TextureRegion mLastFrame;

	public static UIAnimateAction obtain(float duration, Animation animation) {
		UIAnimateAction action = obtain(UIAnimateAction.class);
		action.initWithDuration(duration, animation);
		return action;
	}

	@Override
	public UIAction clone() {
		// The copy is built from the frame duration and key frames only, so it takes libGDX's
		// default NORMAL play mode.
		Animation newAnimation = new Animation(mAnimation.getFrameDuration(),
				mAnimation.getKeyFrames());
		return obtain(mDuration, newAnimation);
	}

	@Override
	protected void free() {
		mAnimation = null;
		mLastFrame = null;
		super.free();
	}

	protected boolean initWithDuration(float duration, Animation animation) {
		if (super.initWithDuration(duration)) {
			mAnimation = animation;
			// A new (or pooled) action plays from the first frame. A restart, as in a repeat,
			// carries on from the clip time reached, which the looping spinners rely on.
			mElapsedUpdate = 0.0f;
			return true;
		}

		return false;
	}

	@Override
	public UIAction reverse() {
		Animation newAnimation = new Animation(mAnimation.getFrameDuration(),
				mAnimation.getKeyFrames());
		// NORMAL becomes REVERSED, and every other mode, LOOP included, becomes NORMAL.
		newAnimation.setPlayMode((mAnimation.getPlayMode() == Animation.PlayMode.NORMAL) ? Animation.PlayMode.REVERSED
				: Animation.PlayMode.NORMAL);
		return obtain(mDuration, newAnimation);
	}

	public void setAnimation(Animation animation) {
		mAnimation = animation;
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		if (!(target instanceof UISprite)) {
			throw new UIRuntimeException("The target must be an object of class UISprite.");
		}

		mLastFrame = null;
		mFristUpdate = false;
	}

	@Override
	public void update(float progress) {
		if (mTarget != null) {
			// Start clears the flag, so updates after a start add the delta; the reset branch runs
			// only while the flag is true.
			if (!mFristUpdate) {
				mElapsedUpdate += UIStage.getInstance().getDeltaTime();
			} else {
				mFristUpdate = false;
				mElapsedUpdate = 0.0f;
			}

			TextureRegion region = mAnimation.getKeyFrame(mElapsedUpdate);
			if (region != mLastFrame) {
				((UISprite) mTarget).setTextureRegion(region);
				mLastFrame = region;
			}
		}

		super.update(progress);
	}
}
