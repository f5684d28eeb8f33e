/*
 * Shifts a node's red, green and blue by fixed deltas over the action's duration. Init stores the
 * deltas, start copies the node's current color, and update sets that copy plus delta times
 * progress. Reverse builds a new tint with negated deltas, which applies from whatever color the
 * node has when that tint starts.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.graphics.Color;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;

/**
 * Tints a UINode by a given color delta.
 */

public class UITintByAction extends UIActionInterval {
    /**
     * Filled with set in start rather than holding the node's color, so changes to the node's
     * color during the run do not move the start point.
     */
    protected final Color mColorFrom = new Color();
    protected final Color mColorDelta = new Color();

    public static UITintByAction obtain(float t, float deltaRed, float deltaGreen, float deltaBlue) {
        UITintByAction action = UIActionInterval.obtain(UITintByAction.class);
        action.initWithDuration(t, deltaRed, deltaGreen, deltaBlue);
        return action;
    }

    @Override
    public UIAction clone() {
        // no copy constructor
        return (UIAction) obtain(mDuration, mColorDelta.r, mColorDelta.g, mColorDelta.b);
    }

    protected boolean initWithDuration(float duration, float fDeltaRed, float fDeltaGreen, float fDeltaBlue) {
        boolean bRet = false;

        if (super.initWithDuration(duration)) {
            mColorDelta.r = fDeltaRed;
            mColorDelta.g = fDeltaGreen;
            mColorDelta.b = fDeltaBlue;

            bRet = true;
        }

        return bRet;
    }

    @Override
    public UIAction reverse() {
        return (UIAction) obtain(mDuration, -mColorDelta.r, -mColorDelta.g, -mColorDelta.b);
    }

    @Override
    public void start(UINode target) {
        super.start(target);
        mColorFrom.set(target.getColor());
    }

    @Override
    public void update(float dt) {
        // Example: a starting red of 0.2 with a delta of 0.6 gives 0.5 at progress 0.5.
        if (null != mTarget) {
            // At dt 1 each channel equals its start value plus its delta, and alpha stays as it
            // was at start.
            mTarget.setColor(mColorFrom.r + mColorDelta.r * dt, mColorFrom.g + mColorDelta.g * dt, mColorFrom.b
                    + mColorDelta.b * dt, mColorFrom.a);
        }
        super.update(dt);
    }
}
