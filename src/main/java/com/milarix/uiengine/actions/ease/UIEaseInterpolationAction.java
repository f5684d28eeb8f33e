package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;
import com.milarix.uiengine.interpolator.UIInterpolator;

/**
 * UIEaseInterpolationAction.
 * <p/>
 * Eases with interpolation.
 */
public class UIEaseInterpolationAction extends UIActionEase {
    // Interpolator to use to ease the action.
	protected UIInterpolator mInterpolator;

    /**
     * No interpolator is set, so progress passes through linearly.
     */
    public static UIEaseInterpolationAction obtain(UIActionInterval action) {
    	return obtain(action, null);
    }

    public static UIEaseInterpolationAction obtain(UIActionInterval action, UIInterpolator i) {
        UIEaseInterpolationAction easeInterpolator = obtain(UIEaseInterpolationAction.class);
        easeInterpolator.initWithAction(action, i);

        return easeInterpolator;
    }
    
    @Override
    public UIAction clone() {
    	// The clone and the reverse both hold the same interpolator reference as this action.
    	return obtain((UIActionInterval)mInnerAction.clone(), mInterpolator);
    }

    @Override
    protected void free() {
    	// Cleared before super.free() so the freed action keeps no reference to the interpolator.
    	mInterpolator = null;
    	
    	super.free();
    }
    
    /**
     * Returns the interpolator of the easing action.
     * 
     * @return The interpolator of the easing action.
     */
    public final UIInterpolator getInterpolator() {
        return mInterpolator;
    }


    /**
     * Initializes the action with the action which will run in this ease, the interpolator.
     * 
     * @param action The wrapping action.
     * @param i The interpolator for ease.
     * @return If the initialization success or not.
     */
    protected boolean initWithAction(UIActionInterval action, UIInterpolator i) {
    	boolean succ = false;
    	
        if (super.initWithAction(action)) {
            mInterpolator = i;
            succ = true;
        }

        return succ;
    }

    @Override
    public UIAction reverse() {
        return UIEaseInterpolationAction.obtain((UIActionInterval)mInnerAction.reverse(), mInterpolator);
    }

    /**
     * Sets the interpolator for the action.
     * 
     * @param i The interpolator which will be used in this action.
     */
    public final void setInterpolator(UIInterpolator i) {
        // Takes effect on the next update.
        mInterpolator = i;
    }

    @Override
    public void update(float dt) {
        // A null interpolator, which the one-argument obtain produces, leaves progress linear.
        if (mInterpolator != null) {
            dt = mInterpolator.getInterpolation(dt);
        }
        mInnerAction.update(dt);
        invokeOnUpdate(dt);
    }
}
