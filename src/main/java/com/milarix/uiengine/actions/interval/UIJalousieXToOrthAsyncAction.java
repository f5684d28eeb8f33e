/*
 * Splits a sprite's texture into mYCount horizontal strips and flips each strip about the X axis
 * from mStartDegree to mDstDegree, starting each strip mPhi seconds after its neighbour so the
 * strips turn in a staggered wave. initWithDuration runs the base setup and then doInit, which
 * builds the strips; the UINode overload first wraps the node in a sprite held in spOrth. start
 * attaches the hidden strips to the target's parent and brings the angle difference into [-180,
 * 180]. Each update hides the target and rotates every strip through setDegreeSine. stop hides the
 * strips, schedules their removal, and sets the target's visibility to mNeedStopVisible, which
 * subclasses choose in setStopVisible.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * 横向百叶窗翻转效果，按延迟依次翻转每一块
 */
public class UIJalousieXToOrthAsyncAction extends UIActionInterval {

	/** 起始旋转角度 */
	protected float mStartDegree;

	/** 结束旋转角度 */
	protected float mDstDegree;

	/** 用于添加及管理拆分后的图像 */
	protected UISpriteOrth[] mSpArray;

	/** 原始图像 */
	protected UISpriteOrth mSp;

	/** 角度差值 */
	protected float mDiffDegree;

	/** 拆分的块数 */
	protected int mYCount;

	/** 每一块翻转的持续时间 */
	protected float mPeriod = 0;

	/** 相邻块之间的延迟时间 */
	protected float mPhi = 0.0f;

	/** 结束后是否显示节点 */
	protected boolean mNeedStopVisible = true;

	/** 由节点创建的图像，销毁时释放 */
	protected UISpriteOrth spOrth;

	/**
	 * 从source节点中获取所需要的纹理区域
	 * 
	 * @param d
	 * @param degree
	 * @param dstDegree
	 * @param source
	 * @param yCount
	 * @param phi
	 * 
	 * @return
	 * */
	public static UIJalousieXToOrthAsyncAction obtain(float d, float degree, float dstDegree, UINode source, int yCount, float phi) {
		UIJalousieXToOrthAsyncAction that = obtain(UIJalousieXToOrthAsyncAction.class);
		// The UINode overload builds a UISpriteOrth from the node; that sprite belongs to this
		// action and is released in dispose.
		that.initWithDuration(d, degree, dstDegree, source, yCount, phi);

		return that;
	}

	/**
	 * 从source中获取所需要的纹理区域
	 * 
	 * @param d
	 * @param degree
	 * @param dstDegree
	 * @param source
	 * @param yCount
	 * @param phi
	 * 
	 * @return
	 * */
	public static UIJalousieXToOrthAsyncAction obtain(float d, float degree, float dstDegree, UISpriteOrth source, int yCount, float phi) {
		UIJalousieXToOrthAsyncAction that = obtain(UIJalousieXToOrthAsyncAction.class);
		that.initWithDuration(d, degree, dstDegree, source, yCount, phi);

		return that;
	}

	/** 拷贝一份动作 */
	@Override
	public UIAction clone() {
		// mSp is passed on, so a copy of a node-built action shares the same sprite and does not
		// own it, since only the UISpriteOrth overload runs.
		return UIJalousieXToOrthAsyncAction.obtain(mDuration, mStartDegree, mDstDegree, mSp, mYCount, mPhi);
	}

	@Override
	public void dispose() {
		// Only the sprite this action created is disposed here; a sprite supplied by the caller is
		// left alone.
		if (spOrth != null) {
			spOrth.dispose();
			spOrth = null;
		}

		super.dispose();
	}

	/**
	 * 初始化内容
	 * */
	public void doInit(float d, float degree, float dstDegree, UISpriteOrth source, int yCount, float phi) {
		mStartDegree = degree;
		mDstDegree = dstDegree;
		mSp = source;
		mYCount = yCount;
		mPhi = phi;
		// One slot per strip. A yCount of zero gives an empty array, and a negative count throws
		// NegativeArraySizeException.
		mSpArray = new UISpriteOrth[mYCount];

		// 设置动作完毕后是否需要显示节点
		setStopVisible();

		// Each strip flips for mPeriod, so the last strip, which starts (mYCount-1)*mPhi late,
		// finishes exactly at mDuration. For example, d=1, mYCount=5 and mPhi=0.1 give 0.6, and
		// strip 4 runs from 0.4 to 1.0. mDuration is already set, because the base init runs
		// before doInit.
		mPeriod = mDuration - (mYCount - 1) * mPhi;

		/**
		 * 把纹理切割，创建纹理数组，并设置参数
		 */
		for (int i = 0; i < yCount; i++) {
			mSpArray[i] = new UISpriteOrth(source.getTexture(), true);

			float y = source.getHeight();
			// 设置纹理参数
			mSpArray[i].setTextureCoords(0, 1.0f - 1.0f / mYCount * (i + 1), 1, 1.0f - 1.0f / mYCount * i);
			// Strip i samples texture v from 1-(i+1)/n to 1-i/n and is centred on the source's y
			// position. For example, height 100 and n=4 put strip 0 at v 0.75–1.0 with its centre
			// 37.5 below the source y.
			mSpArray[i].setPositionSizeRotation(source.getPosition().x, y / mYCount * (i + 0.5f) - y / 2 + source.getPosition().y,
					source.getWidth(), source.getHeight() / mYCount, degree, 0);
		}

	}

	/** 停止效果 */
	public void doStop() {

		// Removal and disposal are deferred through postRunnable and run later on the application
		// thread. The runnable then nulls mSpArray, which makes later updates do nothing.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (mSpArray != null) {
					for (int i = 0; i < mYCount; i++) {
						// 移除像素块
						mSpArray[i].removeFromParent();
						mSpArray[i].dispose();
					}
				}

				mSpArray = null;

			}
		});

		/**
		 * 停止动画后隐藏所有切割后的像素块
		 */
		if (mSpArray != null) {
			for (int i = 0; i < mYCount; i++) {
				// The strips are hidden at once so they vanish on this frame, before the posted
				// runnable runs.
				mSpArray[i].setVisible(false);
			}
		}

		// 显示或隐藏当前节点
		if (mTarget != null && mTarget.isVisible() != mNeedStopVisible) {
			// In-actions end with the target shown, while this class and the out-actions leave it
			// hidden.
			mTarget.setVisible(mNeedStopVisible);
		}
	}

	/**
	 * 进行帧的更新设置
	 * 
	 * @param time
	 * */
	public void doUpdate(float time) {

		// 隐藏当前节点
		if (mTarget.isVisible()) {
			// While the strips are animating they stand in for the target.
			mTarget.setVisible(false);
		}

		// 更新每块图片角度
		for (int i = 0; i < mYCount; i++) {

			// 讲每块图片进行更新
			if (mSpArray[i] != null) {
				float degree = setDegreeSine(i, time);

				mSpArray[i].setToRotationXOrth(degree);
				// Strips are added hidden in start and only appear on the first update.
				if (!mSpArray[i].isVisible()) {
					mSpArray[i].setVisible(true);
				}
			}
		}
	}

	/**
	 * 从source节点中获取所需要的纹理拼图像素
	 * 
	 * @param d
	 * @param degree
	 * @param dstDegree
	 * @param source
	 * @param yCount
	 * @param phi
	 * */
	protected boolean initWithDuration(float d, float degree, float dstDegree, UINode source, int yCount, float phi) {
		spOrth = new UISpriteOrth(source, true);
		return initWithDuration(d, degree, dstDegree, spOrth, yCount, phi);
	}

	/**
	 * 从source中获取所需要的纹理拼图像素
	 * 
	 * @param d
	 * @param degree
	 * @param dstDegree
	 * @param source
	 * @param yCount
	 * @param phi
	 * */
	protected boolean initWithDuration(float d, float degree, float dstDegree, UISpriteOrth source, int yCount, float phi) {
		boolean bRet = false;

		// doInit reads mDuration, so the base init must succeed first.
		if (super.initWithDuration(d)) {
			doInit(d, degree, dstDegree, source, yCount, phi);

			bRet = true;
		}

		return bRet;
	}

	/** 反转效果 */
	@Override
	public UIAction reverse() {
		throw new UIRuntimeException("reverse() not supported in RotateXTo");
	}

	/**
	 * 设置角度，用线性化方式
	 * 
	 * @param index
	 * @param time
	 * */
	public float setDegreeLinear(int index, float time) {
		float linearTime = 0;

		// 延迟因子大小
		float phiTime = mPhi / mDuration;
		/**
		 * 节点显示时间
		 */
		float stayPeriod = mPeriod / mDuration;

		float degree;
		// Time is a fraction of the duration. When the angle rises, strip i starts at i*phiTime;
		// otherwise the order is reversed. For example, 0→90 with d=1, n=5 and phi=0.1 gives
		// phiTime 0.1 and stayPeriod 0.6, so at time 0.4 strip 1 has linearTime 0.3 and reaches
		// 45°.
		if (mDstDegree >= mStartDegree) {
			// 当前节点出现的时间
			linearTime = time - phiTime * index;

			// Before its start a strip holds the start angle, and after stayPeriod it holds the
			// end angle.
			if (linearTime < 0) {
				linearTime = 0;
			} else if (linearTime > stayPeriod) {
				linearTime = stayPeriod;
			}

			// 当前角度
			degree = mStartDegree + linearTime * mDiffDegree / stayPeriod;

			if (degree > mDstDegree) {
				degree = mDstDegree;
			} else if (degree < mStartDegree) {
				degree = mStartDegree;
			}
		} else {
			// 当前节点出现的时间
			linearTime = time - phiTime * (mYCount - 1 - index);

			if (linearTime < 0) {
				linearTime = 0;
			} else if (linearTime > stayPeriod) {
				linearTime = stayPeriod;
			}

			// 当前角度
			degree = mStartDegree + linearTime * mDiffDegree / stayPeriod;

			if (degree < mDstDegree) {
				degree = mDstDegree;
			} else if (degree > mStartDegree) {
				degree = mStartDegree;
			}

		}

		return degree;
	}

	/**
	 * 设置角度，用正弦函数方式
	 * 
	 * @param index
	 * @param time
	 * */
	public float setDegreeSine(int index, float time) {
		float linearTime = 0;

		// 延迟因子大小
		float phiTime = mPhi / mDuration;
		/**
		 * 节点显示时间
		 */
		float stayPeriod = mPeriod / mDuration;

		float degree;

		// The sine curve eases out, fast at first and then slowing. Halfway through a strip's
		// period, sin(π/4) ≈ 0.707 gives about 63.6° for a 0→90 flip.
		if (mDstDegree >= mStartDegree) {
			// 当前节点出现的时间
			linearTime = time - phiTime * index;

			if (linearTime < 0) {
				linearTime = 0;
			} else if (linearTime > stayPeriod) {
				linearTime = stayPeriod;
			}

			// 当前角度
			degree = (float) (mDiffDegree * Math.sin(linearTime * Math.PI / 2 / stayPeriod)) + mStartDegree;

			if (degree > mDstDegree) {
				degree = mDstDegree;
			} else if (degree < mStartDegree) {
				degree = mStartDegree;
			}
		} else {
			// 当前节点出现的时间
			linearTime = time - phiTime * (mYCount - 1 - index);

			// The falling case counts from the last strip, so strip mYCount-1 turns first.
			if (linearTime < 0) {
				linearTime = 0;
			} else if (linearTime > stayPeriod) {
				linearTime = stayPeriod;
			}

			// 当前角度
			degree = (float) (mDiffDegree * Math.sin(linearTime * Math.PI / 2 / stayPeriod)) + mStartDegree;

			if (degree < mDstDegree) {
				degree = mDstDegree;
			} else if (degree > mStartDegree) {
				degree = mStartDegree;
			}

		}

		return degree;
	}

	/**
	 * 将拆分后的像素块添加到目标节点的父节点中
	 * */
	public void setParentChildVisibility() {

		/**
		 * 获取原始图像的父节点
		 */
		UINode lineParent = null;
		if (mTarget != null) {
			lineParent = mTarget.getParentNode();
		}

		/**
		 * 将拆分后的像素块添加入父节点中，且设为隐藏
		 */
		for (int i = 0; i < mYCount; i++) {
			// Without a target or parent the strips are never attached.
			if (lineParent != null && mSpArray[i] != null) {
				lineParent.addChild(mSpArray[i]);
				mSpArray[i].setVisible(false);
			}
		}
	}

	/**
	 * 所要调用的效果数组是否自动设置隐藏
	 * <p>
	 * <b>注意:</b> 子类进行重写
	 * */
	public void setStopVisible() {
		mNeedStopVisible = false;
	}

	/** 动作开始 */
	@Override
	public void start(UINode target) {
		super.start(target);

		/**
		 * 将拆分后的像素块隐藏并添加人父节点
		 */
		setParentChildVisibility();

		// Java's % keeps the dividend's sign, so the start becomes 450→90 or -450→-90.
		if (mStartDegree > 0) {
			mStartDegree %= 360;
		} else {
			mStartDegree %= -360;
		}

		/** 此角度已经可能大于180度 */
		mDiffDegree = mDstDegree - mStartDegree;

		// 检查角度是否大于180度（沿逆时针转180*度）
		if (mDiffDegree > 180) {
			// These corrections keep the difference within [-180, 180].
			mDiffDegree -= 360;
		}

		// 检查角度是否小于-180度
		if (mDiffDegree < -180) {
			mDiffDegree += 360;
		}
	}

	/** 停止效果 */
	@Override
	public void stop() {

		// The strips are hidden and the target's visibility is set before the base stop runs.
		doStop();
		super.stop();
	}

	/** 帧的更新设置 */
	@Override
	public void update(float time) {
		// Once the strips are gone, the base update is also skipped.
		if (mSpArray != null) {
			doUpdate(time);

			super.update(time);
		}
	}
}
