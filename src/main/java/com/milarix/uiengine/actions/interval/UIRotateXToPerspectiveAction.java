/*
 * Animates an X-axis rotation by hiding the target node and turning horizontal strips cut from a
 * source sprite in its place. The strips are built once in initWithDuration. start hides the
 * target, puts the strips under the target's parent and works out the shortest turn. update sets
 * the same angle on every strip, and stop removes the strips and shows the target again. start
 * must run before update so that the angle fields are set.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIRotateXToPerspectiveAction extends UIActionInterval {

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
	public static UIRotateXToPerspectiveAction obtain(final float duration, final float startDegree,
			final float dstDegree, final UISprite sourceSprite, final int sliceCount, final float phi) {
		UIRotateXToPerspectiveAction ret = UIActionInterval.obtain(UIRotateXToPerspectiveAction.class);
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

			mPeriod = mDuration - (this.sliceCount - 1) * mPhi;
			for (int i = 0; i < sliceCount; i++) {

				// Each strip shares the source texture and takes the full width and one nth of the
				// height. Strip i is centred at source y - h/2 + h/n*(i+0.5); with n=4, h=100 and
				// y=0 the centres are -37.5, -12.5, 12.5 and 37.5.
				sliceSprites[i] = new UISprite(sourceSprite.getTexture());

				float height = sourceSprite.getHeight();
				sliceSprites[i].setSize(sourceSprite.getWidth(), sourceSprite.getHeight()/this.sliceCount);
				sliceSprites[i].setPosition(sourceSprite.getPosition().x, height / this.sliceCount * (0.5f + i)
						- height / 2 + sourceSprite.getPosition().y);
				
				// The second and fourth arguments give strip i the range 1-(i+1)/n to 1-i/n, so
				// with n=4 strip 0 gets 0.75 to 1 and strip 3 gets 0 to 0.25.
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
		
		// If the target has no parent, the strips are attached to no node.
		mTarget.setVisible(false);
		for (int i = 0; i < sliceCount; i++) {
			if (parentNode != null) {
				parentNode.addChild(sliceSprites[i]);
			}
		}

		// The reduced angle, in (-360, 360), replaces the stored start, so clone or a later start
		// sees it; 400 becomes 40.
		if (mStartDegree > 0) {
			mStartDegree = mStartDegree % 360.0f;
		} else {
			mStartDegree = mStartDegree % -360.0f;
		}

		mDiffDegree = mDstDegree - mStartDegree;

		// Wraps the difference into [-180, 180] so the turn takes the short way; start 350 and
		// destination 10 give -340, which becomes 20.
		if (mDiffDegree > 180) {
			mDiffDegree -= 360;
		}

		if (mDiffDegree < -180) {
			mDiffDegree += 360;
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < sliceCount; i++) {
			sliceSprites[i].removeFromParent();
		}
		if (mTarget != null) {
			mTarget.setVisible(true);
		}

		super.stop();
	}

	@Override
	public void update(final float delta) {
		for (int i = 0; i < sliceCount; i++) {
			if (sliceSprites[i] != null) {
				// Every strip gets the same angle, start plus delta times the wrapped difference,
				// so they turn as one piece.
				float newDegree = mDiffDegree * delta;
				sliceSprites[i].setToRotationXVisual3D(newDegree + mStartDegree);
			}
		}

		super.update(delta);
	}

	/**
	 * Clamps a value between the stored start and destination, whichever is larger; with start 0
	 * and destination 90, 120 becomes 90 and -5 becomes 0.
	 */
	public float checkDegree(float value) {
		float dstValue = value;

		if (mDstDegree >= mStartDegree) {
			if (dstValue > mDstDegree) {
				dstValue = mDstDegree;
			} else if (dstValue < mStartDegree) {
				dstValue = mStartDegree;
			}
		} else {
			if (dstValue < mDstDegree) {
				dstValue = mDstDegree;
			} else if (dstValue > mStartDegree) {
				dstValue = mStartDegree;
			}
		}

		return dstValue;
	}

}
