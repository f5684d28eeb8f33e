package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIJumpToAction extends UIJumpByAction {

	private float mEndX;
	private float mEndY;

	/**
	 * 创建跳跃动画，无法进行逆向播放
	 * 
	 * @param t 时长
	 * @param x x轴坐标
	 * @param y y轴坐标
	 * @param h 需要跳跃的高度
	 * @param j 跳跃的次数
	 * @return 跳跃动画
	 */
	public static UIJumpByAction obtain(float t, float x, float y, float h, int j) {
		// Returns a UIJumpToAction through the base return type.
		return obtainJumpTo(t, x, y, h, j);
	}

	/**
	 * 创建跳跃动画，无法进行逆向播放
	 * 
	 * @param t 时长
	 * @param x x轴坐标
	 * @param y y轴坐标
	 * @param h 需要跳跃的高度
	 * @param j 跳跃的次数
	 * @return 跳跃动画
	 */
	public static UIJumpToAction obtainJumpTo(float t, float x, float y, float h, int j) {
		UIJumpToAction action = obtain(UIJumpToAction.class);

		action.initWithDuration(t, x, y, h, j);
		action.mEndX = x;
		action.mEndY = y;
		return action;
	}

	@Override
	public UIAction clone() {
		return obtainJumpTo(mDuration, mDelta.x, mDelta.y, mHeight, mJumps);
	}

	/**
	 * 不能进行反转
	 */
	@Override
	public UIAction reverse() {
		throw new UIRuntimeException("Reverse() not supported in JumpTo");
	}

	@Override
	public void start(UINode target) {
		mDelta.x = mEndX;
		mDelta.y = mEndY;
		super.start(target);
		// Until start(), mDelta holds the absolute destination. Here it becomes the offset from
		// the node's position at start.
		mDelta.sub(target.getX(), target.getY());
	}
}
