package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIProgressTimer;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * An action that move UIProgressTimer node's percentage from Action Time Line
 * 
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}, {@link UIProgressTimer}
 */
public class UIProgressToAction extends UIActionInterval {

    /** value of progress percentage at start */
    protected float mFromPercentage;
    /** value of progress percentage at finish */
    protected float mToPercentage;

    /**
     * Obtain a UIProgressToAction action from cache pool. When the factory method called, the action auto initial with
     * duration, to percentage<br>
     * {@link UIProgressToAction#initWithDuration(float, float)}
     * 
     * @param duration the time in second
     * @param toPercentage progress percentage at finish
     * 
     * @return an action object will be work by Action Manager
     */
    public static UIProgressToAction obtain(final float duration, final float toPercentage) {
        UIProgressToAction ret = UIActionInterval.obtain(UIProgressToAction.class);
        // Only the end value is set here. The start is read from the target in start(), so the
        // same action animates from whatever the timer shows when it runs.
        ret.initWithDuration(duration, toPercentage);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // Only the duration and end value are copied; mFromPercentage is read again when the copy
        // starts.
        return obtain(mDuration, mToPercentage);
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param duration the same duration with {@link UIActionInterval#initWithDuration(float)}
     * @param toPercentage progress percentage at finish
     * @return ture if init success; otherwise false
     * 
     * @see {@link UIActionInterval#initWithDuration(float)}
     */
    protected boolean initWithDuration(final float duration, final float toPercentage) {
        boolean result = false;

        if (super.initWithDuration(duration)) {
            mToPercentage = toPercentage;

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIAction#reverse()} This method is invalid for to action
     */
    @Override
    public UIAction reverse() {
        // The start value is unknown until start() reads it from a target, so there is nothing to
        // reverse to.
        throw new UIRuntimeException("reverse() not supported in ProgressTo");
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        super.start(target);

        // Captured at start time, not at construction; the target must be a UIProgressTimer.
        mFromPercentage = ((UIProgressTimer)target).getPercentage();

        // A full timer restarts from empty, so 100→100 animates as 0→100 instead of doing nothing.
        // This is an exact float compare, so 99.99 is not reset.
        if (mFromPercentage == 100.0f) {
            mFromPercentage = 0.0f;
        }
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        UIProgressTimer pt = (UIProgressTimer)mTarget;
        // Same linear formula: from 0 to 60 at delta 0.5 gives 30.
        pt.setPercentage(mFromPercentage + (mToPercentage - mFromPercentage) * delta);

        super.update(delta);
    }

}
