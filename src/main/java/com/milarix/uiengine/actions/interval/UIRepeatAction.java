package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInstant;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * UIRepeatAction executes an action a certain number of times, eg: UIRepeatAction.obtain(action, 5),
 * executes the action <code>action</code> 5 times.
 * <p>
 * UIRepeatAction doesn't support infinite repeat, use {@link UIRepeatForeverAction} instead
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}
 * 
 * @see {@link UIActionInterval}
 */
public class UIRepeatAction extends UIActionInterval {
    /** times of repead inner action */
    protected int mTimes;
    /** number of repetitions completed so far */
    protected int mTotal;
    /** progress at which the next repetition of the inner action starts */
    protected float mNextDelta;
    /** inner action, to repeat */
    protected UIAction mInnerAction;
    /** if the inner action is an instant action */
    protected boolean mActionInstant;

    /**
     * Obtain a UIRepeatAction action from cache pool. When the factory method called, the action auto initial with inner
     * action, times<br>
     * {@link UIRepeatAction#initWithAction(UIAction, int)}
     * 
     * @param action inner action, which will repeat, must not be nil
     * @param times repeat time, must be greater than zero
     * @return an action object will be work by Action Manager
     */
    public static UIRepeatAction obtain(final UIAction action, final int times) {
        UIRepeatAction ret = UIActionInterval.obtain(UIRepeatAction.class);
        // Throws UIRuntimeException when action is null or times is not positive.
        ret.initWithAction(action, times);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // The inner action is cloned too, so the copy shares no inner runtime state with this one.
        return obtain(mInnerAction.clone(), mActionInstant ? mTimes + 1 : mTimes);
    }

    /*
     * @see {@link UIAction#dispose()}
     */
    @Override
    public void dispose() {
        mInnerAction.release();   // as be retained in initWithAction
        super.dispose();
    }

    /*
     * @see {@link UIAction#free()}
     */
    @Override
    protected void free() {
        // Only drops the reference; the release happens in dispose.
        mInnerAction = null;
        super.free();
    }

    /**
     * Get the inner action
     * @return the inner action
     */
    public final UIAction getInnerAction() {
        return mInnerAction;
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param action inner action, which will repeat, must not be nil
     * @param times repeat time, must be greater than zero
     * @return ture if init success; otherwise false
     * @throws UIRuntimeException if action is nil or times equal to less than zero
     */
    protected boolean initWithAction(final UIAction action, final int times) {
        boolean result = false;

        if (action == null) {
            throw new UIRuntimeException("Action must be non-nil.");
        }

        if (times <= 0) {
            throw new UIRuntimeException("Repeat times must be greater than zero");
        }

        // The total duration is the inner duration times the count: 0.5 s × 4 = 2 s.
        if (super.initWithDuration(action.getDuration() * times)) {
            mTimes      = times;
            mInnerAction = action;
            mInnerAction.retain();

            if (mInnerAction instanceof UIActionInstant) {
                mActionInstant = true;
            }else {
                mActionInstant = false;
            }

            // isDone compares against this reduced count, so an instant action repeated 3 times is
            // done once mTotal reaches 2.
            if (mActionInstant) {
                // an instant inner action is counted one time less
                mTimes -= 1;
            }

            result = true;
        }

        return result;
    }
    
    /*
     * @see {@link UIActionInterval#isDone()}
     */
    @Override
    public boolean isDone() {
        return mTotal == mTimes;
    }

    /*
     * @see {@link UIAction#reverse()}
     */
    @Override
    public UIAction reverse() {
        return obtain(mInnerAction.reverse(), mActionInstant ? mTimes + 1 : mTimes);
    }

    /**
     * Reset the inner action which will be repeated
     * @param action inner action, which will repeat
     */
    public void setInnerAction(final UIAction action) {
        // If the same reference is passed, the retain count is left unchanged. Unlike
        // initWithAction, null is accepted here.
        if (mInnerAction != action) {
            if (action != null) {
                action.retain();
            }

            if (mInnerAction != null) {
                mInnerAction.release();
            }

            mInnerAction = action;
        }
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        // Reset on every start so a restarted repeat counts from zero. The first boundary is the
        // inner share of the total: 0.5 s of 2 s gives 0.25.
        mTotal = 0;
        mNextDelta = mInnerAction.getDuration() / mDuration;

        super.start(target);
        mInnerAction.start(target);
    }

    /*
     * @see {@link UIActionInterval#stop()}
     */
    @Override
    public void stop() {
        mInnerAction.stop();
        super.stop();
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        float fraction = 0;

        if (delta >= mNextDelta) {
            float innerDelta = 0;

            fraction = mInnerAction.getDuration() / mDuration;
            // Each boundary that was passed finishes the inner action at 1.0, restarts it and
            // moves the boundary on by one share. A long frame can cross several boundaries in one
            // call.
            while (delta > mNextDelta && mTotal < mTimes) {
                mInnerAction.update(1.0f);
                mTotal++;
                mInnerAction.stop();
                mInnerAction.start(mTarget);
                mNextDelta += fraction;
            }

            // On the final tick the last repetition is counted, even if the strict > above did not
            // pass its boundary.
            if (delta >= 1.0f && mTotal < mTimes) {
                mTotal++;
            }

            // An instant inner action already fired in the loop, so it gets no partial update.
            if (!mActionInstant) {
                if (mTotal == mTimes) {
                    mInnerAction.update(1.0f);
                    mInnerAction.stop();
                }else {
                    innerDelta = delta - (mNextDelta - fraction);
                    mInnerAction.update(innerDelta);
                }
            }
        }else {
            // Before the first boundary, progress is scaled by the count and only the fractional
            // part is kept: 4 repetitions at delta 0.1 give 0.4.
            fraction = (mTimes * delta) % 1;
            mInnerAction.update(fraction);
        }

        super.update(delta);
    }
}
