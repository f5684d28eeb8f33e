/*
 * Animates a node's Y-axis rotation from a start angle to a destination angle over the action's
 * duration. The factory stores its second and third arguments as the start and destination angles.
 * Start reduces the start angle to within one turn and picks the shorter signed difference. Each
 * update then sets the node's visual 3D Y rotation to the start plus that difference scaled by the
 * progress value.
 */
package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * ActionInterval: Rotates a UINode object to a certain angle around the Y axis.
 * The direction will be decided by the shortest angle.
 * 
 */
public class UIRotateYToAction extends UIActionInterval {
    protected float mDstDegree;
    protected float mStartDegree;
    protected float mDiffDegree;

    public static UIRotateYToAction obtain(float duration, float fDeltaAngleX, float fDeltaAngleY) {
        UIRotateYToAction action = UIActionInterval.obtain(UIRotateYToAction.class);
        action.initWithDuration(duration, fDeltaAngleX, fDeltaAngleY);
        return action;
    }

    @Override
    public UIAction clone() {
        return (UIAction) obtain(mDuration, mStartDegree, mDstDegree);
    }

    protected boolean initWithDuration(float duration, float startDegree, float dstDegree) {
        boolean bRet = false;

        if (super.initWithDuration(duration)) {
            bRet = true;
            mStartDegree = startDegree;
            mDstDegree = dstDegree;
        }
        return (bRet);
    }

    @Override
    public UIAction reverse() {
        throw new UIRuntimeException("reverse() not supported in RotateYTo");
    }

    @Override
    public void start(UINode target) {
        super.start(target);

        // Java's float remainder keeps the sign of the dividend, so 370 becomes 10 and -370
        // becomes -10. This overwrites the stored start, so a clone taken after start carries the
        // reduced value.
        if (mStartDegree > 0) {
            mStartDegree = mStartDegree % 360.0f;
        } else {
            mStartDegree = mStartDegree % -360.0f;
        }

        mDiffDegree = mDstDegree - mStartDegree;
        // Keeps the turn within 180 degrees either way: a start of 10 and a destination of 350
        // give 340, which becomes -20.
        if (mDiffDegree > 180) {
            mDiffDegree -= 360;
        }
        if (mDiffDegree < -180) {
            mDiffDegree += 360;
        }
    }

    @Override
    public void update(float dt) {
        if (null != mTarget) {
            float fDeltaAngle = mDiffDegree * dt;
            mTarget.setToRotationYVisual3D(fDeltaAngle + mStartDegree);
        }
        super.update(dt);
    }
}
