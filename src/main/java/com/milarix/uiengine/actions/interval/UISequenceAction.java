/*
 * Chains actions so that each runs only after the one before it finishes, by nesting pairs. Every
 * instance holds exactly two children, and longer lists fold left so that the first child is the
 * sequence built so far. The duration is the sum of both children, and start turns the first
 * child's share into a split point on the progress scale. Update routes progress to whichever
 * child owns it, starting and finishing children as the split is crossed. Both children are
 * retained at init and released in dispose.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Runs Actions sequentially, one after another.
 * 
 */
public class UISequenceAction extends UIActionInterval {
    protected UIAction mActionOne;
    protected UIAction mActionTwo;
    /**
     * Index of the child updated last, or -1 when no child has been updated since start.
     */
    protected int mLast;
    /**
     * The first child's share of the total progress range, set in start.
     */
    protected float mSplit;

    public static UISequenceAction obtain(Array<? extends UIAction> arrayOfActions) {
        if (null == arrayOfActions) {
            throw new UIRuntimeException("arrayOfActions must be non-nil.");
        }

        UIAction prev = null;
        int len = arrayOfActions.size;
        // An empty array skips this block and returns null. Three actions a, b and c become
        // obtain(obtain(a, b), c).
        if (len > 0) {
            prev = arrayOfActions.get(0);
            if (len > 1) {
                for (int i = 1; i < len; ++i) {
                    prev = obtain(prev,arrayOfActions.get(i));
                }
            } else {
                //If only one action is added to the sequence, make up a 'nop' by adding a extra action
                prev = obtain(prev, UIExtraAction.obtain(UIExtraAction.class));
            }
        }
        return (UISequenceAction)prev;
     }

    public static UISequenceAction obtain(UIAction actionOne, UIAction actionTwo) {
        UISequenceAction sequence = UIActionInterval.obtain(UISequenceAction.class);
        sequence.initWithTwoActions(actionOne, actionTwo);
        return sequence;
    }

    public static UISequenceAction obtain(UIAction... actions) {
        int count = actions.length;
        int nActionIndex = 0;
        UIAction prev = null;
        if (count > nActionIndex) {
            prev = actions[nActionIndex];
        } else {
            return (UISequenceAction) prev;
        }

        boolean bOneAction = true;
        // Folds the actions in order and stops at the first null element, dropping any that follow
        // it. A null first element returns null.
        while (null != prev) {
            UIAction action = null;
            ++nActionIndex;
            if (nActionIndex < count) {
                action = actions[nActionIndex];
            } else {
                break;
            }

            if (null != action) {
                prev = obtain(prev, action);
                bOneAction = false;
            } else {
                break;
            }
        }

        if (bOneAction && null != prev) {
            // If only one action is added to the sequence, make up a 'nop' by
            // adding a extra action
            prev = obtain(prev, UIExtraAction.obtain(UIExtraAction.class));
        }

        return (UISequenceAction) prev;
    }

    /**
     * Each child is cloned, so the copy shares no child instance with this sequence.
     */
    @Override
    public UIAction clone() {
        // no copy constructor
        return (UIAction) obtain(mActionOne.clone(), mActionTwo.clone());
    }

    @Override
    public void dispose() {
        mActionOne.release();
        mActionTwo.release();
        super.dispose();
    }

    @Override
    protected void free() {
        mActionOne = null;
        mActionTwo = null;
        super.free();
    }

    protected boolean initWithTwoActions(UIAction actionOne, UIAction actionTwo) {
        if (null == actionOne || null == actionTwo) {
            throw new UIRuntimeException("Actions must be non-nil.");
        }

        boolean bRet = false;
        // Durations of 1 and 3 give this sequence a duration of 4.
        float nd = actionOne.getDuration() + actionTwo.getDuration();
        if (super.initWithDuration(nd)) {
            bRet = true;

            mActionOne = actionOne;
            mActionOne.retain();
            mActionTwo = actionTwo;
            mActionTwo.retain();
        }

        return (bRet);
    }

    @Override
    public UIAction reverse() {
        // Reversal swaps the order and reverses each child, so (a, b) becomes (reverse b, reverse
        // a).
        return (UIAction) obtain(mActionTwo.reverse(), mActionOne.reverse());
    }

    @Override
    public void start(UINode target) {
        super.start(target);
        // With child durations of 1 and 3, the split is 0.25.
        mSplit = mActionOne.getDuration() / mDuration;
        mLast = -1;
    }

    @Override
    public void stop() {
        // Only the child currently in progress is stopped. A value of -1 means neither child has
        // been started.
        if (mLast != -1) {
            if (mLast == 0) {
                mActionOne.stop();
            } else {
                mActionTwo.stop();
            }
        }
        super.stop();
    }

    @Override
    public void update(float dt) {
        int found = 0;
        float new_dt = 0;
        UIAction action;

        // With a split of 0.25, progress 0.1 gives the first child 0.4, and progress 0.625 gives
        // the second child (0.625 - 0.25) / 0.75 = 0.5. A zero-length child gets 1, so it jumps
        // straight to its end.
        if (dt < mSplit) {
            // action[0]
            found = 0;
            action = mActionOne;
            if (mSplit != 0) {
                new_dt = dt / mSplit;
            } else {
                new_dt = 1;
            }
        } else {
            // action[1]
            found = 1;
            action = mActionTwo;
            if (mSplit == 1) {
                new_dt = 1;
            } else {
                new_dt = (dt - mSplit) / (1 - mSplit);
            }
        }

        if (found == 1) {
            // Progress went past the split before the first child ever ran. The first child is
            // therefore started, driven to its end and stopped, so that its final state is applied
            // before the second child begins.
            if (mLast == -1) {
                // action[0] was skipped, execute it.
                mActionOne.start(mTarget);
                mActionOne.update(1.0f);
                mActionOne.stop();
            } else if (mLast == 0) {
                // switching to action 1. stop action 0.
                mActionOne.update(1.0f);
                mActionOne.stop();
            }
        } else if (found == 0 && mLast == 1) {
            // Moving back from action 1 to action 0: reset action 1.
            mActionTwo.update(0);
            mActionTwo.stop();
        }

        // Last action found and it is done.
        if (found == mLast && action.isDone()) {
            // Once the current child has finished, further updates in the same segment leave it
            // alone and only advance this sequence's own state.
            super.update(dt);
            return;
        }

        // Switched to another action: start it
        if (found != mLast) {
            action.start(mTarget);
        }

        action.update(new_dt);
        mLast = found;
        super.update(dt);
    }

}
