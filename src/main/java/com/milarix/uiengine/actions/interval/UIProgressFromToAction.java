package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UIProgressTimer;

/**
 * An action that move UIProgressTimer node's percentage from Action Time Line
 * 
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}, {@link UIProgressTimer}
 */
public class UIProgressFromToAction extends UIActionInterval {

    /** value of progress percentage at start */
    protected float mFromPercentage;
    /** value of progress percentage at finish */
    protected float mToPercentage;

    /**
     * Obtain a UIProgressFromToAction action from cache pool. When the factory method called, the action auto initial with
     * duration, from percentage, to percentage<br>
     * {@link UIProgressFromToAction#initWithDuration(float, float, float)}
     * 
     * @param duration the time in second
     * @param fromPercentage progress percentage at start
     * @param toPercentage progress percentage at finish
     * @return an action object will be work by Action Manager
     */
    public static UIProgressFromToAction obtain(final float duration, final float fromPercentage,
            final float toPercentage) {
        // The instance comes from the pool, so initWithDuration below must reassign every field
        // rather than rely on default values.
        UIProgressFromToAction ret = UIActionInterval.obtain(UIProgressFromToAction.class);
        ret.initWithDuration(duration, fromPercentage, toPercentage);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // Builds a new pooled action from the stored parameters; no runtime state is carried into
        // the copy.
        return obtain(mDuration, mFromPercentage, mToPercentage);
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param duration the same duration with {@link UIActionInterval#initWithDuration(float)}
     * @param fromPercentage progress percentage at start
     * @param toPercentage progress percentage at finish
     * @return ture if init success; otherwise false
     * 
     * @see {@link UIActionInterval#initWithDuration(float)}
     */
    protected boolean initWithDuration(final float duration, final float fromPercentage, final float toPercentage) {
        boolean result = false;

        // The percentages are stored only when the base init succeeds; on failure the pooled
        // object keeps its old values.
        if (super.initWithDuration(duration)) {
            mFromPercentage = fromPercentage;
            mToPercentage = toPercentage;

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIAction#reverse()}
     */
    @Override
    public UIAction reverse() {
        // Swaps the endpoints, so 20→80 becomes 80→20 over the same duration.
        return obtain(mDuration, mToPercentage, mFromPercentage);
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        UIProgressTimer pt = (UIProgressTimer)mTarget;
        // Linear in delta (0..1): from 20 to 80 at delta 0.25 gives 35. The target must be a
        // UIProgressTimer or the cast throws ClassCastException.
        pt.setPercentage(mFromPercentage + (mToPercentage - mFromPercentage) * delta);

        super.update(delta);
    }

}
