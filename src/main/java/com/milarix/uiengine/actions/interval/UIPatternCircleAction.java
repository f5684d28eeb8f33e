/*
 * Builds a circular reveal. A UISpritePatternCircle made from the source is placed under the
 * target's parent, and its four circle radii grow or shrink around a touch point while the target
 * is hidden. The obtain factories take a pooled instance and call initWithDuration, which runs the
 * base init and then doInit to compute the relative centre, the end radii and the pattern node.
 * doStart attaches the pattern and derives the radius differences, and doUpdate drives those radii
 * each frame. doStop detaches the pattern through a posted runnable and restores the target's
 * visibility.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;
import com.milarix.uiengine.nodes.UISpritePatternCircle;

/**
 * UISpritePatternCircle动作类
 */
public class UIPatternCircleAction extends UIPatternAction {
	protected UISpritePatternCircle mSpPtnC;
	/**
	 * Set only by the UINode overload of initWithDuration, and null when the caller supplied the
	 * pattern.
	 */
	protected UISpritePatternCircle spPC;

	/** 动作起始半径(0-1)(比率) */
	protected float[] mCircleStart = {0.2f, 0.2f, 0.2f, 0.2f};
	/** 动作中心点(0-1)(比率) */
	protected float[][] mCircleCenter = {{0f, 0f}, {0f, 0f}, {0f, 0f}, {0f, 0f}};
	/** 动作结束半径(0-1)(比率) */
	protected float[] mCircleEnd = {1f, 1f, 1f, 1f};
	/** 动作半径差(比率) */
	protected float[] mCircleDiff = {1f, 1f, 1f, 1f};
	/** 宽高比率 */
	protected float mWidthHeightRatio = 1f;

	/**
	 * Visibility given back to the target in doStop; doInit calls the overridable setStopVisible
	 * to set it, so subclasses choose the value.
	 */
	protected boolean mNeedStopVisible = true;

	public static UIPatternCircleAction obtain(float duration, UINode targetNode, float[] touchPoint, boolean in) {

		UIPatternCircleAction circleAction = obtain(UIPatternCircleAction.class);
		circleAction.initWithDuration(duration, targetNode, touchPoint, in);
		return circleAction;
	}

	public static UIPatternCircleAction obtain(float duration, UISpritePattern spPattern, float[] touchPoint, boolean in) {

		UIPatternCircleAction circleAction = obtain(UIPatternCircleAction.class);
		circleAction.initWithDuration(duration, spPattern, touchPoint, in);
		return circleAction;
	}

	@Override
	public UIAction clone() {
		return UIPatternCircleAction.obtain(mDuration, mSpPtnC, mCenter, mIn);
	}

	@Override
	public void dispose() {
		// The patterns this action built are disposed. A pattern passed in by the
		// caller is left alone.
		if (mSpPtnC != null) {
			// The field is cleared before posting, and the final local keeps the runnable pointed
			// at this exact node.
			final UISpritePatternCircle pattern = mSpPtnC;
			mSpPtnC = null;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					pattern.dispose();
				}
			});
		}
		if (spPC != null) {
			spPC.dispose();
			spPC = null;
		}

		super.dispose();
	}

	public void doInit(float duration, UISpritePatternCircle spPattern, float[] touchPoint, boolean in) {

		// Every circle is centred on the touch point, in coordinates relative to the pattern.
		float[] center = setCenter(spPattern, touchPoint);
		mCircleCenter = new float[][] {{center[0], center[1]}, {center[0], center[1]},
			{center[0], center[1]}, {center[0], center[1]}};

		//结束点的设置
		mIn = in;
		// setCircleEnd reads only the first centre and mCircleStart, so it must run after the
		// centre is assigned.
		mCircleEnd = setCircleEnd(mCircleCenter);

		// A zero-height pattern makes this ratio infinite or NaN.
		mWidthHeightRatio = spPattern.getWidth() / spPattern.getHeight();

		mSpPtnC =
			new UISpritePatternCircle(spPattern, true, mCircleCenter, mColor, mCircleStart, mCircleEnd, mWidthHeightRatio);

		setStopVisible();

		//UISpritePattern自身属性设置
		mSpPtnC.setTextureCoords(0, 0, 1, 1);
		mSpPtnC.setPositionSizeRotation(spPattern.getPosition().x, spPattern.getPosition().y, spPattern.getWidth(),
			spPattern.getHeight(), 0, 0);
	}

	@Override
	public void doStart() {
		//设置模板的父子关系
		setParentChildVisibility();

		//辅助变量的计算
		for (int i = 0; i < 4; i++) {
			// Recomputed on every start from the current end radii; for example, start 0.2 and end
			// 1.03 give a difference of 0.83.
			mCircleDiff[i] = mCircleEnd[i] - mCircleStart[i];
		}
	}

	@Override
	public void doStop() {
		//模板在setParentChildVisibility中被添加到父节点，停止时需要移除
		final UISpritePatternCircle pattern = mSpPtnC;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				pattern.removeFromParent();
			}
		});

		//解引用模板
		mSpPtnC.setVisible(false);

		//恢复isVisible属性
		if (null != mTarget) {
			if (mTarget.isVisible() != mNeedStopVisible) {
				mTarget.setVisible(mNeedStopVisible);
			}
		}
	}

	@Override
	public void doUpdate(float dt) {
		//target的visible属性设置
		if (mTarget.isVisible()) {
			mTarget.setVisible(false);
		}

		//动作处理
		if (mIn) {
			//淡入动作
			if (dt >= 0.9f) {
				//融合度的变化
				mSpPtnC.setMix((dt - 0.9f) / 0.1f);
			}
			//半径的变化
			mSpPtnC.setPatternRadius(new float[] {mCircleStart[0] + mCircleDiff[0] * (float)Math.sin(dt * Math.PI / 2),
				mCircleStart[1] + mCircleDiff[1] * (float)Math.sin(dt * Math.PI / 2),
				mCircleStart[2] + mCircleDiff[2] * (float)Math.sin(dt * Math.PI / 2),
				mCircleStart[3] + mCircleDiff[3] * (float)Math.sin(dt * Math.PI / 2)});
		}
		else {
			//淡出动作
			//半径的变化
			mSpPtnC.setPatternRadius(new float[] {mCircleEnd[0] - mCircleDiff[0] * (float)Math.sin(dt * Math.PI / 2),
				mCircleEnd[1] - mCircleDiff[1] * (float)Math.sin(dt * Math.PI / 2),
				mCircleEnd[2] - mCircleDiff[2] * (float)Math.sin(dt * Math.PI / 2),
				mCircleEnd[3] - mCircleDiff[3] * (float)Math.sin(dt * Math.PI / 2)});
		}

		//模板显示
		if (!mSpPtnC.isVisible()) {
			mSpPtnC.setVisible(true);
		}
	}

	/**
	 * 自定义初始化
	 * 
	 * @param duration --动作持续时间
	 * @param targetNode --动作对象
	 * @param touchPoint --动作中心点
	 * @param in --动作方式（淡入：true，淡出：false）
	 * @return 是否初始化成功
	 */
	protected boolean initWithDuration(float duration, UINode targetNode, float[] touchPoint, boolean in) {
		// Kept in spPC so that dispose can release it.
		spPC = new UISpritePatternCircle(targetNode, true);
		return initWithDuration(duration, spPC, touchPoint, in);
	}

	protected boolean initWithDuration(float duration, UISpritePatternCircle spPattern, float[] touchPoint, boolean in) {
		boolean result = false;
		if (super.initWithDuration(duration)) {
			doInit(duration, spPattern, touchPoint, in);
			result = true;
		}

		return result;
	}

	/**
	 * 根据输入参数，设置模板中圆的中心位置（相对动作对象尺寸的比例坐标（0-1，0-1））
	 * 
	 * @param spPC_Target --用户传入的模板
	 * @param touchPoint --用户传入的中心点
	 * @return --模板中圆的中心位置
	 */
	public float[] setCenter(UISpritePatternCircle spPC_Target, float[] touchPoint) {
		float[] result = {0f, 0f};

		//最终结果的初始化及赋值操作
		float[] temp = {0f, 0f};
		// Converts to pattern-local pixels, treating getX/getY as the centre, so the left edge is
		// x − width/2; the values are then clamped into the pattern.
		temp[0] = touchPoint[0] - (spPC_Target.getX() - spPC_Target.getWidth() * 0.5f);
		temp[1] = touchPoint[1] - (spPC_Target.getY() - spPC_Target.getHeight() * 0.5f);

		//相对坐标的范围限制
		if (temp[0] > spPC_Target.getWidth()) {
			temp[0] = spPC_Target.getWidth();
		}
		else if (temp[0] < 0) {
			temp[0] = 0;
		}

		if (temp[1] > spPC_Target.getHeight()) {
			temp[1] = spPC_Target.getHeight();
		}
		else if (temp[1] < 0) {
			temp[1] = 0;
		}

		result[0] = temp[0] / spPC_Target.getWidth();
		// Normalised to 0-1 with Y flipped. For a pattern at (100,100) of size 200×100, a touch at
		// (150,120) gives local (150,70) and a result of (0.75,0.3).
		result[1] = 1f - (temp[1] / spPC_Target.getHeight());

		return result;
	}

	/**
	 * 根据输入参数，设置模板中圆的结束半径
	 * 
	 * @param point --模板中圆的中心点
	 * @return --模板中圆的结束半径
	 */

	public float[] setCircleEnd(float[][] point) {
		//辅助变量
		float x = Math.max(point[0][0], 1f - point[0][0]);
		float y = Math.max(point[0][1], 1f - point[0][1]);
		float radius = 0.0f;

		// This is the distance from the centre to the farthest corner in ratio units; centre
		// (0.75,0.3) gives x 0.75, y 0.7 and a radius of about 1.026.
		radius = (float)Math.sqrt(x * x + y * y);

		//最终结果的初始化及赋值操作
		float[] ret = {0f, 0f, 0f, 0f};
		for (int i = 0; i < 4; i++) {
			// Scales that distance by mCircleStart[i]/mCircleStart[0], which keeps the four radii
			// in their start proportions; with the equal default starts, all four equal the corner
			// distance.
			ret[i] = radius / mCircleStart[0] * mCircleStart[i];
		}

		//返回
		return ret;
	}

	@Override
	public void setParentChildVisibility() {
		UINode parent = null;
		if (null != mTarget) {
			parent = mTarget.getParentNode();
		}

		// Without a target or a parent, the pattern is never attached.
		if (null != parent && null != mSpPtnC) {
			parent.addChild(mSpPtnC);
			mSpPtnC.setVisible(false);
		}
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
}
