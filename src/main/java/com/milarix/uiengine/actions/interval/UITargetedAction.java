/*
 * Drives a wrapped action against a node fixed when the wrapper is built, instead of the node the
 * wrapper runs on. The wrapper takes the inner action's duration. Start, update and stop are each
 * passed straight to the inner action, with start handing it the fixed node. The inner action is
 * retained at init and released in dispose.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * UITargetedAction : Overrides the target of an action so that it always runs
 * on the target specified at action creation rather than the one specified by
 * runAction.
 * 
 */
public class UITargetedAction extends UIActionInterval {
    protected UINode mForcedTarget;
    protected UIAction mInnerAction;

    public static UITargetedAction obtain(UINode target, UIAction action) {
        UITargetedAction action2 = UIActionInterval.obtain(UITargetedAction.class);
        action2.initWithTarget(target, action);
        return action2;
    }

    /**
     * The clone gets a clone of the inner action but the same fixed node.
     */
    @Override
    public UIAction clone() {
        // no copy constructor
        return (UIAction)obtain(mForcedTarget, mInnerAction.clone());
    }

    @Override
    public void dispose() {
        mInnerAction.release();
        super.dispose();
    }

    @Override
    protected void free() {
        mForcedTarget = null;
        mInnerAction = null;
        super.free();
    }

    public UINode getForcedTarget() {
        return mForcedTarget;
    }

    protected boolean initWithTarget(UINode target, UIAction action) {
        boolean bRet = false;
        if (super.initWithDuration(action.getDuration())) {
            bRet = true;
            mForcedTarget = target;
            mInnerAction = action;
            mInnerAction.retain();
        }

        return bRet;
    }

    @Override
    public UIAction reverse() {
        // Wraps the inner action's reverse, keeping the same forced target.
        return (UIAction)obtain(mForcedTarget, mInnerAction.reverse());
    }

    /**
     * A new node takes effect at the next start, because only start hands the node to the inner
     * action.
     */
    public void setForcedTarget(UINode forcedTarget) {
        mForcedTarget = forcedTarget;
    }

    @Override
    public void start(UINode target) {
        // The base start still records the runner's node, while the inner action acts on the fixed
        // one.
        super.start(target);
        mInnerAction.start(mForcedTarget);
    }

    @Override
    public void stop() {
        mInnerAction.stop();
        super.stop();
    }

    @Override
    public void update(float dt) {
        mInnerAction.update(dt);
        super.update(dt);
    }
}
