/*
 * Drives the drawer pattern in the shrinking direction. Alongside the inherited radius and centre
 * changes, the node slides its own Y from the source's Y toward a fixed fraction of screen height,
 * and the relative centres are recomputed each frame as it moves. doInit records the two Y
 * endpoints, and doStart adds their difference to the inherited start values. The overridden
 * doUpdateOut runs an eased timeline in several phases. The target stays hidden after the action
 * stops.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UISpritePattern与对应得UINode的锁屏解锁动作（淡出）
 */
public class UIPatternDrawerOutAction extends UIPatternDrawerAction {

	/** 动作中心点（在屏幕上的坐标），暂定为屏幕宽和高的 0.5f * 0.14010416f */
	protected static float[] mTouchPointOut = {0.5f * Gdx.graphics.getWidth(), 0.14010416f * Gdx.graphics.getHeight()};

	/** 动作起始点的Y坐标 */
	protected float mPositionYStart = 0f;

	/** 动作结束点的Y坐标 */
	protected float mPositionYEnd = 0f;

	/** 动作起始点的Y坐标差 */
	protected float mPositionYDiff = 0f;

	public static UIPatternDrawerOutAction obtain(float duration, UINode targetNode) {
		UIPatternDrawerOutAction drawerOutAction = obtain(UIPatternDrawerOutAction.class);
		drawerOutAction.initWithDuration(duration, targetNode, mTouchPointOut, new float[]{245f / 255f, 245f / 255f, 245f / 255f}, false);
		return drawerOutAction;
	}

	public static UIPatternDrawerOutAction obtain(float duration, UISpritePattern spPattern) {
		UIPatternDrawerOutAction drawerOutAction = obtain(UIPatternDrawerOutAction.class);
		drawerOutAction.initWithDuration(duration, spPattern, mTouchPointOut, new float[]{245f / 255f, 245f / 255f, 245f / 255f}, false);
		return drawerOutAction;
	}

	public static UIPatternDrawerOutAction obtain(float duration,  float[] color, UINode targetNode) {
		UIPatternDrawerOutAction drawerOutAction = obtain(UIPatternDrawerOutAction.class);
		drawerOutAction.initWithDuration(duration, targetNode, mTouchPointOut, color, false);
		return drawerOutAction;
	}

	public static UIPatternDrawerOutAction obtain(float duration, float[] color, UISpritePattern spPattern) {
		UIPatternDrawerOutAction drawerOutAction = obtain(UIPatternDrawerOutAction.class);
		drawerOutAction.initWithDuration(duration, spPattern, mTouchPointOut,  color, false);
		return drawerOutAction;
	}

	@Override
	public void doInit(float duration, UISpritePattern spPattern, float[]touchPoint, boolean in) {
		//根据锁屏和解锁的结束位置，确定模板的开始和结束
		mStart = 0.06658292122f;

		//对Target的中心点的设置
		mCenter = setCenter(spPattern, touchPoint);	

		//结束点的设置
		mCenterEnd = setCenter(spPattern, new float[]{spPattern.getX(), spPattern.getY()});	

		mIn = in ;

		//结束半径的设置
		mEnd = setEnd(mCenterEnd);

		mWidthHeightRatio = spPattern.getWidth() / spPattern.getHeight();

		mColor = new float[] {0.95f, 0.95f, 0.95f, 0.95f};
		// Unlike the parent, the centre and radius start from mCenterEnd and mEnd, with mStart
		// passed in the place where the parent passes mEnd.
		mSpPtn = new UISpritePattern(spPattern, true, mCenterEnd, mColor, mEnd, mStart, mWidthHeightRatio);

		//对PositionY的起始设置
		mPositionYStart = spPattern.getY();
		// The screen height is read at init time here, unlike the static touch points, which are
		// read at class load.
		mPositionYEnd = 0.31250f * Gdx.graphics.getHeight();

		setStopVisible();

		//UISpritePattern自身等属性设置
		mSpPtn.setTextureCoords(0, 0, 1, 1);
		mSpPtn.setPositionSizeRotation(spPattern.getPosition().x, spPattern.getPosition().y,
			spPattern.getWidth(), spPattern.getHeight(), 0f, 0f);
	}

	@Override
	public void doInit(float duration, UISpritePattern spPattern, float[]touchPoint, float[] color, boolean in) {
		//根据锁屏和解锁的结束位置，确定模板的开始和结束
		mStart = 0.06658292122f;

		//对Target的中心点的设置
		mCenter = setCenter(spPattern, touchPoint);	

		//结束点的设置
		mCenterEnd = setCenter(spPattern, new float[]{spPattern.getX(), spPattern.getY()});	

		mIn = in ;

		//结束半径的设置
		mEnd = setEnd(mCenterEnd);

		mWidthHeightRatio = spPattern.getWidth() / spPattern.getHeight();

		mColor = color;
		mSpPtn = new UISpritePattern(spPattern, true, mCenterEnd, mColor, mEnd, mStart, mWidthHeightRatio);

		//对PositionY的起始设置
		mPositionYStart = spPattern.getY();
		mPositionYEnd = 0.31250f * Gdx.graphics.getHeight();

		setStopVisible();

		//UISpritePattern自身等属性设置
		mSpPtn.setTextureCoords(0, 0, 1, 1);
		mSpPtn.setPositionSizeRotation(spPattern.getPosition().x, spPattern.getPosition().y,
			spPattern.getWidth(), spPattern.getHeight(), 0f, 0f);
	}

	@Override
	public void doStart() {
		// Runs the parent's attach step and its radius and centre differences before the Y
		// difference is added.
		super.doStart();

		//对PositionY的辅助变量的设置
		mPositionYDiff = mPositionYEnd - mPositionYStart;
	}

	@Override
	public void doUpdateOut(float dt) {
		
		// First quarter: the pattern stays opaque while mix falls from 1 to 0.
		if (dt <= 0.25f) {
			//显示模板,保持融合度为1.0f
			mSpPtn.setPatternAlpha(1.0f);
			mSpPtn.setMix( 1.0f - dt / 0.25f);
		} else {
			// The radius eases by k·(2 − k), with k going from 0 to 1 as dt goes from 0.25 to
			// 11/12. For dt 0.5625, k is 0.46875 and the factor is about 0.72. After 11/12 the
			// radius keeps its last value.
			if (dt <= 11f / 12f) {
				//半径的变化(dt - 0.25f)是横坐标值，(dt - 0.25f) / (2f / 3f)是比率
				float k = (dt - 0.25f) / (2f / 3f);
				mSpPtn.setPatternStart(mEnd - mDiff * (k * 2 + (-1.0f * k * k)));

				if (dt <= 0.75f) {
					// Between dt 0.25 and 0.75, the node's Y moves linearly from mPositionYStart
					// toward mPositionYEnd.
					mSpPtn.setPositionSizeRotationXY(mSpPtn.getX(), mPositionYStart + mPositionYDiff * (dt - 0.25f) / 0.5f, mSpPtn.getWidth(),
						mSpPtn.getHeight(), 0f, 0f);

					//更新中心点（用新宽高）	
					mCenter = setCenter(mSpPtn, mTouchPointOut);	
					// Because the node has moved, both relative centres and their difference are
					// recomputed from its new position before the centre Y is eased by sin.
					mCenterEnd = setCenter(mSpPtn, new float[]{mSpPtn.getX(), mSpPtn.getY()});	

					mCenterDiff[0] = mCenterEnd[0] - mCenter[0];
					mCenterDiff[1] = mCenterEnd[1] - mCenter[1];

					//中心点位置的变化
					mSpPtn.setPatternCenter(
						new float[]{mCenterEnd[0], mCenterEnd[1] - mCenterDiff[1] * (float)Math.sin(((dt - 0.25f) / 0.5f) * Math.PI / 2)});
				} 
			}
			// From dt 1/3, mix is pinned to 0. The min keeps alpha at 1 until dt 2/3, and then
			// alpha falls linearly to 0 at dt 1.
			if (dt >= 1f / 3f) {
				mSpPtn.setMix(0.0f);
				mSpPtn.setPatternAlpha(Math.min(1.0f, 1.0f - (dt - 2f / 3f) / (1f / 3f)));
			}
		}
	} 

	@Override
	public void setStopVisible() {
		// Unlike the other classes here, this one leaves the target hidden after stop.
		mNeedStopVisible = false;
	}
}
