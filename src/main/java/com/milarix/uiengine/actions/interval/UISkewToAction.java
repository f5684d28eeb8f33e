/*
 * Moves a node's X and Y skew from the values it has at start to fixed end values. Init stores the
 * ends. Start reads the current skews, reduces them and takes the shorter signed route to each
 * end. Update then sets start plus delta times progress on both axes.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Skews a UINode object to given angles by modifying it's skewX and skewY
 * attributes.
 * 
 * @Warning This action doesn't support "reverse"
 */
public class UISkewToAction extends UIActionInterval {
    protected float mStartSkewX;
    protected float mStartSkewY;
    protected float mEndSkewX;
    protected float mEndSkewY;
    protected float mDeltaSkewX;
    protected float mDeltaSkewY;

    public static UISkewToAction obtain(float t, float sx, float sy) {
        UISkewToAction action = UIActionInterval.obtain(UISkewToAction.class);
        action.initWithDuration(t, sx, sy);
        return action;
    }

    @Override
    public UIAction clone() {
        // no copy constructor
        return (UIAction) obtain(mDuration, mEndSkewX, mEndSkewY);
    }

    protected boolean initWithDuration(float duration, float sx, float sy) {
        boolean bRet = false;

        if (super.initWithDuration(duration)) {
            mEndSkewX = sx;
            mEndSkewY = sy;
            bRet = true;
        }

        return bRet;
    }

    @Override
    public UIAction reverse() {
        throw new UIRuntimeException("reverse() not supported in SkewTo");
    }

    @Override
    public void start(UINode target) {
        super.start(target);
        mStartSkewX = target.getSkewX();

        // X is reduced modulo 180 with its sign kept, so 200 becomes 20. With an end of 350, the
        // delta of 330 then wraps to -30.
        if (mStartSkewX > 0) {
            mStartSkewX = mStartSkewX % 180.f;
        } else {
            mStartSkewX = mStartSkewX % -180.f;
        }

        mDeltaSkewX = mEndSkewX - mStartSkewX;

        if (mDeltaSkewX > 180) {
            mDeltaSkewX -= 360;
        }
        if (mDeltaSkewX < -180) {
            mDeltaSkewX += 360;
        }

        mStartSkewY = target.getSkewY();
        // Y is reduced modulo 360 instead, so -400 becomes -40, and an end of 170 gives a delta of
        // 210, which wraps to -150.
        if (mStartSkewY > 0) {
            mStartSkewY = mStartSkewY % 360.0f;
        } else {
            mStartSkewY = mStartSkewY % -360.0f;
        }

        mDeltaSkewY = mEndSkewY - mStartSkewY;
        if (mDeltaSkewY > 180) {
            mDeltaSkewY -= 360;
        }
        if (mDeltaSkewY < -180) {
            mDeltaSkewY += 360;
        }
    }

    @Override
    public void update(float dt) {
        // Start sets every field read here, so start must run on this instance before any update.
        mTarget.setSkew(mStartSkewX + mDeltaSkewX * dt, mStartSkewY + mDeltaSkewY * dt);
        super.update(dt);
    }
}
