/*
 * Moves the target by a fixed offset over the duration, taking the position as start + delta ×
 * time. start records the target's position, and each update sets it from that start. When a pin
 * point is set, each update also turns the node to face that point in world space, adding
 * mPinDelta.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/** 位移动作,坐标的增量，基于当前的位置增加 */
public class UIMoveByAction extends UIActionInterval {

	/** 朝向固定点时附加的旋转角度 */
	protected float mPinDelta;

	/** 位置增量 */
	protected float mPositionDeltaX, mPositionDeltaY;

	/** 开始位置 */
	protected float mStartPositionX, mStartPositionY;

	/** 上一次位置 */
	protected float mPreviousPositionX, mPreviousPositionY;

	/** 固定点，节点朝向这个点旋转 */
	protected float mPinPointX;
	protected float mPinPointY;

	/** 临时向量，用于计算朝向固定点的角度 */
	protected Vector2 mTmpVec;

	/**
	 * 移动的距离
	 */
	public static UIMoveByAction obtain(float duration, float deltaPositionX, float deltaPositionY) {
		UIMoveByAction that = obtain(UIMoveByAction.class);

		that.initWithDuration(duration, deltaPositionX, deltaPositionY);

		return that;
	}

	/** 清楚固定点 */
	public void clearPinPoint() {
		// This sentinel, which init also sets, turns pin rotation off in update.
		mPinPointX = 2.1474836E9F;
		mPinPointY = 2.1474836E9F;
	}

	/** 拷贝一份位移动作 */
	@Override
	public UIAction clone() {
		// Copies and reversals carry over the pin point and the added angle.
		UIMoveByAction action = obtain(mDuration, mPositionDeltaX, mPositionDeltaY);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	@Override
	protected void free() {
		mTmpVec = null;
		super.free();
	}

	/** 获取附加旋转角度 */
	public float getPinAngleDelta() {
		return mPinDelta;
	}

	/** 获取固定点X轴上的位置 */
	public float getPinPointX() {
		return mPinPointX;
	}

	/** 获取固定点Y轴上的位置 */
	public float getPinPointY() {
		return mPinPointY;
	}

	/** 初始化 */
	protected boolean initWithDuration(float duration, float deltaPositionX, float deltaPositionY) {
		boolean bRet = false;

		if (super.initWithDuration(duration)) {
			mPositionDeltaX = deltaPositionX;
			mPositionDeltaY = deltaPositionY;

			mPinPointX = 2.1474836E9F;
			mPinPointY = 2.1474836E9F;

			// A fresh vector for each init is released in free.
			mTmpVec = new Vector2();

			bRet = true;
		}

		return bRet;
	}

	/** 反转动画 */
	@Override
	public UIAction reverse() {
		UIMoveByAction action = obtain(mDuration, -mPositionDeltaX, -mPositionDeltaY);
		action.setPinAngleDelta(mPinDelta);
		action.setPinPoint(mPinPointX, mPinPointY);

		return action;
	}

	/** 设置附加旋转角度 */
	public void setPinAngleDelta(float pinDelta) {
		this.mPinDelta = pinDelta;
	}

	/** 设置固定点的位置 */
	public void setPinPoint(float pinPointX, float pinPointY) {
		this.mPinPointX = pinPointX;
		this.mPinPointY = pinPointY;
	}

	public void setPinPoint(Vector2 pinPoint) {
		this.mPinPointX = pinPoint.x;
		this.mPinPointY = pinPoint.y;
	}

	/** 动作开始 */
	@Override
	public void start(UINode target) {
		super.start(target);
		// The previous position starts equal to the start so the first stacked update sees no
		// outside move.
		mPreviousPositionX = mStartPositionX = target.getX();
		mPreviousPositionY = mStartPositionY = target.getY();
	}

	/** Tween更新动画 */
	@Override
	public void update(float time) {
		if (mTarget != null) {
			if (sStackable) {
				// 这里是计算当前位置，和上一次相比，移动了的就应该是出现了更改，这样可以避免手动设置了坐标后发生错乱。
				float dx = mTarget.getX() - mPreviousPositionX;
				float dy = mTarget.getY() - mPreviousPositionY;
				mStartPositionX = mStartPositionX + dx;
				mStartPositionY = mStartPositionY + dy;

				float x = mStartPositionX + mPositionDeltaX * time;
				float y = mStartPositionY + mPositionDeltaY * time;
				mTarget.setPosition(x, y);

				mPreviousPositionX = x;
				mPreviousPositionY = y;
			} else {
				float dx = mPositionDeltaX * time;
				float dy = mPositionDeltaY * time;
				mTarget.setPosition(dx + mStartPositionX, dy + mStartPositionY);
			}

			// Rotation applies only when both coordinates differ from the sentinel.
			if (mPinPointX != 2.1474836E9F && mPinPointY != 2.1474836E9F) {
				mTmpVec.set(mTarget.getOriginX(), mTarget.getOriginY());
				// The node's origin is converted to world space so it can be compared with the
				// pin, which is taken as a world coordinate.
				mTarget.convertToWorldSpace(mTmpVec);

				mTmpVec.x = mPinPointX - mTmpVec.x;
				mTmpVec.y = mPinPointY - mTmpVec.y;

				// Vector2.angle() gives degrees counterclockwise from the x axis, so a pin
				// straight above the origin gives 90 and a rotation of mPinDelta − 90.
				float angle = mTmpVec.angle();

				mTarget.setRotation(mPinDelta + (-1 * angle));
			}
		}

		super.update(time);
	}

}
