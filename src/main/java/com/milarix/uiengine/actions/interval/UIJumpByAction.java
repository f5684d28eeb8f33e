/*
 * Moves the target by mDelta over the duration while adding mJumps parabolic hops of height
 * mHeight on top of the straight-line path. start records the starting position, and each update
 * sets the position from the start plus the interpolated offset.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

public class UIJumpByAction extends UIActionInterval {

	protected float mHeight;
	protected int mJumps;
	protected final Vector2 mStartPosition = new Vector2();
	protected final Vector2 mPreviousPosition = new Vector2();
	protected final Vector2 mDelta = new Vector2();

	/**
	 * 创建跳跃动画
	 * 
	 * @param duration 时长
	 * @param x x轴坐标差
	 * @param y y轴坐标差
	 * @param yHeight 需要跳跃的高度
	 * @param jumps 跳跃的次数
	 * @return 跳跃动画
	 */
	public static UIJumpByAction obtain(float duration, float x, float y, float yHeight, int jumps) {
		UIJumpByAction action = obtain(UIJumpByAction.class);

		action.initWithDuration(duration, x, y, yHeight, jumps);
		return action;
	}

	@Override
	public UIAction clone() {
		return obtain(mDuration, mDelta.x, mDelta.y, mHeight, mJumps);
	}

	protected boolean initWithDuration(float duration, float x, float y, float h, int j) {
		boolean ret = false;

		// Negative jump counts are rejected.
		if (super.initWithDuration(duration) && j >= 0) {
			mDelta.set(x, y);
			mHeight = h;
			mJumps = j;
			ret = true;
		}

		return ret;
	}

	@Override
	public UIAction reverse() {
		// Reversing keeps the height and jump count but moves the opposite way.
		return obtain(mDuration, -mDelta.x, -mDelta.y, mHeight, mJumps);
	}

	@Override
	public void start(UINode target) {
		super.start(target);
		target.getPosition(mStartPosition);
		mPreviousPosition.set(mStartPosition);
	}

	@Override
	public void update(float time) {

		if (mTarget != null) {
			// t is the progress within the current hop, and 4h·t(1−t) is 0 at both ends and h at
			// the middle. With 2 jumps, time 0.25 gives t=0.5 and a full height h.
			float t = (mJumps * time) % 1;
			float y = mHeight * 4 * t * (1 - t);
			y += mDelta.y * time;
			float x = mDelta.x * time;

			// When stacking, any move made by others since the last frame (dx, dy) is folded into
			// the start position so those moves are kept.
			if (sStackable) {
				float dx = mTarget.getX() - mPreviousPosition.x;
				float dy = mTarget.getY() - mPreviousPosition.y;
				mStartPosition.add(dx, dy);

				float newX = mStartPosition.x + x;
				float newY = mStartPosition.y + y;

				mTarget.setPosition(newX, newY);

				mPreviousPosition.set(newX, newY);
			} else {
				mTarget.setPosition(mStartPosition.x + x, mStartPosition.y + y);
			}
		}

		super.update(time);
	}
}
