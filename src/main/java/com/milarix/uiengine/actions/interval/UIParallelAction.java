/*
 * Runs two actions on the same node at the same time as one interval action. Longer lists are
 * folded pairwise into a chain of nested parallel actions. Within each pair the shorter action is
 * padded with a trailing delay, so both children share the longer duration. Start, update and stop
 * are forwarded to both children, which are retained while held and released in dispose.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIParallelAction extends UIActionInterval {

	protected UIAction mActionOne;
	protected UIAction mActionTwo;

	public static UIParallelAction obtain(Array<? extends UIAction> arrayOfActions) {
		if (arrayOfActions == null) {
			throw new UIRuntimeException("arrayOfActions must be non-nil.");
		}

		UIAction prev = null;
		int nodeCount = arrayOfActions.size;
		
		// An empty array returns null; a single action is paired with an extra action, so the
		// result is still a parallel action.
		if (nodeCount > 0) {
			prev = arrayOfActions.get(0);

			if (nodeCount > 1) {
				for (int i = 1, count = arrayOfActions.size; i < count; ++i) {
					prev = UIParallelAction.obtain(prev, arrayOfActions.get(i));
				}
			} else {
				prev = UIParallelAction.obtain(prev, UIExtraAction.obtain(UIExtraAction.class));
			}
		}

		return (UIParallelAction) prev;
	}

	public static UIParallelAction obtain(UIAction one, UIAction two) {
		UIParallelAction action = obtain(UIParallelAction.class);
		action.initWithTwoActions(one, two);
		return action;
	}

	public static UIParallelAction obtain(UIAction... actions) {
		int actionCount = actions.length;
		UIAction prev = actionCount > 0 ? actions[0] : null;

		// Folding stops at the end or at the first null element, so (a, b, c) becomes
		// obtain(obtain(a, b), c). toAdd pairs a lone first action with an extra action.
		for (int i = 1, toAdd = 1; prev != null;) {
			UIAction curr = null;

			if (i < actionCount) {
				curr = actions[i++];
			}

			if (curr != null) {
				prev = UIParallelAction.obtain(prev, curr);
				toAdd = 0;
			} else {
				if (toAdd != 0) {
					prev = UIParallelAction.obtain(prev, UIExtraAction.obtain(UIExtraAction.class));
				}
				break;
			}
		}

		return (UIParallelAction) prev;
	}

	@Override
	public UIAction clone () {
		return UIParallelAction.obtain(mActionOne.clone(), mActionTwo.clone());
	}

	@Override
	public void dispose () {
		mActionOne.release();
		mActionTwo.release();
		
		super.dispose();
	}

	@Override
	protected void free () {
		mActionOne = null;
		mActionTwo = null;
		
		super.free();
	}

	protected boolean initWithTwoActions(UIAction action1, UIAction action2) {
		if (action1 == null || action2 == null) {
			throw new UIRuntimeException("Actions must be non-nil.");
		}

		float d1 = action1.getDuration();
		float d2 = action2.getDuration();
		
		// Example: d1 = 2 and d2 = 0.5 gives a duration of 2, and action two becomes action2
		// followed by a 1.5 second delay.
		if (super.initWithDuration(Math.max(d1, d2))) {
			mActionOne = action1;
			mActionTwo = action2;

			if (d1 > d2) {
				mActionTwo = UISequenceAction.obtain(action2, UIDelayTimeAction.obtain(d1 - d2));
			} else if (d1 < d2) {
				mActionOne = UISequenceAction.obtain(action1, UIDelayTimeAction.obtain(d2 - d1));
			}

			// Retaining after wrapping keeps a reference on the objects actually held, which
			// dispose later releases.
			mActionOne.retain();
			mActionTwo.retain();

			return true;
		}
		return false;
	}

	@Override
	public UIAction reverse () {
		return UIParallelAction.obtain(mActionOne.reverse(), mActionTwo.reverse());
	}

	@Override
	public void start (UINode node) {
		super.start(node);

		mActionOne.start(node);
		mActionTwo.start(node);
	}

	@Override
	public void stop () {
		mActionOne.stop();
		mActionTwo.stop();
		
		super.stop();
	}

	@Override
	public void update (float time) {
		// The fields are nulled in free, so update skips a child that is no longer held.
		if (mActionOne != null) {
			mActionOne.update(time);
		}
		if (mActionTwo != null) {
			mActionTwo.update(time);
		}
		super.update(time);
	}

}
