package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Inverts the interval of an action, eg: execute a action in reverse order.
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}
 */
public class UIReverseTimeAction extends UIActionInterval {

    /** inner action to execute in reverse order */
    protected UIAction mInnerAction;

    /**
     * Obtain a UIReverseTimeAction action from cache pool. When the factory method called, the action auto initial with
     * inner action<br>
     * {@link UIReverseTimeAction#initWithAction(UIAction)}
     * 
     * @param action the action to execute its reverse, the action also be used to calc the timeline; must not be nil
     * @return an action object will be work by Action Manager
     */
    public static UIReverseTimeAction obtain(final UIAction action) {
        UIReverseTimeAction ret = UIActionInterval.obtain(UIReverseTimeAction.class);
        // Throws UIRuntimeException when action is null.
        ret.initWithAction(action);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // The inner action is cloned as well, so the copy plays its own instance.
        return obtain(mInnerAction.clone());
    }

    /*
     * @see {@link UIAction#dispose()}
     */
    @Override
    public void dispose() {
        mInnerAction.release();
        super.dispose();
    }

    /*
     * @see {@link UIAction#free()}
     */
    @Override
    protected void free() {
        mInnerAction = null;
        super.free();
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param action the action to execute its reverse, the action also be used to calc the timeline; must not be nil
     * @return return ture if init success; otherwise false
     * @throws UIRuntimeException if action is nil
     * @throws UIRuntimeException if action is already the inner action
     */
    protected boolean initWithAction(final UIAction action) {
        boolean result = false;

        if (action == null) {
            throw new UIRuntimeException("Action must be non-nil.");
        }

        // Re-passing the held action is refused, because the release below would run on that same
        // object before it is retained again.
        if (action == mInnerAction) {
            throw new UIRuntimeException("Internal var must be reset first.");
        }

        // The duration matches the inner action, so normalized time maps one-to-one.
        if (super.initWithDuration(action.getDuration())) {
            // Releases any inner action still held, so calling init again does not leave an extra
            // retain.
            if (mInnerAction != null) {
                mInnerAction.release();
            }

            mInnerAction = action;
            mInnerAction.retain();

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIAction#reverse()}
     */
    @Override
    public UIAction reverse() {
        // Reversing a reversed action simply plays a copy of the inner action forwards.
        return mInnerAction.clone();
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        super.start(target);
        // The inner action must be started on the same target, because its update writes to that
        // target.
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
        if (mInnerAction != null) {
            // Drives the inner action backwards: delta 0.25 puts it at 0.75, and delta 1 leaves it
            // at its start state.
            mInnerAction.update(1 - delta);
        }

        super.update(delta);
    }
}
