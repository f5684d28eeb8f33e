package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Set sprite pattern mix alpha from 0 to 1. <br>
 */
public class UIPatternAllAction extends UIActionInterval {
	protected float mStart = 0;
	protected float mEnd = 0;
	protected float[] mCenter = { 0, 0 };
	protected float[] mColor = { 0.96f, 0.96f, 0.96f };
	protected boolean mIn = true;
	protected boolean mNeedStopVisible = true;
	protected UISpritePattern mSpPtn;
	protected UISpritePattern spP;
	protected float mDiff;
	protected UINode mNode;
	protected UISpritePattern mPattern;
	protected float[] mPoint;

	/**
	 * Create a action for a node.
	 * 
	 * @param duration
	 *            Specify the duration of the PatternAction. It's a value in
	 *            seconds.
	 * @param node
	 *            A given node to perform the action.
	 * @param point
	 *            Specify the start point of the mixed alpha.
	 * @param color
	 *            The new color to fill scratch area background.
	 * @param in
	 *            True set sprite pattern 0 -> 1 else 1 -> 0.
	 * @return the new PatternAction.
	 */
	public static UIPatternAllAction obtain(float duration, UINode node, float[] point, 
			float[] color, boolean in) {
		UIPatternAllAction action = obtain(UIPatternAllAction.class);
		action.initWithDuration(duration, node, point, color, in);
		return action;
	}

	/**
	 * Create a action for a sprite pattern.
	 * 
	 * @param duration
	 *            Specify the duration of the PatternAction. It's a value in
	 *            seconds.
	 * @param pattern
	 *            Specify the sprite pattern which need to set mixed alpha.
	 * @param point
	 *            Specify the start point of the mixed alpha.
	 * @param color
	 *            The new color to fill scratch area background.
	 * @param in
	 *            True set sprite pattern 0 -> 1 else 1 -> 0.
	 * @return the new PatternAction.
	 */
	public static UIPatternAllAction obtain(float duration, UISpritePattern pattern, 
			float[] point, float[] color, boolean in) {
		UIPatternAllAction action = obtain(UIPatternAllAction.class);
		action.initWithDuration(duration, pattern, point, color, in);
		return action;
	}

	/**
	 * Initializes the PatternAction with a duration, node, and color.
	 * 
	 * @param duration
	 *            Specify the duration of the PatternAction. It's a value in
	 *            seconds.
	 * @param node
	 *            A given node to perform the action.
	 * @param point
	 *            Specify the start point of mixed alpha.
	 * @param color
	 *            The new color to fill scratch area background.
	 * @param in
	 *            True set sprite pattern 0 -> 1 else 1 -> 0.
	 * @return true if create action success, false if fail.
	 */
	protected boolean initWithDuration(float duration, UINode node, 
			float[] point, float[] color, boolean in) {
		// spP is created only by this overload and is disposed in dispose.
		spP = new UISpritePattern(node, true);
		mNode = node;
		return this.initWithDuration(duration, spP, point, color, in);
	}

	/**
	 * Initializes the PatternAction with a duration, pattern, and color.
	 * 
	 * @param duration
	 *            Specify the duration of the PatternAction. It's a value in
	 *            seconds.
	 * @param pattern
	 *            Specify the sprite pattern which need to set mixed alpha.
	 * @param point
	 *            Specify the start point of mixed alpha.
	 * @param color
	 *            The new color to fill pattern area background.
	 * @param in
	 *            True set sprite pattern 0 -> 1 else 1 -> 0.
	 * @return true if create action success, false if fail.
	 */
	protected boolean initWithDuration(float duration, UISpritePattern pattern, 
			float[] point, float[] color, boolean in) {
		if (super.initWithDuration(duration)) {
			doInit(duration, pattern, point, color, in);
			return true;
		}
		return false;
	}

	public void doInit(float duration, UISpritePattern pattern, float[] point, 
			float[] color, boolean in) {
		// mCenter must be set before setEnd, because mEnd is derived from it.
		mStart = setStart();
		mPattern = pattern;
		mPoint = point;
		mCenter = setCenter(pattern, point);
		mIn = in;
		mEnd = setEnd(mCenter);
		mColor = color;

		// mSpPtn is the overlay that is drawn. Start adds it to the target's parent.
		mSpPtn = new UISpritePattern(pattern, true, mCenter, mColor, mStart, mEnd);

		setStopVisible();

		mSpPtn.setTextureCoords(0, 0, 1, 1);
		mSpPtn.setPositionSizeRotation(pattern.getPosition().x, pattern.getPosition().y,
				pattern.getWidth(), pattern.getHeight(), 0, 0);
	}

	/**
	 * @return float Calculate and return the start value, which is value used
	 *         for mixing. The value is defined for a pattern.
	 */
	public float setStart() {
		return 0;
	}

	/**
	 * @return float[2] The given point relative to the pattern, clamped to its
	 *         bounds and normalized to 0..1 (y flipped).
	 */
	public float[] setCenter(UISpritePattern originalPattern, float[] point) {

		float[] resutlPoint = { 0, 0 };
		float[] newPoint = { 0, 0 };

		// getX and getY are taken as the pattern centre. For example, x 100, width 50 and point 90
		// gives 90 - 75 = 15, which normalizes to 0.3.
		newPoint[0] = point[0] - (originalPattern.getX() - originalPattern.getWidth() / 2);
		newPoint[1] = point[1] - (originalPattern.getY() - originalPattern.getHeight() / 2);

		if (newPoint[0] > originalPattern.getWidth()) {
			newPoint[0] = originalPattern.getWidth();
		} else if (newPoint[0] < 0) {
			newPoint[0] = 0;
		}

		if (newPoint[1] > originalPattern.getHeight()) {
			newPoint[1] = originalPattern.getHeight();
		} else if (newPoint[1] < 0) {
			newPoint[1] = 0;
		}

		resutlPoint[0] = (newPoint[0] / originalPattern.getWidth());
		// The y value is flipped, so the top edge maps to 0.
		resutlPoint[1] = (1 - newPoint[1] / originalPattern.getHeight());

		return resutlPoint;
	}

	/**
	 * @return float Calculate the end value, the distance from the center to
	 *         the farthest corner of the pattern in normalized coordinates.
	 */
	public float setEnd(float[] centerPoint) {

		// For example, a centre of (0.3, 0.5) gives sqrt(0.7² + 0.5²) ≈ 0.86.
		float endDistanceX = Math.max(centerPoint[0], (1 - centerPoint[0]));
		float endDistanceY = Math.max(centerPoint[1], (1 - centerPoint[1]));

		return (float) Math.sqrt(endDistanceX * endDistanceX + endDistanceY
				* endDistanceY);
	}

	public void setParentChildVisibility() {
		UINode parent = null;
		if (mTarget != null) {
			parent = mTarget.getParentNode();
		}

		if (parent != null && mSpPtn != null) {
			// The overlay stays hidden until the first update makes it visible.
			parent.addChild(mSpPtn);
			mSpPtn.setVisible(false);
		}
	}

	/**
	 * Set the visibility the target node gets when the action stops.
	 */
	public void setStopVisible() {
		mNeedStopVisible = true;
	}

	@Override
	public UIAction clone () {
		if (mNode != null) {
			return UIPatternAllAction.obtain(mDuration, mNode, mPoint, mColor, mIn);
		}
		return UIPatternAllAction.obtain(mDuration, mPattern, mPoint, mColor, mIn);
	}

	@Override
	public void dispose () {
		
		if (spP != null) {
			spP.dispose();
			spP = null;
		}

		if (mSpPtn != null) {
			mSpPtn.removeFromParent();
			mSpPtn.dispose();
			mSpPtn = null;
		}
		mNode = null;
		mPattern = null;
		mPoint = null;
		
		super.dispose();
	}

	@Override
	public void start (UINode node) {
		super.start(node);
		doStart();
	}

	public void doStart () {
		setParentChildVisibility();
		// The extra 0.1 carries the pattern start past mEnd. For example, mStart 0 and mEnd 0.86
		// give mDiff 0.96.
		mDiff = mEnd - mStart + 0.1f;
	}

	@Override
	public void update (float time) {
		if (mSpPtn != null) {
			doUpdate(time);			
		}

		super.update(time);
	}

	public void doUpdate (float time) {
		// The target is hidden while the overlay is drawn in its place.
		if (mTarget.isVisible()) {
			mTarget.setVisible(false);
		}

		if (mIn) {
			// Alpha ramps over the first quarter and mix over the last quarter. For example, time
			// 0.1 gives alpha 0.4, and time 0.875 gives mix 0.5.
			if (time <= 0.25) {
				mSpPtn.setPatternAlpha(time / 0.25f);
			} else {
				mSpPtn.setPatternAlpha(1f);
				
				if(time >= 0.75f){
					mSpPtn.setMix((time - 0.75f) / 0.25f);
				}
			}

			mSpPtn.setPatternStart(mStart + (mDiff) * time);
		} else {
			// In out mode the start runs from mEnd down to mEnd - mDiff, which is -0.1 at time 1.
			mSpPtn.setPatternStart(mEnd - (mDiff) * time);
		}

		if (!mSpPtn.isVisible()) {
			mSpPtn.setVisible(true);
		}
	}

	@Override
	public void stop () {
		doStop();
		super.stop();
	}

	public void doStop () {

		// Removal and disposal of the overlay run later on the application thread. Until then it
		// is only hidden.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run () {
				if (mSpPtn != null) {
					mSpPtn.removeFromParent();
					mSpPtn.dispose();
					mSpPtn = null;
				}
			}
		});

		if (mSpPtn != null) {
			mSpPtn.setVisible(false);
		}

		// mNeedStopVisible is always true here, so stopping shows the target again.
		if (mTarget != null && (mTarget.isVisible() != mNeedStopVisible)) {
			mTarget.setVisible(mNeedStopVisible);
		}
	}

	@Override
	public UIAction reverse () {
		throw new UIRuntimeException("reverse() not supported in RotateXTo");
	}
}
