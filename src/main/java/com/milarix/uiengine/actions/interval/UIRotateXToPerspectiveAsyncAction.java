/*
 * Animates an X-axis rotation by hiding the target node and turning horizontal strips cut from a
 * source sprite one after another. initWithDuration builds the strips once. start hides the
 * target, attaches the strips to its parent and computes the shortest turn. update gives each
 * strip its own delayed window of progress and clamps the angle, and stop detaches the strips and
 * shows the target again.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * 通过展示切片图片实现按X轴旋转透视动画
 */

public class UIRotateXToPerspectiveAsyncAction extends UIActionInterval {

	protected float mStartDegree;
	protected float mDstDegree;
	protected float mDiffDegree;

	// 切片数量
	int sliceCount;

	// 原图片
	UISprite sourceSprite;

	// 动画图片
	UISprite[] sliceSprites;

	// 切片动画时长
	protected float mPeriod = 0;

	// 切片动画间隔
	protected float mPhi = 0;

	/**
	 * @param duration the time in second
	 * @param startDegree the degree along x axes at the starting
	 * @param dstDegree the degree along x axes while action finished
	 * @param sourceSprite the sprite which is cut into slices
	 * @param sliceCount number of slices
	 * @param phi delay between the slices
	 * @return an action object will be work by Action Manager
	 */
	public static UIRotateXToPerspectiveAsyncAction obtain(final float duration, final float startDegree,
			final float dstDegree, final UISprite sourceSprite, final int sliceCount, final float phi) {
		UIRotateXToPerspectiveAsyncAction ret = UIActionInterval.obtain(UIRotateXToPerspectiveAsyncAction.class);
		ret.initWithDuration(duration, startDegree, dstDegree,sourceSprite,sliceCount,phi);

		return ret;
	}

	@Override
	public UIAction clone() {
		return obtain(mDuration, mStartDegree, mDstDegree,sourceSprite,sliceCount,mPhi);
	}

	protected boolean initWithDuration(final float duration, final float startDegree, final float dstDegree,UISprite sourceSprite,
			int sliceCount,float phi) {
		boolean result = false ;

		if (super.initWithDuration(duration)) {
			mStartDegree = startDegree;
			mDstDegree = dstDegree;
			this.sourceSprite = sourceSprite;
			this.sliceCount = sliceCount;
			mPhi = phi;

			sliceSprites = new UISprite[this.sliceCount];

			// Each strip turns over mPeriod seconds and the strip starts are phi apart. With
			// duration 1, three strips and phi 0.2, mPeriod is 0.6 and the windows are 0 to 0.6,
			// 0.2 to 0.8 and 0.4 to 1.0.
			mPeriod = mDuration - (this.sliceCount - 1) * mPhi;
			for (int i = 0; i < sliceCount; i++) {

				// Strip i is one nth of the source's height, centred at source y - h/2 +
				// h/n*(i+0.5), and takes texture range 1-(i+1)/n to 1-i/n.
				sliceSprites[i] = new UISprite(sourceSprite.getTexture());

				float height = sourceSprite.getHeight();
				sliceSprites[i].setSize(sourceSprite.getWidth(), sourceSprite.getHeight()/this.sliceCount);
				sliceSprites[i].setPosition(sourceSprite.getPosition().x, height / this.sliceCount * (0.5f + i)
						- height / 2 + sourceSprite.getPosition().y);
				
				sliceSprites[i].setTextureCoords(0,1- 1f / this.sliceCount * (i + 1), 1f, 1 - 1f / this.sliceCount * i);
			}
			result = true;
		}

		return result;
	}

	@Override
	public UIAction reverse() {
		throw new UIRuntimeException("reverse() not supported in RotateXTo");
	}

	@Override
	public void start(final UINode target) {
		super.start(target);

		UINode parentNode = null;
		if (mTarget != null) {
			parentNode = mTarget.getParentNode();
		}
		
		mTarget.setVisible(false);
		for (int i = 0; i < sliceCount; i++) {
			if (parentNode != null) {
				parentNode.addChild(sliceSprites[i]);
			}
		}

		// The reduced start angle replaces the stored one; checkDegree and update both measure
		// from it.
		if (mStartDegree > 0) {
			mStartDegree = mStartDegree % 360.0f;
		} else {
			mStartDegree = mStartDegree % -360.0f;
		}

		mDiffDegree = mDstDegree - mStartDegree;

		// Wraps the difference into [-180, 180]; start 350 and destination 10 give -340, which
		// becomes 20.
		if (mDiffDegree > 180) {
			mDiffDegree -= 360;
		}

		if (mDiffDegree < -180) {
			mDiffDegree += 360;
		}
	}

	@Override
	public void stop() {
		// Undoes start: the strips leave the parent and the target is shown again.
		for (int i = 0; i < sliceCount; i++) {
			sliceSprites[i].removeFromParent();
		}
		if (mTarget != null) {
			mTarget.setVisible(true);
		}

		super.stop();
	}

	public float checkDegree(float value) {
		float dstValue = value;
		// The end is start plus the wrapped difference, not mDstDegree, so a wrapped turn clamps
		// to the right side. Start 350 and destination 10 give a difference of 20 and an end of
		// 370.
		float endDegree = mStartDegree + mDiffDegree;

		if (mDiffDegree >= 0) {
			if (dstValue > endDegree) {
				dstValue = endDegree;
			} else if (dstValue < mStartDegree) {
				dstValue = mStartDegree;
			}
		} else {
			if (dstValue < endDegree) {
				dstValue = endDegree;
			} else if (dstValue > mStartDegree) {
				dstValue = mStartDegree;
			}
		}

		return dstValue;
	}

	@Override
	public void update(final float delta) {
		for (int i = 0; i < sliceCount; i++) {
			if (sliceSprites[i] != null) {
				float newDegree;
				if (mDiffDegree >= 0) {
					// Strip i's progress is delta shifted back by its delay and divided by its
					// window length. With a difference of 90 and the windows above, delta 0.5
					// gives strips 0, 1 and 2 raw turns of 75, 45 and 15.
					newDegree = (mDiffDegree * (delta - i * mPhi / mDuration)) / (mPeriod / mDuration);
				} else {
					// When the turn runs downward, the stagger runs from the highest
					// index down, so the last slice moves first.
					newDegree = (mDiffDegree * (delta - (sliceCount - 1 - i) * mPhi / mDuration)) / (mPeriod / mDuration);
				}

				// Before its window a strip's value falls below the start and is held there; after
				// the window it is held at the end. Strip 0 at delta 0.8 reaches a raw 120 past
				// the start and is held at 90.
				newDegree = newDegree + mStartDegree;
				// 确保newDegree在mStartDegree和mDstDegree间
				newDegree = checkDegree(newDegree);
				sliceSprites[i].setToRotationXVisual3D(newDegree);
			}
		}

		super.update(delta);
	}

}
