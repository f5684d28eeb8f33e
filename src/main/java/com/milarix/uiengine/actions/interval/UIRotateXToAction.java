package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Execute the rotation action to the node
 * <p>
 * This class is an extention of the abstract class {@link UIActionInterval}.
 * 
 * @see {@link UIActionInterval}
 */
public class UIRotateXToAction extends UIActionInterval {

    /** the degree to rotate along x axes while action finished */
    protected float mDstDegree;
    /** the shortest difference between destination and start degree along x axes */
    protected float mDiffDegree;
    /** the degree along x axes at action starting */
    protected float mStartDegree;

    /**
     * Obtain a UIRotateXToAction action from cache pool. When the factory method called, the action auto initial with
     * start degree, dst degree, duration<br>
     * {@link UIRotateXToAction#initWithDuration(float, float, float)}
     * 
     * @param duration the time in second
     * @param startDegree the degree to rotate at the starting along x axes
     * @param dstDegree the degree to rotate while action finished along x axes
     * @return an action object will be work by Action Manager
     */
    public static UIRotateXToAction obtain(final float duration, final float startDegree, final float dstDegree) {
        UIRotateXToAction ret = UIActionInterval.obtain(UIRotateXToAction.class);
        ret.initWithDuration(duration, startDegree, dstDegree);

        return ret;
    }

    /*
     * @see {@link UIAction#clone()}
     */
    @Override
    public UIAction clone() {
        // After start() has run, mStartDegree holds the wrapped value, so a start of 450 is cloned
        // as 90.
        return obtain(mDuration, mStartDegree, mDstDegree);
    }

    /**
     * called, when the action object is be obtained (from pool or in initial)
     * 
     * @param duration the same duration with {@link UIActionInterval#initWithDuration(float)}
     * @param startDegree the degree to rotate at the starting along x axes
     * @param dstDegree the degree to rotate while action finished along x axes
     * @return ture if init success; otherwise false
     */
    protected boolean initWithDuration(final float duration, final float startDegree, final float dstDegree) {
        boolean result = false;

        if (super.initWithDuration(duration)) {
            // Unlike UIRotateToAction, the start angle is given by the caller and not read from
            // the node.
            mStartDegree = startDegree;
            mDstDegree = dstDegree;

            result = true;
        }

        return result;
    }

    /*
     * @see {@link UIActionInterval#reverse()} This method is invalid for to action
     */
    @Override
    public UIAction reverse() {
        // Rejected like the other "to" actions; only the forward direction is defined.
        throw new UIRuntimeException("reverse() not supported in RotateXTo");
    }

    /*
     * @see {@link UIActionInterval#start(UINode)}
     */
    @Override
    public void start(final UINode target) {
        super.start(target);

        // Overwrites the caller's start with its wrapped form (450 becomes 90), so a rerun of the
        // same instance uses the wrapped value.
        if (mStartDegree > 0) {
            mStartDegree = mStartDegree % 360.0f;
        }else {
            mStartDegree = mStartDegree % -360.0f;
        }

        // Shortest way round: start 350, destination 10 gives +20, not −340.
        mDiffDegree = mDstDegree - mStartDegree;

        if (mDiffDegree > 180) {
            mDiffDegree -= 360;
        }

        if (mDiffDegree < -180) {
            mDiffDegree += 360;
        }
    }

    /*
     * @see {@link UIActionInterval#update(float)}
     */
    @Override
    public void update(final float delta) {
        if (mTarget != null) {
            float newDegree = mDiffDegree * delta;
            // Sets the absolute x angle every tick; at delta 1 this is start plus the shortest
            // difference.
            mTarget.setToRotationXVisual3D(newDegree + mStartDegree);
        }

        super.update(delta);
    }

}
