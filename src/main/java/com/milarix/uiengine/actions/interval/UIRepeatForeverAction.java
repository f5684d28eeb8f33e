package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * UIRepeatForeverAction executes an internal action forever, eg: UIRepeatForeverAction.obtain(action), executes the
 * action <code>action</code> repeat forever.
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}.
 *
 * @see {@link UIActionInterval}, {@link UIRepeatAction}
 */
public class UIRepeatForeverAction extends UIActionInterval {
    /** inner action, to repeat */
    protected UIActionInterval mInnerAction;

    /**
     * Obtain a UIRepeatForeverAction action from cache pool. When the factory method called, the action auto initial
     * with inner action<br>
     * {@link UIRepeatForeverAction#initWithAction(UIActionInterval)}
     *
     * @param action inner action, which will repeat and must not be nil
     * @return an action object will be work by Action Manager
     */
    public static UIRepeatForeverAction obtain(final UIActionInterval action) {
        UIRepeatForeverAction ret = UIActionInterval.obtain(UIRepeatForeverAction.class);
        // Throws UIRuntimeException when action is null.
        ret.initWithAction(action);

        return ret;
    }
    
    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // The cast is needed because clone returns UIAction; a clone of any other kind throws
        // ClassCastException.
        return obtain((UIActionInterval)mInnerAction.clone());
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
    public final UIActionInterval getInnerAction() {
        return mInnerAction;
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     *
     * @param action inner action, which will repeat, must not be nil
     * @return ture
     * @throws UIRuntimeException if action is nil
     */
    protected boolean initWithAction(final UIActionInterval action) {
        if (action == null) {
            throw new UIRuntimeException("Action must be non-nil.");
        }

        mInnerAction = action;
        mInnerAction.retain();

        return true;
    }
    
    /*
     * @see {@link UIActionInterval#isDone()} 
     */
    @Override
    public boolean isDone() {
        // Never reports done, so the action runs until it is stopped or removed.
        return false;
    }

    /*
     * @see {@link UIAction#reverse()}
     */
    @Override
    public UIAction reverse() {
        // The reversed inner action must also be a UIActionInterval, or the cast throws.
        return obtain((UIActionInterval)mInnerAction.reverse());
    }

    /**
     * Reset the inner action which will be repeated
     *
     * @param action inner action, which will repeat
     */
    public void setInnerAction(final UIActionInterval action) {
        // If the same reference is passed, the retain count is left unchanged. null is accepted
        // here, but start and step would then fail.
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
        super.start(target);
        mInnerAction.start(target);
    }
    
    /*
     * @see {@link UIActionInterval#step(float)} 
     */
    @Override
    public void step(final float delta) {
        // step is overridden instead of update, so the inner action is driven by raw elapsed time
        // and this action's own duration is not used.
        float over = 0.0f;

        mInnerAction.step(delta);

        if (mInnerAction.isDone()) {
            // The overshoot is carried into the next cycle to keep it in phase: with a 1.0 s inner
            // action and 1.03 s elapsed, the restart begins 0.03 s in.
            over = mInnerAction.getElapsed() - mInnerAction.getDuration();
            mInnerAction.start(mTarget);
            // A zero step, then the overshoot, as two calls. Only one wrap is handled per step; an
            // overshoot longer than a full cycle is caught on the next step.
            mInnerAction.step(0);
            mInnerAction.step(over);
        }
    }
}
