package com.milarix.uiengine.actions.ease;

import com.milarix.uiengine.actions.base.UIActionEase;
import com.milarix.uiengine.actions.base.UIActionInterval;

/**
 * UIEaseElasticAction.
 * <p/>
 * Eases with an elastic effect. Several subclasses exist with pre-configured different periods.
 */
public class UIEaseElasticAction extends UIActionEase {
	/**
	 * Oscillation period in normalized time; smaller values give more oscillations. The subclass
	 * obtain methods default it to 0.3.
	 */
	protected float mPeriod;

    /**
     * Returns the period of the ease.
     * 
     * @return The period of the ease.
     */
    public final float getPeriod() {
        return mPeriod;
    }

    /**
     * Initializes the action with the inner action and the period.
     * 
     * @param action The inner action.
     * @param period The period.
     * @return If the initialization success.
     */
    protected boolean initWithAction(UIActionInterval action, float period) {
    	boolean succ = false;
    	
        if (super.initWithAction(action)) {
            mPeriod = period;
            succ = true;
        }

        return succ;
    }

    /**
     * Sets the period of the ease.
     * 
     * @param period The period.
     */
    public final void setPeriod(float period) {
        // Takes effect on the next update, because the subclasses read mPeriod every frame.
        mPeriod = period;
    }
}
