/*
 * Hides the target by shrinking its clipping rectangle on each update. start() turns clipping on,
 * stop() turns it off, and reverse() gives a UIClipInAction running in the opposite direction.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/** An action that hides the target with a single direction clip out animation.
 */
public class UIClipOutAction extends UIActionInterval {
	public static final int LEFT_TO_RIGHT = 0;
	public static final int RIGHT_TO_LEFT = 1;
	public static final int TOP_TO_BOTTOM = 2;
	public static final int BOTTOM_TO_TOP = 3;

	protected int mDirection;

	public static UIClipOutAction obtain(float duration, int direction) {
		UIClipOutAction action = UIAction.obtain(UIClipOutAction.class);
		action.initWithDirection(duration, direction);

		return action;
	}

	@Override
	public UIAction clone() {
		return UIClipOutAction.obtain(mDuration, mDirection);
	}

	protected boolean initWithDirection(float duration, int direction) {
		if (super.initWithDuration(duration)) {
			mDirection = direction;

			return true;
		} else {
			return false;
		}
	}

	@Override
	public UIAction reverse() {
		// An unknown direction reverses to LEFT_TO_RIGHT.
		int direction = LEFT_TO_RIGHT;

		switch (mDirection) {
		case LEFT_TO_RIGHT:
			direction = RIGHT_TO_LEFT;
			break;

		case RIGHT_TO_LEFT:
			direction = LEFT_TO_RIGHT;
			break;

		case TOP_TO_BOTTOM:
			direction = BOTTOM_TO_TOP;
			break;

		case BOTTOM_TO_TOP:
			direction = TOP_TO_BOTTOM;
			break;

		default:
			break;
		}

		return UIClipInAction.obtain(mDuration, direction);
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		mTarget.setClippingToBounds(true);
		mTarget.setClippingRect(0, 0, 1, 1);
	}

	@Override
	public void stop() {
		// Clipping is switched off before the base stop runs, so the target is fully visible again
		// once the action ends.
		mTarget.setClippingToBounds(false);

		super.stop();
	}

	@Override
	public void update(float time) {
		float x = 0;
		float y = 0;
		float w = mTarget.getWidth();
		float h = mTarget.getHeight();

		// For a width of 200 at time 0.25, LEFT_TO_RIGHT moves x to 50 at full width, while
		// RIGHT_TO_LEFT cuts the width to 150. An unknown direction leaves the full rectangle.
		switch (mDirection) {
		case LEFT_TO_RIGHT:
			x = w * time;
			break;

		case RIGHT_TO_LEFT:
			w *= (1 - time);
			break;

		case TOP_TO_BOTTOM:
			h *= (1 - time);
			break;

		case BOTTOM_TO_TOP:
			y = h * time;
			break;

		default:
			break;
		}

		mTarget.setClippingRect(x, y, w, h);
		super.update(time);
	}
}
