package com.milarix.uiengine.actions.base;

import com.milarix.uiengine.nodes.UINode;

/**
 * Time driven Actions refer to the Actions will be drived by time.
 * 
 * This class will be specially useful for developers when it comes to subclassing actions,
 * the methods getElapsed(), initWithDuration() and update() are basic components of all time driven actions.
 * @see UIAction
 *
 */
public class UIActionInterval extends UIAction {

	protected float mElapsed;
	protected boolean mFirstTick;

	/**
	 * Getter of the {@code mElapsed}.
	 *
	 * @return the total time to calculate the {@code percent}
	 * @see UIActionInterval#mElapsed
	 */
	public final float getElapsed() {
		return mElapsed;
	}

	/**
	 * Initializes the UIActionInterval with a duration, it will invoked when you init a
	 * UIActionInterval sub class.
	 *
	 * @param duration
	 * @return always {@code true}
	 */
	protected boolean initWithDuration(float duration) {
		mDuration = duration;

		// Prevent division by 0
		if (mDuration == 0) {
			// Float.MIN_VALUE is the smallest positive float. A zero duration gives progress 0 on
			// the first step, and any positive dt on the next step gives 1.
			mDuration = Float.MIN_VALUE;
		}

		mElapsed = 0;
		mFirstTick = true;

		return true;
	}

	@Override
	public boolean isDone() {
		// With a Float.MIN_VALUE duration, the action is done only after the step that follows the
		// first.
		return mElapsed >= mDuration;
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		// Restarting clears the elapsed time, so a reused action plays from the beginning.
		mElapsed = 0;
		mFirstTick = true;
	}

	@Override
	public void step(float dt) {
		if (!mFirstTick) {
			mElapsed += dt;
		}
		else {
			// The first tick ignores its delta time and starts from zero.
			mFirstTick = false;
			mElapsed = 0;
		}

		// Progress is clamped to [0,1]. For example, elapsed 2.5 over a duration of 2 gives 1.25,
		// which becomes 1.
		update(Math.max(0f, Math.min(1f, mElapsed / mDuration)));
	}

}
